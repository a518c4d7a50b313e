/*
 * Connects the photos screen's views to a PhotosController. bind looks up four required views in
 * source and stores two of them in the controller's fields. It sends the clicks of all four to the
 * controller's single onClick through debouncing listeners, and onClick tells them apart by view
 * id. unbind clears the two stored fields.
 */
package com.dalvolia.android.Controllers;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import carbon.widget.Button;

import com.dalvolia.android.R;

public class PhotosController$$ViewBinder<T extends PhotosController> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.resetOrder, "field 'resetOrder' and method 'onClick'");
    target.resetOrder = finder.castView(view, R.id.resetOrder, "field 'resetOrder'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The display layout gets both a click listener and a touch listener. The touch listener
    // returns the controller's result, which is false in the shown controller, so the event is not
    // consumed and normal click handling still runs.
    view = finder.findRequiredView(source, R.id.displayLayout, "field 'container', method 'onClick', and method 'onScrollContainerTocuh'");
    target.container = finder.castView(view, R.id.displayLayout, "field 'container'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override public boolean onTouch(View touchedView, MotionEvent event) {
        return target.onScrollContainerTocuh(touchedView);
      }
    });
    // LoadSD and save are not kept in fields; only their clicks are sent to the controller.
    view = finder.findRequiredView(source, R.id.LoadSD, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.save, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Only the two fields that bind assigned are cleared; the listeners stay on the views.
   */
  @Override public void unbind(T target) {
    target.resetOrder = null;
    target.container = null;
  }
}
