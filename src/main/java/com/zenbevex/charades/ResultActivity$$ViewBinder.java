/*
 * Attaches ResultActivity's views to its fields and click handlers: the play icon and the video
 * view both call playVideo, and the ok view calls nextGame. Each lookup uses findRequiredView, so
 * a layout lacking any of these ids fails binding with the given description.
 */
package com.zenbevex.charades;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class ResultActivity$$ViewBinder<T extends com.zenbevex.charades.ResultActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.result, "field 'mResult'");
    target.mResult = finder.castView(view, R.id.result, "field 'mResult'");
    view = finder.findRequiredView(source, R.id.correct_no, "field 'mCorrectNo'");
    target.mCorrectNo = finder.castView(view, R.id.correct_no, "field 'mCorrectNo'");
    view = finder.findRequiredView(source, R.id.skip_no, "field 'mSkipNo'");
    target.mSkipNo = finder.castView(view, R.id.skip_no, "field 'mSkipNo'");
    view = finder.findRequiredView(source, R.id.fb_text, "field 'mFbText'");
    target.mFbText = finder.castView(view, R.id.fb_text, "field 'mFbText'");
    // One lookup serves both the field and the listener, which is why the description names both a
    // field and a method.
    view = finder.findRequiredView(source, R.id.play, "field 'mPlay' and method 'playVideo'");
    target.mPlay = finder.castView(view, R.id.play, "field 'mPlay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.playVideo(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.fb, "field 'mFb'");
    target.mFb = finder.castView(view, R.id.fb, "field 'mFb'");
    // playVideo receives the clicked view but uses only the stored path, so both views open the
    // same video.
    view = finder.findRequiredView(source, R.id.video, "field 'mVideoView' and method 'playVideo'");
    target.mVideoView = finder.castView(view, R.id.video, "field 'mVideoView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.playVideo(p0);
      }
    });
    // ok is bound only to a method, so no field holds it and unbind leaves it alone.
    view = finder.findRequiredView(source, R.id.ok, "method 'nextGame'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.nextGame(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    // Unbinding only clears the view fields; listeners set during bind stay on the views.
    target.mResult = null;
    target.mCorrectNo = null;
    target.mSkipNo = null;
    target.mFbText = null;
    target.mPlay = null;
    target.mFb = null;
    target.mVideoView = null;
  }
}
