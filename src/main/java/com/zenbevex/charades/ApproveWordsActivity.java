/*
 * Lets the user pick which of the server's words for the current locale to vote for. onCreate
 * binds the views, applies fonts and queues the fetch, whose response fills both the grid adapter
 * and mPendingWords. Each grid tap toggles one word in mUploadWords, the same list object that was
 * handed to the adapter. Tapping OK queues the vote upload, first fetching a new token when
 * Token.isExpired reports expiry, and closes the screen right away in either case.
 */
package com.zenbevex.charades;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.zenbevex.charades.adapter.ApproveWordGridAdapter;
import com.zenbevex.charades.fonts.FontsUtils;
import com.zenbevex.charades.helper.ApplicationInfoHelper;
import com.zenbevex.charades.helper.SharedPreferencesHelper;
import com.zenbevex.charades.webservice.AllWordsRequest;
import com.zenbevex.charades.webservice.TokenRequest;
import com.zenbevex.charades.webservice.UploadRequest;
import com.zenbevex.charades.webservice.WSManager;
import com.zenbevex.charades.webservice.model.Token;
import com.zenbevex.charades.word.CharadesWord;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class ApproveWordsActivity extends BaseActivity {

	@Bind(R.id.deck_grid)
	GridView mGrid;
	@Bind({ R.id.title, R.id.subtitle })
	List<TextView> mTextViews;

	/**
	 * Set in the same callback as mAdapter.updateWord, so a grid position picks out the same word
	 * here.
	 */
	public List<CharadesWord> mPendingWords;
	/**
	 * Words the user ticked, in tap order; this list is what the vote request sends.
	 */
	public List<CharadesWord> mUploadWords;
	private TextView mButton;

	private ApproveWordGridAdapter mAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.approve_words_activity);
		ButterKnife.bind(this);

		Typeface font = getFont("content");
		Typeface okfont = getFont("button");
		mUploadWords = new ArrayList<CharadesWord>();
		mAdapter = new ApproveWordGridAdapter(this, mUploadWords);
		mButton = findViewById(R.id.ok_btn);
		mButton.setTypeface(okfont);
		ButterKnife.apply(mTextViews, FontsUtils.SET_FONT, font);
		mGrid.setAdapter(mAdapter);
		WSManager.getInstance(this).addToRequestQueue(getRequest());
	}

	/**
	 * Builds the fetch from the base url plus the decks endpoint, replacing every {LOCALE} with
	 * the saved DEF_LOCALE or, if none is saved, the device locale string such as en_US.
	 */
	private Request getRequest() {
		String locale = SharedPreferencesHelper.getInstance().getString(this, "DEF_LOCALE",
				Locale.getDefault().toString());
		String url = ApplicationInfoHelper.getInstance(this).getMetaString("com.zenbevex.charades.base.url","");
		String endpoint = ApplicationInfoHelper.getInstance(this).getMetaString("com.zenbevex.charades.add.endpoints.decks","");
		url += endpoint;
		url = url.replace("{LOCALE}", locale);

		AllWordsRequest q = new AllWordsRequest(url, new Response.Listener<List<CharadesWord>>() {
			@Override
			public void onResponse(List<CharadesWord> response) {

				// A null or empty list leaves nothing to approve, so the screen closes instead of
				// showing an empty grid.
				if (response != null && response.size() > 0) {
					mAdapter.updateWord(response);
					mPendingWords = response;
				}
				else{
					ApproveWordsActivity.this.finish();
				}
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// On a request failure the grid is hidden and the screen stays open.
				showError();
			}
		});
		return q;
	}

	private void showError() {
		mGrid.setVisibility(View.GONE);
	}

	/**
	 * The tick image's selected state is the toggle, and selected means the word is in
	 * mUploadWords. A tap on a ticked word unticks it, restores the unchosen colors and removes
	 * it; otherwise the tap ticks, highlights and adds it. Example: tapping position 2 twice adds
	 * mPendingWords.get(2) and then removes it, leaving mUploadWords as before.
	 */
	@OnItemClick(R.id.deck_grid)
	public void selectWord(AdapterView<ApproveWordGridAdapter> parent, View view, int position, long id) {
		ImageView tickImage = view.findViewById(R.id.tick_img);
		TextView mainText = view.findViewById(R.id.text1);
		TextView subtitle = view.findViewById(R.id.text2);
		TextView category = view.findViewById(R.id.text3);

		if (tickImage.isSelected()) {
			mainText.setTextColor(view.getContext().getResources().getColor(R.color.DeckName));
			subtitle.setTextColor(view.getContext().getResources().getColor(R.color.NotChoseSub));
			category.setTextColor(view.getContext().getResources().getColor(R.color.NotChoseSub));
			tickImage.setSelected(false);
			mUploadWords.remove(mPendingWords.get(position));
		}
		else {
			mainText.setTextColor(view.getContext().getResources().getColor(R.color.ChoseDeckName));
			subtitle.setTextColor(view.getContext().getResources().getColor(R.color.DeckSubtitle)); // Deck Subtitle
			category.setTextColor(view.getContext().getResources().getColor(R.color.DeckSubtitle)); // Deck Subtitle
			tickImage.setSelected(true);
			mUploadWords.add(mPendingWords.get(position));
		}

	}
	@OnClick(R.id.ok_btn)
	public void ok(View v) {
		// With an expired token the upload is queued from the token callback rather than here, so
		// it starts only after a fresh token is stored.
		if (Token.isExpired(this)) {
			getTokenRequest();
		}
		else {
			WSManager.getInstance(this).addToRequestQueue(getUploadRequest());
		}
		// Closes without waiting for either response.
		finish();
	}

	private Request getUploadRequest() {
		String locale = SharedPreferencesHelper.getInstance().getString(this, "DEF_LOCALE",
				Locale.getDefault().toString());
		String url = ApplicationInfoHelper.getInstance(this).getMetaString("com.zenbevex.charades.base.url","");
		String endpoint = ApplicationInfoHelper.getInstance(this).getMetaString("com.zenbevex.charades.add.endpoints.vote","");
		url += endpoint;

		url = url.replace("{LOCALE}", locale);

		// The request is given mUploadWords as it stands at this call; both listeners do nothing,
		// so success and failure look the same to the user.
		UploadRequest u = new UploadRequest(this, url, mUploadWords, new Response.Listener<List<CharadesWord>>() {

			@Override
			public void onResponse(List<CharadesWord> response) {
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});

		return u;
	}

	private void getTokenRequest() {
		String url = ApplicationInfoHelper.getInstance(this).getMetaString("com.zenbevex.charades.base.url","");
		String endpoint = ApplicationInfoHelper.getInstance(this).getMetaString("com.zenbevex.charades.endpoints.security.token","");
		url += endpoint;
		TokenRequest q = new TokenRequest(this, url, new Response.Listener<Token>() {

			@Override
			public void onResponse(Token response) {
				if (response != null) {
					Calendar now = Calendar.getInstance();
					// Expiry is now plus expired_in seconds; for example, an expired_in of 3600 at
					// 10:00:00 gives 11:00:00.
					now.add(Calendar.SECOND, Integer.valueOf(response.getExpired_in()));
					String expiryDate = DateFormat.format("yyyy-MM-dd'T'kk:mm:ssZ", now.getTime()).toString();
					SharedPreferencesHelper.getInstance().putString(ApproveWordsActivity.this, "TOKEN",
							response.getToken());
					SharedPreferencesHelper.getInstance().putString(ApproveWordsActivity.this, "EXPIRY",
							expiryDate);

					// The upload is queued only after TOKEN and EXPIRY are saved; a null token
					// response queues nothing.
					WSManager.getInstance(ApproveWordsActivity.this).addToRequestQueue(getUploadRequest());
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
		WSManager.getInstance(this).addToRequestQueue(q);
	}

}
