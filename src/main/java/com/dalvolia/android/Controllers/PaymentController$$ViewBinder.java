/*
 * Binds views in a PaymentController layout to the controller's fields and routes clicks to its
 * onClick. bind looks up each required view by id in the source and casts it to the field's type.
 * For the date field and the cancel, save and add-payment buttons it attaches a debouncing
 * listener that forwards to target.onClick. unbind clears only the fields and leaves the listeners
 * on the views.
 */
package com.dalvolia.android.Controllers;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalvolia.android.R;

public class PaymentController$$ViewBinder<T extends PaymentController> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.invoiceTotal, "field 'invoiceTotal'");
    target.invoiceTotal = finder.castView(view, R.id.invoiceTotal, "field 'invoiceTotal'");
    view = finder.findRequiredView(source, R.id.amountPaid, "field 'amountPaid'");
    target.amountPaid = finder.castView(view, R.id.amountPaid, "field 'amountPaid'");
    view = finder.findRequiredView(source, R.id.amountDue, "field 'amountDue'");
    target.amountDue = finder.castView(view, R.id.amountDue, "field 'amountDue'");
    view = finder.findRequiredView(source, R.id.editPaymentDate, "field 'editPaymentDate' and method 'onClick'");
    target.editPaymentDate = finder.castView(view, R.id.editPaymentDate, "field 'editPaymentDate'");
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, so
    // a quick double tap reaches onClick once; the controller tells the four sources apart by view
    // id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.editPaymentAmt, "field 'editPaymentAmt'");
    target.editPaymentAmt = finder.castView(view, R.id.editPaymentAmt, "field 'editPaymentAmt'");
    // The paymentType id fills the editPaymentType field, so the id and the field name differ
    // here.
    view = finder.findRequiredView(source, R.id.paymentType, "field 'editPaymentType'");
    target.editPaymentType = finder.castView(view, R.id.paymentType, "field 'editPaymentType'");
    view = finder.findRequiredView(source, R.id.paymentNotes, "field 'paymentNotes'");
    target.paymentNotes = finder.castView(view, R.id.paymentNotes, "field 'paymentNotes'");
    view = finder.findRequiredView(source, R.id.list_recycler_view, "field 'listRecyclerView'");
    target.listRecyclerView = finder.castView(view, R.id.list_recycler_view, "field 'listRecyclerView'");
    view = finder.findRequiredView(source, R.id.flipper, "field 'flipper'");
    target.flipper = finder.castView(view, R.id.flipper, "field 'flipper'");
    view = finder.findRequiredView(source, R.id.cancel, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.save, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.addPaymentButton, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Buttons bound only for clicks have no field, so nothing of theirs is cleared here.
   */
  @Override
  public void unbind(T target) {
    target.invoiceTotal = null;
    target.amountPaid = null;
    target.amountDue = null;
    target.editPaymentDate = null;
    target.editPaymentAmt = null;
    target.editPaymentType = null;
    target.paymentNotes = null;
    target.listRecyclerView = null;
    target.flipper = null;
  }
}
