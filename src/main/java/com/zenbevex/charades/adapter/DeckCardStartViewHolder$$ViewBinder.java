/*
 * Wires a DeckCardStartViewHolder's three view fields to the background layout, the title text and
 * the image, each found by id in the item view, and clears them on unbind. Each lookup uses
 * findRequiredView, so any layout given to this holder must contain all three ids or binding fails
 * with an error naming the field.
 */
package com.zenbevex.charades.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zenbevex.charades.R;

// Generated code from Butter Knife. Do not modify!
public class DeckCardStartViewHolder$$ViewBinder<T extends DeckCardStartViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rl, "field 'bg'");
    target.bg = finder.castView(view, R.id.rl, "field 'bg'");
    view = finder.findRequiredView(source, R.id.deck_text1, "field 'text1'");
    target.text1 = finder.castView(view, R.id.deck_text1, "field 'text1'");
    view = finder.findRequiredView(source, R.id.deck_img, "field 'img'");
    target.img = finder.castView(view, R.id.deck_img, "field 'img'");
  }

  /**
   * Dropping the references lets the holder stop pointing at views it no longer owns.
   */
  @Override public void unbind(T target) {
    target.bg = null;
    target.text1 = null;
    target.img = null;
  }
}
