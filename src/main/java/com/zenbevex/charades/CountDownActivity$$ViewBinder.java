/*
 * Looks up the required count_down text view and frame layout by id and stores them in countdown
 * and mFrame; unbind clears both fields, so neither may be used after it.
 */
package com.zenbevex.charades;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

public class CountDownActivity$$ViewBinder<T extends com.zenbevex.charades.CountDownActivity>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.count_down, "field 'countdown'");
    target.countdown = finder.castView(view, R.id.count_down, "field 'countdown'");
    view = finder.findRequiredView(source, R.id.frame, "field 'mFrame'");
    target.mFrame = finder.castView(view, R.id.frame, "field 'mFrame'");
  }

  @Override public void unbind(T target) {
    target.countdown = null;
    target.mFrame = null;
  }
}
