/*
 * Binds a WordViewHolder to its card layout by looking up five views by id and storing them in the
 * holder's public fields. unbind sets the same five fields to null.
 */
package com.zenbevex.charades.adapter;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zenbevex.charades.R;

public class WordViewHolder$$ViewBinder<T extends WordViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the inflated card, and the quoted text
    // names the field in that error.
    view = finder.findRequiredView(source, R.id.rl, "field 'bg'");
    target.bg = finder.castView(view, R.id.rl, "field 'bg'");
    view = finder.findRequiredView(source, R.id.text1, "field 'text1'");
    target.text1 = finder.castView(view, R.id.text1, "field 'text1'");
    view = finder.findRequiredView(source, R.id.text2, "field 'text2'");
    target.text2 = finder.castView(view, R.id.text2, "field 'text2'");
    view = finder.findRequiredView(source, R.id.text3, "field 'text3'");
    target.text3 = finder.castView(view, R.id.text3, "field 'text3'");
    // The delete view is both stored and wired to the holder's onClick, through a listener that
    // drops clicks arriving too close together.
    view = finder.findRequiredView(source, R.id.delete_img_sq, "field 'delete_btn' and method 'onClick'");
    target.delete_btn = finder.castView(view, R.id.delete_img_sq, "field 'delete_btn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.bg = null;
    target.text1 = null;
    target.text2 = null;
    target.text3 = null;
    target.delete_btn = null;
  }
}
