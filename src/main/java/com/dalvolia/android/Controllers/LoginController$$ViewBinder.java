/*
 * Looks up each of the login layout's ten views by id in the given source, stores it in the
 * matching field of a LoginController, and wires four click handlers and one touch handler back to
 * the controller's methods. unbind clears the same ten fields so the controller drops its view
 * references. bind has to run before the controller uses any of these fields, and after unbind
 * they are all null again.
 */
package com.dalvolia.android.Controllers;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import carbon.widget.Button;

import com.dalvolia.android.R;

public class LoginController$$ViewBinder<T extends LoginController> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is found with findRequiredView, so a layout missing any of these ids fails right
   * here, and the description string names the field and method involved. castView then converts
   * the view to the field's declared type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.signUpButton, "field 'signUpButton' and method 'onSignUpButtonClick'");
    target.signUpButton = finder.castView(view, R.id.signUpButton, "field 'signUpButton'");
    // The debouncing listener lets one click through and drops further clicks that arrive before
    // it resets, so a fast double tap calls onSignUpButtonClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onSignUpButtonClick();
      }
    });
    view = finder.findRequiredView(source, R.id.loginButton, "field 'loginButton' and method 'onLoginButtonClick'");
    target.loginButton = finder.castView(view, R.id.loginButton, "field 'loginButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onLoginButtonClick();
      }
    });
    // No cast is needed here because stateHighlighter is declared as a plain View.
    view = finder.findRequiredView(source, R.id.stateHighlighter, "field 'stateHighlighter'");
    target.stateHighlighter = view;
    view = finder.findRequiredView(source, R.id.companyField, "field 'companyField'");
    target.companyField = finder.castView(view, R.id.companyField, "field 'companyField'");
    view = finder.findRequiredView(source, R.id.emailField, "field 'emailField'");
    target.emailField = finder.castView(view, R.id.emailField, "field 'emailField'");
    view = finder.findRequiredView(source, R.id.passwordField, "field 'passwordField' and method 'onPasswordFieldTouch'");
    target.passwordField = finder.castView(view, R.id.passwordField, "field 'passwordField'");
    // The controller's return value is passed straight back. A touch it handles (true) is
    // consumed, and any other touch still reaches the EditText's own handling, such as focus and
    // cursor placement.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override public boolean onTouch(View v, MotionEvent event) {
        return target.onPasswordFieldTouch(event);
      }
    });
    view = finder.findRequiredView(source, R.id.industrySpinner, "field 'industrySpinner'");
    target.industrySpinner = finder.castView(view, R.id.industrySpinner, "field 'industrySpinner'");
    view = finder.findRequiredView(source, R.id.performSignUpButton, "field 'performSignUpButton' and method 'onPerformSignUpButtonClick'");
    target.performSignUpButton = finder.castView(view, R.id.performSignUpButton, "field 'performSignUpButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onPerformSignUpButtonClick();
      }
    });
    view = finder.findRequiredView(source, R.id.formContainer, "field 'formContainer'");
    target.formContainer = finder.castView(view, R.id.formContainer, "field 'formContainer'");
    view = finder.findRequiredView(source, R.id.resetPassword, "field 'resetPassword' and method 'onResetPasswordClick'");
    target.resetPassword = finder.castView(view, R.id.resetPassword, "field 'resetPassword'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onResetPasswordClick();
      }
    });
  }

  /**
   * Nulls exactly the fields that bind set. The listeners stay attached to the views themselves.
   */
  @Override public void unbind(T target) {
    target.signUpButton = null;
    target.loginButton = null;
    target.stateHighlighter = null;
    target.companyField = null;
    target.emailField = null;
    target.passwordField = null;
    target.industrySpinner = null;
    target.performSignUpButton = null;
    target.formContainer = null;
    target.resetPassword = null;
  }
}
