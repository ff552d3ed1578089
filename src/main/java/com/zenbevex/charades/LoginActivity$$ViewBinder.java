/*
 * Wires the login screen's two buttons to LoginActivity: registry_account calls registryAccount
 * and account_login calls getTokenRequest, each through a listener that drops rapid repeat clicks.
 * If a view is missing, findRequiredView throws with the method name in its message. No fields are
 * bound, so unbind has nothing to clear.
 */
package com.zenbevex.charades;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.registry_account, "method 'registryAccount'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.registryAccount();
      }
    });
    view = finder.findRequiredView(source, R.id.account_login, "method 'getTokenRequest'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.getTokenRequest();
      }
    });
  }

  @Override public void unbind(T target) {
  }
}
