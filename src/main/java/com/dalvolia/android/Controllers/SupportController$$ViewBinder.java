/*
 * Binds the support layout to a SupportController with ButterKnife: the web view is stored in a
 * field and three rows get debounced click listeners that call the controller's knowledge base,
 * email and phone handlers.
 */
package com.dalvolia.android.Controllers;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalvolia.android.R;

public class SupportController$$ViewBinder<T extends SupportController> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Fails with the quoted description if the layout has no such id, before any listener is set.
    view = finder.findRequiredView(source, R.id.webView, "field 'webView'");
    target.webView = finder.castView(view, R.id.webView, "field 'webView'");
    // These rows are only click targets, so unbind clears just webView.
    view = finder.findRequiredView(source, R.id.knowledgeBase, "method 'onKnowledgeBaseClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onKnowledgeBaseClick();
      }
    });
    view = finder.findRequiredView(source, R.id.contactUsEmail, "method 'onEmailClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onEmailClick();
      }
    });
    view = finder.findRequiredView(source, R.id.contactUsPhone, "method 'onPhoneClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onPhoneClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.webView = null;
  }
}
