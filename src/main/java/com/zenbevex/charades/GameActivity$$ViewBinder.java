/*
 * Finds the six views GameActivity uses by their layout ids and stores them in its fields, then
 * clears those fields again on unbind. Each lookup is required, so a missing id or a view of the
 * wrong class fails binding at once, with the field name in the message.
 */
package com.zenbevex.charades;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

// Generated code from Butter Knife. Do not modify!
public class GameActivity$$ViewBinder<T extends GameActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Views are bound in field order, so the first missing view stops the rest from being bound.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.frame, "field 'mFrame'");
    target.mFrame = finder.<FrameLayout>castView(view, R.id.frame, "field 'mFrame'");
    view = finder.findRequiredView(source, R.id.timer, "field 'mTimer'");
    target.mTimer = finder.<TextView>castView(view, R.id.timer, "field 'mTimer'");
    view = finder.findRequiredView(source, R.id.category, "field 'mCategory'");
    target.mCategory = finder.<TextView>castView(view, R.id.category, "field 'mCategory'");
    view = finder.findRequiredView(source, R.id.main_text, "field 'mMain'");
    target.mMain = finder.<TextView>castView(view, R.id.main_text, "field 'mMain'");
    view = finder.findRequiredView(source, R.id.sub_text, "field 'mSub'");
    target.mSub = finder.<TextView>castView(view, R.id.sub_text, "field 'mSub'");
    view = finder.findRequiredView(source, R.id.rec_img, "field 'mRec'");
    target.mRec = finder.<ImageView>castView(view, R.id.rec_img, "field 'mRec'");
  }

  /**
   * Only the view references are dropped here; nothing else is released.
   */
  @Override public void unbind(T target) {
    target.mFrame = null;
    target.mTimer = null;
    target.mCategory = null;
    target.mMain = null;
    target.mSub = null;
    target.mRec = null;
  }
}
