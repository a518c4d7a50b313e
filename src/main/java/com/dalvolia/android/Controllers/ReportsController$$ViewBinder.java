/*
 * Attaches the views of a ReportsController's layout to its fields and wires its click handlers.
 * bind looks up each id through the Finder, casts the view to the field's type and stores it. It
 * then adds debounced click listeners: the reportName and reportType views both call
 * onChangeReport, and changeDateRange calls onClick. unbind clears the eight view fields, so the
 * controller keeps no view references once detached.
 */
package com.dalvolia.android.Controllers;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalvolia.android.R;

public class ReportsController$$ViewBinder<T extends ReportsController> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the given description when an id is absent from source, so each of
   * these ids has to exist in the bound layout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.companyName, "field 'companyName'");
    target.companyName = finder.castView(view, R.id.companyName, "field 'companyName'");
    view = finder.findRequiredView(source, R.id.reportDate, "field 'reportDate'");
    target.reportDate = finder.castView(view, R.id.reportDate, "field 'reportDate'");
    view = finder.findRequiredView(source, R.id.reportName, "field 'reportName' and method 'onChangeReport'");
    target.reportName = finder.castView(view, R.id.reportName, "field 'reportName'");
    // The debouncing listener ignores clicks that arrive right after one was handled, so a quick
    // double tap opens the report chooser once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onChangeReport();
      }
    });
    view = finder.findRequiredView(source, R.id.reportDateRange, "field 'reportDateRange'");
    target.reportDateRange = finder.castView(view, R.id.reportDateRange, "field 'reportDateRange'");
    view = finder.findRequiredView(source, R.id.changeDateRange, "field 'changeDateRange' and method 'onClick'");
    target.changeDateRange = finder.castView(view, R.id.changeDateRange, "field 'changeDateRange'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick();
      }
    });
    view = finder.findRequiredView(source, R.id.loadingText, "field 'loadingText'");
    target.loadingText = finder.castView(view, R.id.loadingText, "field 'loadingText'");
    view = finder.findRequiredView(source, R.id.webView, "field 'webView'");
    target.webView = finder.castView(view, R.id.webView, "field 'webView'");
    view = finder.findRequiredView(source, R.id.collapseLayout, "field 'collapseLayout'");
    target.collapseLayout = finder.castView(view, R.id.collapseLayout, "field 'collapseLayout'");
    // reportType has no field; it is looked up only to give it the same click action as
    // reportName.
    view = finder.findRequiredView(source, R.id.reportType, "method 'onChangeReport'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onChangeReport();
      }
    });
  }

  /**
   * Only the field references are cleared and the click listeners stay on the views; controller
   * code that can still run later, such as the WebView page callbacks, checks these fields for
   * null.
   */
  @Override public void unbind(T target) {
    target.companyName = null;
    target.reportDate = null;
    target.reportName = null;
    target.reportDateRange = null;
    target.changeDateRange = null;
    target.loadingText = null;
    target.webView = null;
    target.collapseLayout = null;
  }
}
