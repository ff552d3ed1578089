/*
 * Holds one deck card's views for the deck list and turns taps and long presses on the whole card
 * into listener calls that carry the adapter position and the deck stored in deck.
 * ButterKnife.bind fills the view fields in the constructor, and the adapter sets deck each time
 * it binds the holder, so a callback reports whichever deck was bound last.
 */
package com.zenbevex.charades.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zenbevex.charades.R;
import com.zenbevex.charades.word.CharadesDeck;

public class DeckCardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
	
    @Bind(R.id.deck_text1) public TextView text1;
    @Bind(R.id.wordscount) public TextView count;
    @Bind(R.id.createdate) public TextView createdate;
    @Bind(R.id.deck_img) public ImageView img;
    @Bind(R.id.rl) public RelativeLayout bg;
    
    public CharadesDeck deck;
    
    private DeckRecycleViewAdapter.OnItemClickListener mListener;
    private DeckRecycleViewAdapter.OnItemLongClickListener mLongClickListener;

    /**
     * Still registers both handlers on the item view, but with null listeners, so taps do nothing
     * and long presses are left unconsumed.
     */
    public DeckCardViewHolder(View itemView) {
    	this(itemView, null, null);
    }
    
    public DeckCardViewHolder(View itemView, DeckRecycleViewAdapter.OnItemClickListener listener, DeckRecycleViewAdapter.OnItemLongClickListener longListener) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
        mListener = listener;
        mLongClickListener = longListener;
    }
    
	@Override
	public void onClick(View v) {
       	 if (mListener != null) {
       		 mListener.onItemClick(getPosition(), deck);
            }
		
	}

	@Override
	public boolean onLongClick(View v) {
		// Returning false when no long-click listener is set leaves the long press unconsumed, so
		// the view's usual handling continues.
		boolean isHandleLongClick = false;
       	 if (mLongClickListener != null) {
       		mLongClickListener.onItemLongClick(getPosition(), deck);
       		isHandleLongClick = true;
            }
		return isHandleLongClick;
	}


}
