/*
 * Wires the settings layout to a SettingsController with ButterKnife: bind looks up each view by
 * id, stores eight of them in the controller's fields and attaches click listeners that forward to
 * its handler methods, while unbind clears those fields again. bind must run before the controller
 * touches any of these fields, since SettingsController.onAttach dereferences them directly.
 */
package com.dalvolia.android.Controllers;

import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import carbon.widget.Button;

import com.dalvolia.android.R;

public class SettingsController$$ViewBinder<T extends SettingsController> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the root view or activity being searched and target is the controller that receives
   * the views. Each lookup fails with the quoted description if the layout lacks that id, so one
   * missing view stops binding at that point.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ManageAccount, "field 'manageAccount'");
    // castView converts the found View to the field's declared type, here a Button, and reports
    // the same description if the view is of another type.
    target.manageAccount = finder.castView(view, R.id.ManageAccount, "field 'manageAccount'");
    // Dividers are stored as plain View, so no cast step is needed.
    target.manageAccountDivider = finder.findRequiredView(source, R.id.manageAccountDivider, "field 'manageAccountDivider'");
    view = finder.findRequiredView(source, R.id.changePlan, "field 'changePlan'");
    target.changePlan = finder.castView(view, R.id.changePlan, "field 'changePlan'");
    view = finder.findRequiredView(source, R.id.updatePaymentMethod, "field 'updatePaymentMethod'");
    target.updatePaymentMethod = finder.castView(view, R.id.updatePaymentMethod, "field 'updatePaymentMethod'");
    // One lookup serves both a field and a click handler, which is why the description names both.
    view = finder.findRequiredView(source, R.id.manageUsers, "field 'manageUsers' and method 'onManageUsersClick'");
    target.manageUsers = finder.castView(view, R.id.manageUsers, "field 'manageUsers'");
    // DebouncingOnClickListener drops repeat clicks that arrive in quick succession, so a double
    // tap opens only one screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onManageUsersClick();
      }
    });
    target.manageUsersDivider = finder.findRequiredView(source, R.id.manageUsersDivider, "field 'manageUsersDivider'");
    view = finder.findRequiredView(source, R.id.cancelSubscription, "field 'cancelSubscription'");
    target.cancelSubscription = finder.castView(view, R.id.cancelSubscription, "field 'cancelSubscription'");
    view = finder.findRequiredView(source, R.id.flipper, "field 'flipper'");
    target.flipper = finder.castView(view, R.id.flipper, "field 'flipper'");
    // From here on the views are only click targets; none is stored in a field, so unbind has
    // nothing to clear for them.
    view = finder.findRequiredView(source, R.id.EditCompany, "method 'editCompanyOnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.editCompanyOnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.documentSettings, "method 'onDocumentSettingsClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onDocumentSettingsClick();
      }
    });
    view = finder.findRequiredView(source, R.id.about, "method 'onAboutClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onAboutClick();
      }
    });
    view = finder.findRequiredView(source, R.id.EditTerms, "method 'onEditContractTermsClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onEditContractTermsClick();
      }
    });
    view = finder.findRequiredView(source, R.id.logout, "method 'onLogoutClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onLogoutClick();
      }
    });
    view = finder.findRequiredView(source, R.id.notifications, "method 'onNotificationsClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onNotificationsClick();
      }
    });
  }

  /**
   * Nulls only the stored fields; listeners already set on the views stay attached.
   */
  @Override public void unbind(T target) {
    target.manageAccount = null;
    target.manageAccountDivider = null;
    target.changePlan = null;
    target.updatePaymentMethod = null;
    target.manageUsers = null;
    target.manageUsersDivider = null;
    target.cancelSubscription = null;
    target.flipper = null;
  }
}
