/*
 * Holds the views of one word card and turns user input on it into position callbacks. The
 * constructor binds the annotated fields through ButterKnife, then sets a long-press listener on
 * the whole card. A tap on the delete view reaches onClick through the ViewBinder's click
 * listener. Each handler reads the holder's position when the event arrives, not when the card was
 * bound, and does nothing if its listener is null.
 */
package com.zenbevex.charades.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenbevex.charades.R;
import com.zenbevex.charades.widget.SquareFrameLayout;

/**
 * Viewholder class for a word card
 */
public class WordViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener, View.OnClickListener{

    @Bind(R.id.rl)
    public RelativeLayout bg;
    @Bind(R.id.text1)
    public TextView text1;
    @Bind(R.id.text2)
    public TextView text2;
    @Bind(R.id.text3)
    public TextView text3;
    @Bind(R.id.delete_img_sq)
    public SquareFrameLayout delete_btn;

    private WordRecycleViewAdapter.OnItemLongClickListener mLongClickListener;
    private WordRecycleViewAdapter.OnItemClickListener mClickListener;

    public WordViewHolder(View itemView, WordRecycleViewAdapter.OnItemLongClickListener longClickListener,
                          WordRecycleViewAdapter.OnItemClickListener clickListener) {
        super(itemView);
        // Must run before the fields are read; the adapter's onBindViewHolder uses text1 to text3
        // right after creation.
        ButterKnife.bind(this, itemView);
        mLongClickListener = longClickListener;
        mClickListener = clickListener;

        itemView.setOnLongClickListener(this);
    }

    @Override
    public boolean onLongClick(View v) {
        // Stays false with no listener, so the long press is not consumed and the view's normal
        // handling goes on.
        boolean result = false;

        if (mLongClickListener != null) {
            mLongClickListener.onItemLongClick(getPosition());
            // Returning true marks the long press as handled.
            result = true;
        }
        return result;
    }

    @Override
    @OnClick(R.id.delete_img_sq)
    public void onClick(View v) {

        if (mClickListener != null) mClickListener.onItemClick(getPosition());
    }
}
