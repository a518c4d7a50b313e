/*
 * Binds the reorder screen's drag list and its scroll container from a view source onto the
 * controller's fields, and nulls both on unbind; the scroll field comes from the mainLayout id.
 */
package com.dalvolia.android.Controllers;

import android.view.View;
import android.widget.ScrollView;

import butterknife.ButterKnife;

import com.dalvolia.android.DragLinearLayout;
import com.dalvolia.android.R;

public class ReorderPhotosController$$ViewBinder<T extends com.dalvolia.android.Controllers.ReorderPhotosController> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // Throws, naming the field, if the id is missing from the layout.
    view = finder.findRequiredView(source, R.id.listLayout, "field 'listLayout'");
    target.listLayout = finder.castView(view, R.id.listLayout, "field 'listLayout'");
    view = finder.findRequiredView(source, R.id.mainLayout, "field 'sv'");
    target.sv = finder.castView(view, R.id.mainLayout, "field 'sv'");
  }

  @Override
  public void unbind(T target) {
    target.listLayout = null;
    target.sv = null;
  }
}
