/*
 * Shows a list of CharadesWord items as word_card views in a RecyclerView, putting each word's
 * main text, sub text and category into the three text views of a WordViewHolder. The two
 * listeners given to the constructor are handed to every holder it creates, so a long press on a
 * card and a tap on its delete control come back as item positions. The list is kept by reference,
 * and its size is the item count.
 */
package com.zenbevex.charades.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenbevex.charades.R;
import com.zenbevex.charades.word.CharadesWord;

import java.util.List;

/**
 * This is the adapter used to populate the recycle view with the words of a set
 */
public class WordRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private List<CharadesWord> mList;
    private Context mContext;

    private OnItemLongClickListener mLongClickListener;
    private OnItemClickListener mClickListener;

    /**
     * Overwritten on every bind with that holder's position, so it holds the last position bound,
     * not the number of items.
     */
    public int count;

    public interface OnItemLongClickListener {
        void onItemLongClick(int position);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public WordRecycleViewAdapter(Context context, List<CharadesWord> itemList, OnItemLongClickListener longClickListener,
                                  OnItemClickListener clickListener) {
        mContext = context;
        mList = itemList;
        mLongClickListener = longClickListener;
        mClickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the card root's layout_ attributes get no parent to
        // apply to.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.word_card, null);
        return new WordViewHolder(layoutView, mLongClickListener, mClickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // The cast holds because onCreateViewHolder builds a WordViewHolder for every view type.
        WordViewHolder wh = (WordViewHolder) holder;

        String main = mList.get(position).getMain();
        String sub = mList.get(position).getSub();
        String cat = mList.get(position).getCategory();

        wh.text1.setText(main);
        wh.text1.setSelected(true);
        wh.text2.setText(sub);
        wh.text2.setSelected(true);
        wh.text3.setText(cat);
        wh.text3.setSelected(true);

        count = wh.getPosition();

    }

    @Override
    public int getItemCount() {return mList.size();}
}
