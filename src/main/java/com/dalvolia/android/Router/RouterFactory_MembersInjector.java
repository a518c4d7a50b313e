/*
 * Sets RouterFactory's screenScooper field, either from a provider in injectMembers or from a
 * given value through the static helper.
 */
package com.dalvolia.android.Router;

import com.lyft.scoop.ScreenScooper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RouterFactory_MembersInjector implements MembersInjector<RouterFactory> {
  private final Provider<ScreenScooper> screenScooperProvider;

  public RouterFactory_MembersInjector(Provider<ScreenScooper> screenScooperProvider) {  
    this.screenScooperProvider = screenScooperProvider;
  }

  public static MembersInjector<RouterFactory> create(Provider<ScreenScooper> screenScooperProvider) {
    return new RouterFactory_MembersInjector(screenScooperProvider);
  }

  @Override
  public void injectMembers(RouterFactory instance) {  
    injectScreenScooper(instance, screenScooperProvider.get());
  }

  /**
   * Overwrites whatever the constructor stored. The router provider methods read this field each
   * time they run, so a change here affects only routers created afterwards.
   */
  public static void injectScreenScooper(RouterFactory instance, ScreenScooper screenScooper) {
    instance.screenScooper = screenScooper;
  }
}
