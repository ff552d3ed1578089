/*
 * Holds the views of one card in the start-screen deck list and sends taps on the whole card to
 * the adapter's listener. ButterKnife.bind fills the annotated fields in the constructor. A tap
 * reports the holder's position and the deck stored on it, or does nothing if no listener was
 * given.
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

public class DeckCardStartViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
	
    @Bind(R.id.deck_text1) public TextView text1;
    @Bind(R.id.deck_img) public ImageView img;
    @Bind(R.id.rl) public RelativeLayout bg;
    /**
     * Set by DeckStartAdapter when a deck row is bound; the two shuffle cards are never bound, so
     * their taps pass null here.
     */
    public CharadesDeck deck;
    
    private DeckStartAdapter.OnItemClickListener mListener;

    public DeckCardStartViewHolder(View itemView, DeckStartAdapter.OnItemClickListener listener) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        itemView.setOnClickListener(this);
        mListener = listener;
    }
    
	@Override
	public void onClick(View v) {
    	 if (mListener != null) {
    		 mListener.onItemClick(getPosition(), deck);
         }
	}


}
