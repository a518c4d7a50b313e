package com.dalvolia.android.UIContainers;

import android.content.Context;
import android.util.AttributeSet;

import com.dalvolia.android.Dagger.DaggerLayoutInflater;
import com.dalvolia.android.Observables.ViewSubscriptions;
import com.dalvolia.android.Router.BaseRouter;
import com.dalvolia.android.Utils.Keyboard;
import com.lyft.scoop.LayoutInflater;
import com.lyft.scoop.RouteChange;
import com.lyft.scoop.UiContainer;

import rx.functions.Action1;

/**
 * Hosts the screens of one router, as MainUIContainer does for the main router. It listens for
 * route changes only while attached to a window.
 */
public abstract class RouterUIContainer extends UiContainer {

  private final DaggerLayoutInflater inflater = new DaggerLayoutInflater();
  private ViewSubscriptions subscriptions = new ViewSubscriptions();

  public RouterUIContainer(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /** The router whose screens this container shows; injected by the subclass. */
  protected abstract BaseRouter router();

  @Override protected LayoutInflater getLayoutInflater() {
    return inflater;
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();

    if (isInEditMode()){
      return;
    }
    subscriptions.add(router().observeScreenChange(), this.onScreenChanged);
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

      Keyboard.hideKeyboard(RouterUIContainer.this);
    }
  };
}
