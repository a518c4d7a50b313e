/*
 * Wires the root screen's login and sign-up buttons to the controller's click handlers, and
 * requires both views to exist in the layout.
 */
package com.dalvolia.android.Controllers;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalvolia.android.R;

public class RootController$$ViewBinder<T extends com.dalvolia.android.Controllers.RootController> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.loginButton, "method 'onLoginButtonClick'");
    // The debouncing listener ignores rapid repeat taps, so the handler does not fire again before
    // the first click is dispatched.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onLoginButtonClick();
      }
    });
    view = finder.findRequiredView(source, R.id.signUpButton, "method 'onSignUpButtonClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSignUpButtonClick();
      }
    });
  }

  /**
   * Nothing to clear here: only listeners were set, and no controller fields hold views.
   */
  @Override
  public void unbind(T target) {
  }
}
