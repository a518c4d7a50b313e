/*
 * Binds the contract terms layout to a ContractTermsController. bind looks up each required view
 * by resource id, casts it to the type of the matching controller field and stores it. It then
 * hooks the add-new and save buttons to the controller's single onClick handler. unbind clears the
 * same seven fields so the controller no longer holds the views.
 */
package com.dalvolia.android.Controllers;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.ViewFlipper;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalvolia.android.R;

import jp.wasabeef.richeditor.RichEditor;

public class ContractTermsController$$ViewBinder<T extends ContractTermsController> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is absent from the
    // inflated layout, so every view listed here must exist in the layout that the source points
    // at.
    view = finder.findRequiredView(source, R.id.contractList, "field 'listLayout'");
    target.listLayout = finder.castView(view, R.id.contractList, "field 'listLayout'");
    view = finder.findRequiredView(source, R.id.useAsDefault, "field 'useAsDefault'");
    target.useAsDefault = finder.castView(view, R.id.useAsDefault, "field 'useAsDefault'");
    view = finder.findRequiredView(source, R.id.contractTitle, "field 'termsTitle'");
    target.termsTitle = finder.castView(view, R.id.contractTitle, "field 'termsTitle'");
    view = finder.findRequiredView(source, R.id.contractText, "field 'termsText'");
    target.termsText = finder.castView(view, R.id.contractText, "field 'termsText'");
    view = finder.findRequiredView(source, R.id.viewFlipper1, "field 'flipper'");
    target.flipper = finder.castView(view, R.id.viewFlipper1, "field 'flipper'");
    view = finder.findRequiredView(source, R.id.conractTextWebView, "field 'contractWebView'");
    target.contractWebView = finder.castView(view, R.id.conractTextWebView, "field 'contractWebView'");
    view = finder.findRequiredView(source, R.id.editor, "field 'editor'");
    target.editor = finder.castView(view, R.id.editor, "field 'editor'");
    view = finder.findRequiredView(source, R.id.addNew, "method 'onClick'");
    // DebouncingOnClickListener ignores rapid repeat taps, so a double tap on add-new or save
    // reaches target.onClick once; both buttons share that handler, which tells them apart by view
    // id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.save, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared; the click listeners set in bind stay on the views.
    target.listLayout = null;
    target.useAsDefault = null;
    target.termsTitle = null;
    target.termsText = null;
    target.flipper = null;
    target.contractWebView = null;
    target.editor = null;
  }
}
