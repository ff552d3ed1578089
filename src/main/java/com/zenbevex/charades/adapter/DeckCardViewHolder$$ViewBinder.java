/*
 * Binds the five view fields of a DeckCardViewHolder (background, title, word count, creation date
 * and image) by id from the item view, and nulls all of them on unbind. Every lookup goes through
 * findRequiredView, so inflating a layout that lacks any of these ids makes binding fail with a
 * message naming the missing field. castView then gives each view the declared type of its field.
 */
package com.zenbevex.charades.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zenbevex.charades.R;

// Generated code from Butter Knife. Do not modify!
public class DeckCardViewHolder$$ViewBinder<T extends DeckCardViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rl, "field 'bg'");
    target.bg = finder.castView(view, R.id.rl, "field 'bg'");
    view = finder.findRequiredView(source, R.id.deck_text1, "field 'text1'");
    target.text1 = finder.castView(view, R.id.deck_text1, "field 'text1'");
    view = finder.findRequiredView(source, R.id.wordscount, "field 'count'");
    target.count = finder.castView(view, R.id.wordscount, "field 'count'");
    view = finder.findRequiredView(source, R.id.createdate, "field 'createdate'");
    target.createdate = finder.castView(view, R.id.createdate, "field 'createdate'");
    view = finder.findRequiredView(source, R.id.deck_img, "field 'img'");
    target.img = finder.castView(view, R.id.deck_img, "field 'img'");
  }

  /**
   * Clearing the fields drops the view references the holder would otherwise keep after it is
   * unbound.
   */
  @Override public void unbind(T target) {
    target.bg = null;
    target.text1 = null;
    target.count = null;
    target.createdate = null;
    target.img = null;
  }
}
