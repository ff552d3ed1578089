/*
 * Builds the start-screen deck list: two fixed cards for shuffling from the server and from local
 * decks at positions 0 and 1, then one card per deck from a cursor filtered by the locale read at
 * construction. The fixed cards get their text, icon and colour once when created and are never
 * rebound. A general card takes a colour from a rotating palette when created and gets its name,
 * image and deck on every bind. Taps on any card go through its holder to the single listener
 * passed in.
 */
package com.zenbevex.charades.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenbevex.charades.R;
import com.zenbevex.charades.fonts.FontsUtils;
import com.zenbevex.charades.provider.deck.DeckCursor;
import com.zenbevex.charades.provider.deck.DeckSelection;
import com.zenbevex.charades.word.CharadesDeck;
import com.zenbevex.charades.word.CharadesUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

public class DeckStartAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	
	private static final int POSITION_SHUFFLE_FROM_SERVER = 0;
	private static final int POSITION_SHUFFLE_FROM_LOCAL = 1;
	private static final int TYPE_SHUFFLE_SERVER = 0;
	private static final int TYPE_SHUFFLE_LOCAL = 1;
	private static final int TYPE_GENERAL = 2;
	
	private DeckCursor mDeckCursor;
	/**
	 * Colour resources for general cards; mIdx moves on once per general holder created, so
	 * colours follow creation order rather than position, and a recycled holder keeps the colour
	 * it was made with.
	 */
	private int[] mTextColor = new int[]{R.color.Purple, R.color.DarkOrange, R.color.DarkGreen, R.color.DeepPink, R.color.MidnightBlue, R.color.DarkSlateGray};
	private int mIdx = 0;
	private String mLocale;
	private OnItemClickListener mListener;
	private Context mCtx;
	private Typeface font;
	
	public DeckStartAdapter(Context context, OnItemClickListener listener) {
		// The locale is read once here and reused by updateDecks, so a configuration change after
		// construction does not alter the filter.
		mLocale = context.getResources().getConfiguration().locale.toString();
		mDeckCursor = new DeckSelection().lang(mLocale).query(context);
		mListener = listener;
		this.mCtx = context;
		// Loaded once and applied to every card's title when its holder is created.
		font = FontsUtils.getLocaleFont(context,mLocale, "content");
	}
	
	public void updateDecks() {
		mDeckCursor.close();
		mDeckCursor = new DeckSelection().lang(mLocale).query(mCtx);
		this.notifyDataSetChanged();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder rcv;
		View layoutView;
		DeckCardStartViewHolder vh;
		
		// View types match positions: type 0 for position 0, type 1 for position 1, and every deck
		// row uses TYPE_GENERAL.
		switch (viewType) {
			case TYPE_SHUFFLE_SERVER:
				layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.deck_card_for_start,null);
				vh = new DeckCardStartViewHolder(layoutView, mListener);
				vh.text1.setText(R.string.shuffle_online);
				vh.text1.setTypeface(font);
				vh.text1.setSelected(true);
				vh.img.setImageResource(R.drawable.ic_shuffle_online);
				vh.text1.setTextColor(parent.getContext().getResources().getColor(R.color.ShuffleOnline));
				rcv = vh;
				break;
			case TYPE_SHUFFLE_LOCAL:
				layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.deck_card_for_start,null);
				vh = new DeckCardStartViewHolder(layoutView, mListener);
				vh.text1.setText(R.string.shuffle_local);
				vh.text1.setTypeface(font);
				vh.text1.setSelected(true);
				vh.img.setImageResource(R.drawable.ic_shuffle_offline);
				vh.text1.setTextColor(parent.getContext().getResources().getColor(R.color.ShuffleLocal));
				rcv = vh;
				break;
	    	case TYPE_GENERAL:	
			default:
				layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.deck_card_for_start,null);
				vh = new DeckCardStartViewHolder(layoutView, mListener);
				vh.text1.setTypeface(font);
				vh.text1.setSelected(true);
				vh.text1.setTextColor(parent.getContext().getResources().getColor(mTextColor[mIdx]));
				rcv = vh;
				mIdx++;
				// Wraps round the palette: after index 5 the counter reaches 6, equals the length,
				// and goes back to 0, so the seventh general holder gets the first colour again.
				if (mIdx == mTextColor.length) mIdx = 0;
				break;
		}
		return rcv;
	}
	
	@Override
	public int getItemViewType(int position) {
		int viewType = TYPE_GENERAL;
		// Giving positions 0 and 1 their own types keeps RecyclerView from reusing a shuffle
		// card's holder for a deck row or the reverse.
		if (position == POSITION_SHUFFLE_FROM_SERVER) {
			viewType = TYPE_SHUFFLE_SERVER;
		} else if (POSITION_SHUFFLE_FROM_LOCAL == position) {
			viewType = TYPE_SHUFFLE_LOCAL;
		}else {
			viewType = TYPE_GENERAL;
		}
		return viewType;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The shuffle cards were fully set up in onCreateViewHolder, so there is nothing to bind,
		// and their deck field stays null.
		if (position == POSITION_SHUFFLE_FROM_SERVER || position == POSITION_SHUFFLE_FROM_LOCAL) {
			return;
		}
		
		// Deck rows start after the two fixed cards: position 2 reads cursor row 0 and position 5
		// reads row 3.
		int pos = position - 2;
		
		mDeckCursor.moveToPosition(pos);
		DeckCardStartViewHolder vh = (DeckCardStartViewHolder)holder;
		vh.text1.setText(mDeckCursor.getName());
		// Built from the cursor right after moveToPosition, so a tap on this card reports the deck
		// on this row.
		vh.deck = CharadesUtils.toDeck(mDeckCursor);
		
		// A cached copy that exists on disk is shown straight from its file path; otherwise the
		// image loader fetches and displays the URL.
		File imageFile = ImageLoader.getInstance().getDiskCache().get(mDeckCursor.getImgUrl());
		
		
		if (!imageFile.exists()) {
		
			ImageLoader.getInstance().displayImage(mDeckCursor.getImgUrl(), vh.img);
		} else {
			vh.img.setImageURI(Uri.parse(imageFile.getAbsolutePath()));
		}
	}

	@Override
	public int getItemCount() {
		// Always two more than the deck count, so an empty cursor still shows both shuffle cards.
		return mDeckCursor.getCount() + 2;
	}
	
	public static interface OnItemClickListener {
		public void onItemClick(int position, CharadesDeck item);
	}

}
