/*
 * Connects ApproveWordsActivity's views and handlers to its layout. bind looks up each required
 * view by id in source and stores the grid in mGrid. It routes grid item clicks to selectWord and
 * OK button clicks to ok, and collects the title and subtitle views into mTextViews in that order.
 * unbind clears only the two fields; the listeners stay attached to the views.
 */
package com.zenbevex.charades;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class ApproveWordsActivity$$ViewBinder<T extends com.zenbevex.charades.ApproveWordsActivity>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field and the method, so if deck_grid is missing from the
    // layout, the error says which binding failed.
    view = finder.findRequiredView(source, R.id.deck_grid, "field 'mGrid' and method 'selectWord'");
    target.mGrid = finder.castView(view, R.id.deck_grid, "field 'mGrid'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          target.selectWord(finder.castParam(p0, "onItemClick", 0, "selectWord", 0), p1, p2, p3);
        }
      });
    view = finder.findRequiredView(source, R.id.ok_btn, "method 'ok'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.ok(p0);
        }
      });

    target.mTextViews = ButterKnife.Finder.listOf(
        finder.<TextView>findRequiredView(source, R.id.title, "field 'mTextViews'"), finder.<TextView>findRequiredView(source, R.id.subtitle, "field 'mTextViews'"));
  }

  @Override public void unbind(T target) {
    target.mGrid = null;
    target.mTextViews = null;
  }
}
