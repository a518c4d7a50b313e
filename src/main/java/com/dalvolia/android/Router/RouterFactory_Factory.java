/*
 * Factory that builds a new RouterFactory module on each get() from a ScreenScooper provider.
 */
package com.dalvolia.android.Router;

import com.lyft.scoop.ScreenScooper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RouterFactory_Factory implements Factory<RouterFactory> {
  private final Provider<ScreenScooper> screenScooperProvider;

  public RouterFactory_Factory(Provider<ScreenScooper> screenScooperProvider) {  
    this.screenScooperProvider = screenScooperProvider;
  }

  @Override
  public RouterFactory get() {  
    RouterFactory instance = new RouterFactory(screenScooperProvider.get());
    // The field is written again from a second get() call after the constructor has already set
    // it. If the provider returns a new instance each time, the second one is kept.
    RouterFactory_MembersInjector.injectScreenScooper(instance, screenScooperProvider.get());
    return instance;
  }

  public static Factory<RouterFactory> create(Provider<ScreenScooper> screenScooperProvider) {
    return new RouterFactory_Factory(screenScooperProvider);
  }

  public static RouterFactory newRouterFactory(ScreenScooper screenScooper) {
    return new RouterFactory(screenScooper);
  }
}
