/*
 * Copies four required views from the inflated layout into the activity's fields and clears them
 * again on unbind. Each lookup uses findRequiredView, so a layout that lacks any of the ids fails
 * during bind, and castView converts the found view to the field's declared type.
 */
package com.dalvolia.android.Activities;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.google.android.material.appbar.AppBarLayout;
import com.dalvolia.android.R;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair finds a view by id and then casts it; the quoted field text labels the field in the
   * failure message when the id is absent or the type does not match.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.my_toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.my_toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.layout_app_bar, "field 'appBarLayout'");
    target.appBarLayout = finder.castView(view, R.id.layout_app_bar, "field 'appBarLayout'");
    view = finder.findRequiredView(source, R.id.toolbarImageView, "field 'toolbarImageView'");
    target.toolbarImageView = finder.castView(view, R.id.toolbarImageView, "field 'toolbarImageView'");
    view = finder.findRequiredView(source, R.id.syncProgressBar, "field 'syncProgressBar'");
    target.syncProgressBar = finder.castView(view, R.id.syncProgressBar, "field 'syncProgressBar'");
  }

  /**
   * Nulls the same four fields that bind set, so the activity keeps no view references after
   * unbinding.
   */
  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.appBarLayout = null;
    target.toolbarImageView = null;
    target.syncProgressBar = null;
  }
}
