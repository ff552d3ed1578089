/*
 * Backs a RecyclerView of deck cards with a content-provider cursor of decks filtered by the
 * language saved under DEF_LOCALE, falling back to the device's default locale. Optional first and
 * last holders supplied by the caller frame the list at positions 0 and count-1, and deck rows
 * shift down by one when a first holder exists. Binding a deck row moves the shared cursor, counts
 * the deck's words with a separate query, fills the card and stores a deck object on the holder
 * for the click listeners. updateDecks closes and replaces the cursor, then redraws.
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
import com.zenbevex.charades.helper.SharedPreferencesHelper;
import com.zenbevex.charades.provider.deck.DeckCursor;
import com.zenbevex.charades.provider.deck.DeckSelection;
import com.zenbevex.charades.provider.word.WordSelection;
import com.zenbevex.charades.word.CharadesDeck;
import com.zenbevex.charades.word.CharadesUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.Locale;

public class DeckRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
	
	private static final int VIEW_TYPE_GENERAL = 0;
	private static final int VIEW_TYPE_FIRST = 1;
	private static final int VIEW_TYPE_LAST = 2;
	
	private Context mCtx;
	/**
	 * A single cursor serves every binding; its current row is meaningful only right after
	 * moveToPosition in onBindViewHolder.
	 */
	private DeckCursor mDeckCursor;
	
	/**
	 * The caller's holders are returned as they are from onCreateViewHolder for the special
	 * positions; this class never inflates or binds them.
	 */
	private RecyclerView.ViewHolder mFirstVH;
	private RecyclerView.ViewHolder mLastVH;
	private boolean mHasSpecialFirst;
	private boolean mHasSpecialLast;
	
	private OnItemClickListener mListener;
	private OnItemLongClickListener mLongListener;
	
	private final Typeface font;
	
	public DeckRecycleViewAdapter(Context ctx) {
		this(ctx, null, null, null, null);
	}
	
	public DeckRecycleViewAdapter(Context ctx, OnItemClickListener listener, OnItemLongClickListener longListener) {
		this(ctx, null, null, listener, longListener);
	}
	
	public DeckRecycleViewAdapter(Context ctx, RecyclerView.ViewHolder first, RecyclerView.ViewHolder last,
			OnItemClickListener listener, OnItemLongClickListener longListener) {
		mCtx = ctx;
		// DEF_LOCALE is read from shared preferences on every query, so updateDecks also picks up
		// a changed language setting.
		mDeckCursor = new DeckSelection().lang(SharedPreferencesHelper.getInstance().getString(mCtx, "DEF_LOCALE", Locale.getDefault().toString())).query(mCtx);
		if (first != null) {
			mHasSpecialFirst = true;
			mFirstVH = first;
		} else {
			mHasSpecialFirst = false;
			mFirstVH = null;
		}
		
		if (last != null) {
			mHasSpecialLast = true;
			mLastVH = last;
		} else {
			mHasSpecialLast = false;
			mLastVH = null;
		}
		mListener = listener;
		mLongListener = longListener;
		
		font = FontsUtils.getLocaleFont(ctx, ctx.getResources().getConfiguration().locale.toString(), "content");

	}
	
	public void updateDecks() {
		mDeckCursor.close();
		mDeckCursor = new DeckSelection().lang(SharedPreferencesHelper.getInstance().getString(mCtx, "DEF_LOCALE", Locale.getDefault().toString())).query(mCtx);
		this.notifyDataSetChanged();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder rcv;
		View layoutView;
		
		
		// The view type from getItemViewType picks the holder; any unknown type falls through to a
		// freshly inflated deck card wired to both listeners.
		switch (viewType) {
			case VIEW_TYPE_FIRST:
				rcv = mFirstVH;
				break;
			case VIEW_TYPE_LAST:
				rcv = mLastVH;
				break;
	    	case VIEW_TYPE_GENERAL:	
			default:
				layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.deck_card,null);
				rcv = new DeckCardViewHolder(layoutView, mListener, mLongListener);
				break;
		}
		return rcv;
	}
	
	@Override
	public int getItemViewType(int position) {
        // With both extras and 3 decks the count is 5: position 0 is FIRST, 4 is LAST and 1 to 3
        // are GENERAL. The first test runs first, so with both extras and no decks, position 0 is
        // FIRST and 1 is LAST.
        return ((mHasSpecialFirst && position == 0)) ? VIEW_TYPE_FIRST : (mHasSpecialLast && position == (getItemCount()-1)) ? VIEW_TYPE_LAST : VIEW_TYPE_GENERAL;
    }
	
	

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		//If first or last, do nothing
        if ((mHasSpecialFirst && position == 0) || (mHasSpecialLast && position == (getItemCount()-1 ))) {
        	return;
        }
        
		// With a first holder, position 1 maps to cursor row 0 and position 3 to row 2; without
		// one, positions map straight to rows.
		int pos = (mHasSpecialFirst ? position -1 : position);
		DeckCardViewHolder vh = (DeckCardViewHolder)holder;
		mDeckCursor.moveToPosition(pos);
		
		// The word count comes from its own provider query on every bind, using the deck's cursor
		// id as a string.
		int wordCount = new WordSelection().deckId(String.valueOf(mDeckCursor.getId())).count(mCtx.getContentResolver());

		vh.text1.setText(mDeckCursor.getName());
		vh.text1.setTypeface(font);
		vh.text1.setSelected(true);
		
		vh.count.setText(String.format(holder.itemView.getContext().getString(R.string.words_count), wordCount));
		vh.count.setTypeface(font);
		
		vh.createdate.setText(
				String.format(
						holder.itemView.getContext().getString(R.string.create_date), 
						mDeckCursor.getCreatedTime().substring(0, 10)));
		vh.createdate.setTypeface(font);
		vh.createdate.setSelected(true);
		
		// Looks the image URL up in the image loader's disk cache; a cached file that exists is
		// shown straight from its path, otherwise the loader fetches and displays the URL.
		File imageFile = ImageLoader.getInstance().getDiskCache().get(mDeckCursor.getImgUrl());
		

		if (!imageFile.exists()) {
		
			ImageLoader.getInstance().displayImage(mDeckCursor.getImgUrl(), vh.img);
		} else {
			vh.img.setImageURI(Uri.parse(imageFile.getAbsolutePath()));
		}
		
		// Taken after moveToPosition so the holder's click callbacks report the deck on this row.
		vh.deck = CharadesUtils.toDeck(mDeckCursor);
		
	}

	@Override
	public int getItemCount() {
		// Example: 10 decks with both extras give 12 items; with no extras, exactly the cursor's
		// count.
		return mDeckCursor.getCount() + getOffset();
	}
	
	
	private int getOffset() {
		int offset = 0;
		if (mHasSpecialFirst) offset++;
		if (mHasSpecialLast) offset++;
		return offset;
	}

	
	
	
	public static interface OnItemClickListener {
		public void onItemClick(int position, CharadesDeck deck);
	}

	public static interface OnItemLongClickListener {
		public void onItemLongClick(int position, CharadesDeck deck);
	}

}
