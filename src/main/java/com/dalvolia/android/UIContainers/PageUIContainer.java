package com.dalvolia.android.UIContainers;

import android.content.Context;
import android.util.AttributeSet;

import com.dalvolia.android.Dagger.DaggerLayoutInflater;
import com.dalvolia.android.DalvoLiaApplication;
import com.dalvolia.android.Observables.ViewSubscriptions;
import com.dalvolia.android.Router.PageRouter;
import com.dalvolia.android.Utils.Keyboard;
import com.lyft.scoop.LayoutInflater;
import com.lyft.scoop.RouteChange;
import com.lyft.scoop.UiContainer;

import javax.inject.Inject;
import javax.inject.Named;

import rx.functions.Action1;

/**
 * Hosts the page router's screens. It listens for route changes only while attached to a window.
 */
public class PageUIContainer extends UiContainer {

  @Inject @Named("page") PageRouter router;

  private final DaggerLayoutInflater inflater;
  private ViewSubscriptions subscriptions = new ViewSubscriptions();

  public PageUIContainer(Context context, AttributeSet attrs) {
    super(context, attrs);
    inflater = new DaggerLayoutInflater();
    DalvoLiaApplication.getApplicationComponent().inject(this);
  }

  @Override protected LayoutInflater getLayoutInflater() {
    return inflater;
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();

    if (isInEditMode()){
      return;
    }
    subscriptions.add(router.observeScreenChange(), this.onScreenChanged);
  }

  @Override protected void onDetachedFromWindow() {
    subscriptions.unsubscribe();
    super.onDetachedFromWindow();
  }

  private Action1<RouteChange> onScreenChanged = new Action1<RouteChange>() {
    @Override public void call(RouteChange routeChange) {
      if (routeChange.next != null) {
        goTo(routeChange);
      }

      Keyboard.hideKeyboard(PageUIContainer.this);
    }
  };
}
