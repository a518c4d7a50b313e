/*
 * Wires the upgrade screen's views into an UpgradeController. bind looks up sixteen views by
 * resource id, stores twelve as TextViews and four as plain button Views, and sends clicks on
 * those four buttons to the controller's single onClick. unbind clears the same sixteen fields.
 * bind must therefore run before the controller reads any of these fields, and unbind only after
 * it stops using them.
 */
package com.dalvolia.android.Controllers;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalvolia.android.R;

public class UpgradeController$$ViewBinder<T extends UpgradeController> implements ButterKnife.ViewBinder<T> {
  /**
   * The four groups repeat one pattern: monthly basic, monthly pro, annual basic and annual pro.
   * Every id must exist in the source layout, or findRequiredView throws. Its error message names
   * the field using the description passed as the third argument.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.basicPrice, "field 'basicPrice'");
    // castView converts the found view to the field's declared type, TextView here. It reuses the
    // same id and description if the view turns out to be of another type.
    target.basicPrice = finder.castView(view, R.id.basicPrice, "field 'basicPrice'");
    view = finder.findRequiredView(source, R.id.basicIntroPrice, "field 'basicIntroPrice'");
    target.basicIntroPrice = finder.castView(view, R.id.basicIntroPrice, "field 'basicIntroPrice'");
    view = finder.findRequiredView(source, R.id.basicIntroDesc, "field 'basicIntroDesc'");
    target.basicIntroDesc = finder.castView(view, R.id.basicIntroDesc, "field 'basicIntroDesc'");
    view = finder.findRequiredView(source, R.id.getBasic, "field 'getBasic' and method 'onClick'");
    // Button fields keep the plain View, so no cast is needed. The description also mentions
    // onClick because this view gets a listener as well.
    target.getBasic = view;
    // The debouncing listener drops repeat clicks that arrive in quick succession, so one double
    // tap can't start two purchase tasks. doClick passes the clicked view on, and onClick tells
    // the four buttons apart by its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.proPrice, "field 'proPrice'");
    target.proPrice = finder.castView(view, R.id.proPrice, "field 'proPrice'");
    view = finder.findRequiredView(source, R.id.proIntroPrice, "field 'proIntroPrice'");
    target.proIntroPrice = finder.castView(view, R.id.proIntroPrice, "field 'proIntroPrice'");
    view = finder.findRequiredView(source, R.id.proIntroDesc, "field 'proIntroDesc'");
    target.proIntroDesc = finder.castView(view, R.id.proIntroDesc, "field 'proIntroDesc'");
    view = finder.findRequiredView(source, R.id.getPro, "field 'getPro' and method 'onClick'");
    target.getPro = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.basicPriceAnnual, "field 'basicPriceAnnual'");
    target.basicPriceAnnual = finder.castView(view, R.id.basicPriceAnnual, "field 'basicPriceAnnual'");
    view = finder.findRequiredView(source, R.id.basicIntroPriceAnnual, "field 'basicIntroPriceAnnual'");
    target.basicIntroPriceAnnual = finder.castView(view, R.id.basicIntroPriceAnnual, "field 'basicIntroPriceAnnual'");
    view = finder.findRequiredView(source, R.id.basicIntroDescAnnual, "field 'basicIntroDescAnnual'");
    target.basicIntroDescAnnual = finder.castView(view, R.id.basicIntroDescAnnual, "field 'basicIntroDescAnnual'");
    view = finder.findRequiredView(source, R.id.getBasicAnnual, "field 'getBasicAnnual' and method 'onClick'");
    target.getBasicAnnual = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.proPriceAnnual, "field 'proPriceAnnual'");
    target.proPriceAnnual = finder.castView(view, R.id.proPriceAnnual, "field 'proPriceAnnual'");
    view = finder.findRequiredView(source, R.id.proIntroPriceAnnual, "field 'proIntroPriceAnnual'");
    target.proIntroPriceAnnual = finder.castView(view, R.id.proIntroPriceAnnual, "field 'proIntroPriceAnnual'");
    view = finder.findRequiredView(source, R.id.proIntroDescAnnual, "field 'proIntroDescAnnual'");
    target.proIntroDescAnnual = finder.castView(view, R.id.proIntroDescAnnual, "field 'proIntroDescAnnual'");
    view = finder.findRequiredView(source, R.id.getProAnnual, "field 'getProAnnual' and method 'onClick'");
    target.getProAnnual = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  /**
   * Sets every bound field to null so the controller no longer holds the views. Any access to
   * these fields after this, before bind runs again, sees null.
   */
  @Override public void unbind(T target) {
    target.basicPrice = null;
    target.basicIntroPrice = null;
    target.basicIntroDesc = null;
    target.getBasic = null;
    target.proPrice = null;
    target.proIntroPrice = null;
    target.proIntroDesc = null;
    target.getPro = null;
    target.basicPriceAnnual = null;
    target.basicIntroPriceAnnual = null;
    target.basicIntroDescAnnual = null;
    target.getBasicAnnual = null;
    target.proPriceAnnual = null;
    target.proIntroPriceAnnual = null;
    target.proIntroDescAnnual = null;
    target.getProAnnual = null;
  }
}
