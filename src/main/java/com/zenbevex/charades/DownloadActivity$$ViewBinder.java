/*
 * Binds DownloadActivity's views and handlers. bind looks up each view in source by id, stores the
 * grid, progress bar and search field in the target's fields, and attaches listeners. Grid item
 * clicks go to download, editor actions on the search field go to searchActions, and filter button
 * clicks go to onFilterToggle. unbind clears the three view fields again.
 */
package com.zenbevex.charades;

import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zenbevex.charades.adapter.DeckGridAdapter;

public class DownloadActivity$$ViewBinder<T extends DownloadActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names every member that depends on this view, for use in the lookup's
    // failure message.
    view = finder.findRequiredView(source, R.id.deck_grid, "field 'mGrid' and method 'download'");
    target.mGrid = finder.castView(view, R.id.deck_grid, "field 'mGrid'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          // castParam casts argument 0 of onItemClick to the AdapterView<DeckGridAdapter> type
          // that download declares; the other three arguments pass through unchanged.
          target.download(
            finder.<AdapterView<DeckGridAdapter>>castParam(p0, "onItemClick", 0, "download", 0),
            p1,
            p2,
            p3
          );
        }
      });
    view = finder.findRequiredView(source, R.id.progress, "field 'mProgress'");
    target.mProgress = finder.castView(view, R.id.progress, "field 'mProgress'");
    view = finder.findRequiredView(source, R.id.search_view, "field 'mSearch' and method 'searchActions'");
    target.mSearch = finder.castView(view, R.id.search_view, "field 'mSearch'");
    ((TextView) view).setOnEditorActionListener(
      new TextView.OnEditorActionListener() {
        @Override public boolean onEditorAction(
          TextView p0,
          int p1,
          KeyEvent p2
        ) {
          // The returned boolean goes straight back to the TextView, so searchActions decides
          // whether the action counts as handled.
          return target.searchActions(
            p0,
            p1,
            p2
          );
        }
      });
    view = finder.findRequiredView(source, R.id.filter_btn, "method 'onFilterToggle'");
    // The filter button is bound only for its click, so no field receives this view; the click
    // reaches onFilterToggle through doClick.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onFilterToggle(
            p0
          );
        }
      });
  }

  /**
   * Clears the view fields set in bind so the target no longer refers to them once unbound.
   */
  @Override public void unbind(T target) {
    target.mGrid = null;
    target.mProgress = null;
    target.mSearch = null;
  }
}
