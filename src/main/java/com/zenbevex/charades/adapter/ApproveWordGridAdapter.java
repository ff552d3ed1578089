/*
 * Supplies grid cells for a list of words, each showing the word's main text, sub text and
 * category, plus a tick image whose selected state shows whether the word is in a selection list
 * owned by the caller. The adapter starts empty and shows nothing until updateWord hands it a
 * list. The selection list is held by reference, so changes the caller makes to it appear at the
 * next redraw.
 */
package com.zenbevex.charades.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbevex.charades.R;
import com.zenbevex.charades.word.CharadesWord;

import java.util.ArrayList;
import java.util.List;

public class ApproveWordGridAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<CharadesWord> words;
	/**
	 * Shared with the caller rather than copied; getView tests membership with contains, which
	 * depends on how CharadesWord defines equals.
	 */
	private List<CharadesWord> selectedWords;
	

	
	public ApproveWordGridAdapter(Context context, List<CharadesWord> selectedWords) {
		mContext = context;
		words = new ArrayList<CharadesWord>();
		this.selectedWords = selectedWords;
		
	}
	
	/**
	 * Stores the given list itself, so later edits to that list show up on the next redraw, though
	 * only this call triggers one.
	 */
	public void updateWord(List<CharadesWord> words) {
		this.words = words;
		this.notifyDataSetChanged();
	}


	@Override
	public int getCount() {
		return words.size();
	}

	@Override
	public CharadesWord getItem(int position) {
		return words.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A cell is inflated only when the grid offers no recycled view; a recycled view keeps its
		// layout params and is just refilled below.
		if (convertView == null) {
			// if it's not recycled, initialize some attributes
			RelativeLayout rl = (RelativeLayout) View.inflate(mContext, R.layout.word_card_for_add, null);
			float scale = mContext.getResources().getDisplayMetrics().density;
			AbsListView.LayoutParams p = new AbsListView.LayoutParams(
			        AbsListView.LayoutParams.FILL_PARENT,
			        AbsListView.LayoutParams.WRAP_CONTENT
			        );
			rl.setLayoutParams(p);
			convertView = rl;
		}
		

		TextView tv = convertView.findViewById(R.id.text1);
		tv.setText(words.get(position).getMain());
		tv.setSelected(true);
		TextView desc = convertView.findViewById(R.id.text2);
		desc.setText(words.get(position).getSub());
		desc.setSelected(true);
		TextView cate = convertView.findViewById(R.id.text3);
		cate.setText(words.get(position).getCategory());
		cate.setSelected(true);
		ImageView tickImage = convertView.findViewById(R.id.tick_img);
		// Every field, the tick state included, is set again on each call, so a recycled cell
		// never keeps the previous word's values.
		tickImage.setSelected(selectedWords.contains(words.get(position)));

		
		return convertView;
	}
	


}
