/*
 * Wires the game-settings layout to GameSettingActivity by looking up each view by id. It stores
 * the recording toggle and the three preset timer buttons in fields, and routes taps and the start
 * button's long press to the activity's handlers. Taps go through DebouncingOnClickListener, which
 * ignores rapid repeat clicks. unbind clears the stored view references but leaves the listeners
 * attached.
 */
package com.zenbevex.charades;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class GameSettingActivity$$ViewBinder<T extends com.zenbevex.charades.GameSettingActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent, and the description string names the affected
    // bindings in that error.
    view = finder.findRequiredView(source, R.id.enable_rec, "field 'mRec' and method 'toggleRecording'");
    target.mRec = finder.castView(view, R.id.enable_rec, "field 'mRec'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toggleRecording(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.start, "method 'startGameClick' and method 'quickStart'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startGameClick(p0);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        // quickStart always returns true, so the long press counts as consumed and no ordinary
        // click follows it.
        return target.quickStart(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.newbtn1, "method 'selectTimeClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectTimeClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.newbtn2, "method 'selectTimeClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectTimeClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.newbtn3, "method 'selectTimeClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectTimeClick(p0);
      }
    });
    // The fourth button is left out of mBtnGroup, so choosing a custom time does not change which
    // preset is highlighted.
    view = finder.findRequiredView(source, R.id.newbtn4, "method 'customTimeClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.customTimeClick(p0);
      }
    });
    // Order matters: index 0 is newbtn1, which onCreate selects as the default 60-second preset.
    target.mBtnGroup = ButterKnife.Finder.listOf(
        (android.widget.ImageView) finder.findRequiredView(source, R.id.newbtn1, "field 'mBtnGroup'"), 
        (android.widget.ImageView) finder.findRequiredView(source, R.id.newbtn2, "field 'mBtnGroup'"), 
        (android.widget.ImageView) finder.findRequiredView(source, R.id.newbtn3, "field 'mBtnGroup'")
    );
  }

  @Override
  public void unbind(T target) {
    target.mRec = null;
    target.mBtnGroup = null;
  }
}
