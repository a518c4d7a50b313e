/*
 * Fills a UsersController's view fields from a layout and wires three of its views to handler
 * methods; unbind later clears those fields. bind looks up each id with finder.findRequiredView,
 * passing a description used to report a missing view, then casts it to the field's type with
 * castView. The password, cancel and addUser views also get listeners that forward touches or
 * clicks to the target. bind must run before the controller reads these fields, and after unbind
 * they are null, while the listeners stay attached to the views.
 */
package com.dalvolia.android.Controllers;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import carbon.widget.Button;

import com.google.android.material.textfield.TextInputEditText;
import com.dalvolia.android.R;

public class UsersController$$ViewBinder<T extends UsersController> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.userListContainer = finder.castView((View) finder.findRequiredView(source, R.id.userList, "field 'userListContainer'"), R.id.userList, "field 'userListContainer'");
    target.flipper = finder.castView((View) finder.findRequiredView(source, R.id.flipper, "field 'flipper'"), R.id.flipper, "field 'flipper'");
    target.firstName = finder.castView((View) finder.findRequiredView(source, R.id.firstName, "field 'firstName'"), R.id.firstName, "field 'firstName'");
    target.lastName = finder.castView((View) finder.findRequiredView(source, R.id.lastName, "field 'lastName'"), R.id.lastName, "field 'lastName'");
    target.email = finder.castView((View) finder.findRequiredView(source, R.id.email, "field 'email'"), R.id.email, "field 'email'");
    // The password view is fetched once into view, so the same instance fills the field and
    // receives the touch listener; the description names both, so a missing-view error mentions
    // each.
    View view = (View) finder.findRequiredView(source, R.id.password, "field 'password' and method 'onPasswordTouch'");
    target.password = finder.castView(view, R.id.password, "field 'password'");
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override public boolean onTouch(View touchedView, MotionEvent event) {
        // Whatever onPasswordTouch returns goes straight back to Android, where true marks the
        // touch as consumed.
        return target.onPasswordTouch(event);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'onCancelClick'");
    target.cancel = finder.castView(view, R.id.cancel, "field 'cancel'");
    // The debouncing listener ignores a click that arrives too soon after another, so rapid taps
    // don't run onCancelClick repeatedly.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onCancelClick();
      }
    });
    target.save = finder.castView((View) finder.findRequiredView(source, R.id.save, "field 'save'"), R.id.save, "field 'save'");
    target.removeUser = finder.castView((View) finder.findRequiredView(source, R.id.removeUser, "field 'removeUser'"), R.id.removeUser, "field 'removeUser'");
    target.userRole = finder.castView((View) finder.findRequiredView(source, R.id.userRole, "field 'userRole'"), R.id.userRole, "field 'userRole'");
    target.newUserNote = finder.castView((View) finder.findRequiredView(source, R.id.newUserNote, "field 'newUserNote'"), R.id.newUserNote, "field 'newUserNote'");
    // addUser is looked up only to attach its click handler; no field is assigned, which is why
    // unbind has no matching line.
    view = (View) finder.findRequiredView(source, R.id.addUser, "method 'onAddClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onAddClick();
      }
    });
  }

  /**
   * Each field set in bind is nulled here, dropping the controller's references to the views, but
   * the listeners set in bind are not removed.
   */
  @Override public void unbind(T target) {
    target.userListContainer = null;
    target.flipper = null;
    target.firstName = null;
    target.lastName = null;
    target.email = null;
    target.password = null;
    target.cancel = null;
    target.save = null;
    target.removeUser = null;
    target.userRole = null;
    target.newUserNote = null;
  }
}
