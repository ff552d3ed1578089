/*
 * Shared base for screens that list decks in a two-column staggered grid. onCreate asks the
 * subclass for an optional first and last cell and hands them, with both click listeners, to
 * DeckRecycleViewAdapter. The adapter reloads its decks on each onResume. Clicks and long clicks
 * reach the subclass hooks only for real decks.
 */
package com.zenbevex.charades;

import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.zenbevex.charades.adapter.DeckRecycleViewAdapter;
import com.zenbevex.charades.word.CharadesDeck;

abstract class ChooseDeckBaseActivity extends BaseActivity implements DeckRecycleViewAdapter.OnItemClickListener, DeckRecycleViewAdapter.OnItemLongClickListener {

	private DeckRecycleViewAdapter mRcAdapter;
	private boolean mHasSpecialFirst = false;
	private boolean mHasSpecialLast = false;

	private RecyclerView.ViewHolder mFirstCell;

	private RecyclerView.ViewHolder mLastCell;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_deck_activity);

		Typeface font = getFont("content");

		TextView title = findViewById(R.id.title);
		title.setTypeface(font);

		RecyclerView recyclerView = findViewById(R.id.recycler_view);
		recyclerView.setHasFixedSize(true);

		StaggeredGridLayoutManager staggeredGLM = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(staggeredGLM);
		
		// getFirstCell and getLastCell run inside onCreate, after setContentView, so a subclass
		// must be able to build them before any of its own onCreate code that follows
		// super.onCreate; returning null means no special cell.
		mFirstCell = getFirstCell();
		mLastCell = getLastCell();

		mHasSpecialFirst = mFirstCell != null;
		mHasSpecialLast = mLastCell != null;

		mRcAdapter = new DeckRecycleViewAdapter(this, mFirstCell, mLastCell, this, this);
		recyclerView.setAdapter(mRcAdapter);
		recyclerView.addItemDecoration(new SpacesItemDecoration());
	}

	@Override
	protected void onResume() {
		super.onResume();
		refresh();
	}

	protected void refresh() {
		mRcAdapter.updateDecks();
	}

	public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
		/**
		 * 16 px per side gives 32 px between neighbouring decks.
		 */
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
		// special cells carry no deck or an id of -1
		if (deck != null && deck.getId() != -1) {
			onGeneralItemClick(deck);
		}
	}

	@Override
	public void onItemLongClick(int position, CharadesDeck deck) {
		// Same filter as onItemClick, so long presses on special cells are dropped too.
		if (deck != null && deck.getId() != -1) {
			onGeneralItemLongClick(deck);
		}
	}


	protected abstract void noDeckFound();

	protected abstract void onGeneralItemClick(CharadesDeck deck);
	
	protected abstract void onGeneralItemLongClick(CharadesDeck deck);
	protected abstract RecyclerView.ViewHolder getFirstCell();

	protected abstract RecyclerView.ViewHolder getLastCell();

}
