/*
 * Binds MainActivity's menu screen. The custom word, start, download and settings buttons call
 * startCustomWord, startGame, startDownload and startSettings, each through a listener that drops
 * rapid repeat clicks. It also collects the three button label views into mBtnTextViews in start,
 * download, input order, which is the order the font code receives them. A missing view makes
 * findRequiredView throw with the member name in its message.
 */
package com.zenbevex.charades;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.input_btn, "method 'startCustomWord'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.startCustomWord();
      }
    });
    view = finder.findRequiredView(source, R.id.start_btn, "method 'startGame'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.startGame();
      }
    });
    view = finder.findRequiredView(source, R.id.download_btn, "method 'startDownload'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.startDownload();
      }
    });
    view = finder.findRequiredView(source, R.id.settings_btn, "method 'startSettings'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.startSettings();
      }
    });
    target.mBtnTextViews = ButterKnife.Finder.listOf(
        finder.<TextView>findRequiredView(source, R.id.start_btn_text, "field 'mBtnTextViews'"), 
        finder.<TextView>findRequiredView(source, R.id.download_btn_text, "field 'mBtnTextViews'"), 
        finder.<TextView>findRequiredView(source, R.id.input_btn_text, "field 'mBtnTextViews'"));
  }

  @Override public void unbind(T target) {
    // The label list is the only bound field, so clearing it is all unbind needs to release the
    // views.
    target.mBtnTextViews = null;
  }
}
