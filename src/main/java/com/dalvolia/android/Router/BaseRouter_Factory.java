/*
 * Factory that builds a new BaseRouter on each get() from a ScreenScooper provider and a Boolean
 * provider.
 */
package com.dalvolia.android.Router;

import com.lyft.scoop.ScreenScooper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BaseRouter_Factory implements Factory<BaseRouter> {
  private final Provider<ScreenScooper> screenScooperProvider;
  /**
   * Its value is passed to the BaseRouter constructor as the persistBackstack argument.
   */
  private final Provider<Boolean> hasEmptyStackProvider;

  public BaseRouter_Factory(Provider<ScreenScooper> screenScooperProvider, Provider<Boolean> hasEmptyStackProvider) {  
    this.screenScooperProvider = screenScooperProvider;
    this.hasEmptyStackProvider = hasEmptyStackProvider;
  }

  @Override
  public BaseRouter get() {  
    // No caching happens here: each call creates a separate router with its own screen-change
    // subject.
    return new BaseRouter(screenScooperProvider.get(), hasEmptyStackProvider.get());
  }

  public static Factory<BaseRouter> create(Provider<ScreenScooper> screenScooperProvider, Provider<Boolean> hasEmptyStackProvider) {
    return new BaseRouter_Factory(screenScooperProvider, hasEmptyStackProvider);
  }

  /**
   * Builds a router from plain values, without using the providers.
   */
  public static BaseRouter newBaseRouter(ScreenScooper screenScooper, boolean persistBackstack) {
    return new BaseRouter(screenScooper, persistBackstack);
  }
}
