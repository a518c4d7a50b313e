/*
 * Hosts the app's main screen area and swaps screens in it as the main router reports changes. The
 * constructor builds the layout inflater and has the application component fill the injected
 * router. Because injection happens there, the router is already set when onAttachedToWindow
 * subscribes to its screen changes. Each change is handled by onScreenChanged, and detaching from
 * the window drops the subscription.
 */
package com.dalvolia.android.UIContainers;

import android.content.Context;
import android.util.AttributeSet;

import com.dalvolia.android.Dagger.DaggerLayoutInflater;
import com.dalvolia.android.DalvoLiaApplication;
import com.dalvolia.android.Observables.ViewSubscriptions;
import com.dalvolia.android.Router.BaseRouter;
import com.dalvolia.android.Utils.Keyboard;
import com.lyft.scoop.LayoutInflater;
import com.lyft.scoop.RouteChange;
import com.lyft.scoop.UiContainer;

import javax.inject.Inject;
import javax.inject.Named;

import rx.functions.Action1;

public class MainUIContainer extends UiContainer {

  @Inject @Named("main") BaseRouter router;

  private final DaggerLayoutInflater inflater;
  private ViewSubscriptions subscriptions = new ViewSubscriptions();

  public MainUIContainer(Context context, AttributeSet attrs) {
    super(context, attrs);
    inflater = new DaggerLayoutInflater();

    DalvoLiaApplication.getApplicationComponent().inject(this);
  }

  @Override protected LayoutInflater getLayoutInflater() {
    return inflater;
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();

    // In the layout editor's preview no screen changes are observed, so the container stops here
    // without subscribing.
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
      // A change with no next screen is not routed, but the keyboard is hidden in every case.
      if (routeChange.next != null) {
        goTo(routeChange);
      }

      Keyboard.hideKeyboard(MainUIContainer.this);
    }
  };
}
