/*
 * Wires the create_account view of a RegistryActivity so that a click calls its create_account
 * method. Unbind has nothing to clear because no view is kept in a field.
 */
package com.zenbevex.charades;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class RegistryActivity$$ViewBinder<T extends com.zenbevex.charades.RegistryActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.create_account, "method 'create_account'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.create_account();
      }
    });
  }

  @Override public void unbind(T target) {
  }
}
