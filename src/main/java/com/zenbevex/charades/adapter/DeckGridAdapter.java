/*
 * Feeds a grid of deck cards from an in-memory list, showing each deck's name, word count,
 * creation date, cover image and a download marker. For each cell it asks the content provider how
 * many local decks share the deck's uuid, and shows the marker only when none do. A deck with no
 * image URL gets one built from a metadata template and a random string, and that URL is written
 * back onto the deck. All text uses a locale-dependent font loaded once in the constructor.
 */
package com.zenbevex.charades.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbevex.charades.R;
import com.zenbevex.charades.fonts.FontsUtils;
import com.zenbevex.charades.helper.ApplicationInfoHelper;
import com.zenbevex.charades.provider.deck.DeckSelection;
import com.zenbevex.charades.word.CharadesDeck;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class DeckGridAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<CharadesDeck> decks;
	private final Typeface font;
	
	
	public DeckGridAdapter(Context context) {
		mContext = context;
		decks = new ArrayList<CharadesDeck>();
		font = FontsUtils.getLocaleFont(context, context.getResources().getConfiguration().locale.toString(), "content");
	}
	
	public void updateDeck(List<CharadesDeck> decks) {
		// Compares references: passing the same list instance again does not redraw, so edits made
		// in place to the current list need a different list object to be shown.
		if (this.decks != decks) {
			this.decks = decks;
			this.notifyDataSetChanged();
		}

	}
	
	/**
	 * Reads the URL template from app metadata, with an empty default, and replaces every
	 * {PLACE_HOLDER} with a 10-character random string; a template without that token comes back
	 * unchanged.
	 */
	private String genRandomImgUrl() {
		String img = ApplicationInfoHelper.getInstance(mContext).getMetaString("com.zenbevex.charades.img.url","");
		return img.replace("{PLACE_HOLDER}",ApplicationInfoHelper.getRandomString(10));
	}

	@Override
	public int getCount() {
		return decks.size();
	}

	@Override
	public CharadesDeck getItem(int position) {
		return decks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// if it's not recycled, initialize some attributes
			RelativeLayout rl = (RelativeLayout) View.inflate(mContext, R.layout.deck_card, null);
			float scale = mContext.getResources().getDisplayMetrics().density;
			AbsListView.LayoutParams p = new AbsListView.LayoutParams(
			        AbsListView.LayoutParams.FILL_PARENT,
			        AbsListView.LayoutParams.WRAP_CONTENT
			        );
			rl.setLayoutParams(p);
			convertView = rl;

		}
		

		TextView tv = convertView.findViewById(R.id.deck_text1);
		tv.setText(decks.get(position).getName());
		tv.setTypeface(font);
		tv.setSelected(true);
		ImageView img = convertView.findViewById(R.id.deck_img);
		String imgUrl = decks.get(position).getImgUrl();
		
		TextView count = convertView.findViewById(R.id.wordscount);
		// words_count is a format string filled with the deck's word count through String.format.
		count.setText(String.format(mContext.getString(R.string.words_count), decks.get(position).getWordCount()));
		count.setTypeface(font);
		
		TextView createdate = convertView.findViewById(R.id.createdate);
		// substring(0, 10) keeps the first ten characters of the stored creation time; a shorter
		// string makes it throw StringIndexOutOfBoundsException.
		createdate.setText(String.format(mContext.getString(R.string.create_date), decks.get(position).getCreatedTime().substring(0, 10)));
		createdate.setTypeface(font);
		createdate.setSelected(true);
		
		ImageView downloadImg = convertView.findViewById(R.id.download_img);
		downloadImg.setImageResource(R.drawable.ic_can_download);
		// One provider count per displayed cell; zero matching local rows means the deck is not
		// stored locally, so the download marker is shown.
		int localCount = new DeckSelection().uuid(getItem(position).getUuid()).count(mContext.getContentResolver());
		if (localCount <= 0) {
			downloadImg.setVisibility(View.VISIBLE);
		} else {
			downloadImg.setVisibility(View.GONE);
		}
		
		// Both null and empty URLs count as missing. Storing the generated URL on the deck sends
		// later calls for this position to the else branch, so the same image loads again instead
		// of a new random one.
		if (imgUrl == null || "".equalsIgnoreCase(imgUrl)) {
			String url = this.genRandomImgUrl();
			decks.get(position).setImgUrl(url);
			ImageLoader.getInstance().displayImage(url, img);
		} else {
			ImageLoader.getInstance().displayImage(imgUrl, img);
		}
		
		
		return convertView;
	}
	


}
