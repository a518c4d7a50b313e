/*
 * Connects a ListController to the views in its layout. bind looks up each required view by
 * resource id in the source and casts it into the matching field of the target. It also attaches
 * click listeners that forward to onClick, cancelDeleteClick and onEmptyStateClick. unbind sets
 * the same eleven fields back to null. ListController.onAttach calls setText on emptyStateButton,
 * so bind has to have run before then.
 */
package com.dalvolia.android.Controllers;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalvolia.android.R;

public class ListController$$ViewBinder<T extends ListController> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing from the source, so every id looked up here
    // must exist in the inflated layout. The quoted text only names the field, and the method
    // where there is one, in that error.
    view = finder.findRequiredView(source, R.id.list_recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.list_recycler_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.noResults, "field 'noResultsText'");
    target.noResultsText = finder.castView(view, R.id.noResults, "field 'noResultsText'");
    view = finder.findRequiredView(source, R.id.deleteAll, "field 'deleteAll' and method 'onClick'");
    target.deleteAll = finder.castView(view, R.id.deleteAll, "field 'deleteAll'");
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a quick double tap on deleteAll
    // opens only one confirmation dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The clicked view is passed on, but onClick works only from the adapter's checked items
        // and never reads it.
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.cancelDelete, "field 'cancelDelete' and method 'cancelDeleteClick'");
    target.cancelDelete = finder.castView(view, R.id.cancelDelete, "field 'cancelDelete'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancelDeleteClick();
      }
    });
    view = finder.findRequiredView(source, R.id.deleteLayout, "field 'deleteLayout'");
    target.deleteLayout = finder.castView(view, R.id.deleteLayout, "field 'deleteLayout'");
    view = finder.findRequiredView(source, R.id.emptyStateLayout, "field 'emptyStateLayout'");
    target.emptyStateLayout = finder.castView(view, R.id.emptyStateLayout, "field 'emptyStateLayout'");
    view = finder.findRequiredView(source, R.id.emptyStateImage, "field 'emptyStateImage'");
    target.emptyStateImage = finder.castView(view, R.id.emptyStateImage, "field 'emptyStateImage'");
    view = finder.findRequiredView(source, R.id.emptyStateTitle, "field 'emptyStateTitle'");
    target.emptyStateTitle = finder.castView(view, R.id.emptyStateTitle, "field 'emptyStateTitle'");
    view = finder.findRequiredView(source, R.id.emptyStateContent, "field 'emptyStateContent'");
    target.emptyStateContent = finder.castView(view, R.id.emptyStateContent, "field 'emptyStateContent'");
    view = finder.findRequiredView(source, R.id.emptyStateButton, "field 'emptyStateButton' and method 'onEmptyStateClick'");
    target.emptyStateButton = finder.castView(view, R.id.emptyStateButton, "field 'emptyStateButton'");
    // The empty-state button gets the same debounced forwarding, so it behaves like the new-record
    // menu actions of the controller.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEmptyStateClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progressBar, "field 'progressBar'");
  }

  /**
   * Only the fields that bind set are cleared here. Listeners stay on the views themselves, and
   * controller code that can run later checks these fields for null.
   */
  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.noResultsText = null;
    target.deleteAll = null;
    target.cancelDelete = null;
    target.deleteLayout = null;
    target.emptyStateLayout = null;
    target.emptyStateImage = null;
    target.emptyStateTitle = null;
    target.emptyStateContent = null;
    target.emptyStateButton = null;
    target.progressBar = null;
  }
}
