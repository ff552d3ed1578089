/*
 * Main deck picker: a three-column staggered grid whose adapter reloads its decks on every
 * onResume. The first two cells are fixed shuffle modes and the rest are decks. Every route ends
 * in GameSettingActivity with a GAME_TYPE extra, carrying either a WORDS list or the deck's
 * DECK_ID and DECK_UUID. Online shuffle first waits for a server response and shows a toast if
 * none usable arrives.
 */
package com.zenbevex.charades;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.zenbevex.charades.adapter.DeckStartAdapter;
import com.zenbevex.charades.helper.ApplicationInfoHelper;
import com.zenbevex.charades.helper.SharedPreferencesHelper;
import com.zenbevex.charades.provider.word.WordSelection;
import com.zenbevex.charades.webservice.RandomRequest;
import com.zenbevex.charades.webservice.WSManager;
import com.zenbevex.charades.word.CharadesDeck;
import com.zenbevex.charades.word.CharadesUtils;
import com.zenbevex.charades.word.CharadesWord;
import com.zenbevex.charades.word.GameRecord;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Locale;

public class ChooseDeckActivity extends BaseActivity implements DeckStartAdapter.OnItemClickListener {

	private DeckStartAdapter mRcAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_deck_activity);
		ButterKnife.bind(this);
		
		Typeface font = getFont("content");
		TextView title = findViewById(R.id.title);
		title.setTypeface(font);

		RecyclerView recyclerView = findViewById(R.id.recycler_view);
		recyclerView.setHasFixedSize(true);

		StaggeredGridLayoutManager staggeredGLM = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(staggeredGLM);
		
		mRcAdapter = new DeckStartAdapter(this, this);
		recyclerView.setAdapter(mRcAdapter);
		recyclerView.addItemDecoration(new SpacesItemDecoration());
	}

	@Override
	protected void onResume() {
		super.onResume();
		refresh();
	}
	/**
	 * Called from onResume, so decks added or removed on other screens show up when the user
	 * returns.
	 */
	protected void refresh() {
		mRcAdapter.updateDecks();
	}

	
	/**
	 * Asks the database for at most 200 words in the saved locale, or the device locale as
	 * fallback, ordered by RANDOM(); the result then passes through CharadesUtils.distinct.
	 */
	protected ArrayList<CharadesWord> getRandomLocalWords() {
		return CharadesUtils.distinct(new WordSelection().lang(SharedPreferencesHelper.getInstance().getString(this, "DEF_LOCALE",
                        Locale.getDefault().toString())).orderBy("RANDOM()").limit(200).query(this));
	}
	/**
	 * Each item gets 16 px on every side, so neighbouring items end up 32 px apart while outer
	 * items sit 16 px in from the list edge.
	 */
	public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
		private int space = 16;

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space;
            outRect.top = space;
        }
	}

	@Override
	public void onItemClick(int position, CharadesDeck deck) {
		// Positions 0 and 1 are the shuffle cells and never read deck; any other position starts
		// the chosen deck.
		if(position == 0){
			//shuffle online
			WSManager.getInstance(this).addToRequestQueue(getRandomRequest());
		}
		else if (position == 1) {
			// shuffle offline
			Intent i = new Intent(this, GameSettingActivity.class);
			i.putParcelableArrayListExtra("WORDS", getRandomLocalWords());
			i.putExtra("GAME_TYPE", GameRecord.GameType.ShuffleOffline.name());
			startActivity(i);
		}
		else{
			Intent i = new Intent(this, GameSettingActivity.class);
			// DECK_ID travels as a string; for example, id 7 becomes "7".
			i.putExtra("DECK_ID", "" + deck.getId());
			i.putExtra("DECK_UUID", deck.getUuid());
			i.putExtra("GAME_TYPE", GameRecord.GameType.CustomDeck.name());
			startActivity(i);
		}
	}
	/**
	 * Builds the online shuffle fetch from the base url plus the shuffle endpoint, with {LOCALE}
	 * replaced, and logs the final url at debug level.
	 */
	private  Request getRandomRequest() {
		String locale = SharedPreferencesHelper.getInstance().getString(ChooseDeckActivity.this,
				"DEF_LOCALE", Locale.getDefault().toString());

		final String url = ApplicationInfoHelper.getInstance(this).getMetaString("com.zenbevex.charades.base.url","")
				+ ApplicationInfoHelper.getInstance(this).getMetaString("com.zenbevex.charades.endpoints.shuffle.online","");

		String stringUrl = url.replace("{LOCALE}", locale);

		Log.d("CharadesTV", stringUrl);
		RandomRequest q = new RandomRequest(stringUrl, new Response.Listener<ArrayList<CharadesWord>>() {

			@Override
			public void onResponse(ArrayList<CharadesWord> response) {
				// Only a non-empty list starts the game; an empty or null list gets the same toast
				// as a request failure.
				if (response != null && response.size() > 0) {
					Intent i = new Intent(ChooseDeckActivity.this, GameSettingActivity.class);
					i.putParcelableArrayListExtra("WORDS", response);
					i.putExtra("GAME_TYPE", GameRecord.GameType.ShuffleOnline.name());
					startActivity(i);
				}else{
					showError();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				showError();
			}
		});

		return q;
	}
	private void showError() {
		Toast.makeText(this, "Error on Shuffling online", Toast.LENGTH_SHORT).show();
	}

}
