/*
 * Fills the router field of a MainUIContainer from a provider. create wraps the provider. Each
 * injectMembers call asks the provider for a router and passes it to injectRouter, which writes it
 * straight into the container's package-visible field.
 */
package com.dalvolia.android.UIContainers;

import com.dalvolia.android.Router.BaseRouter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainUIContainer_MembersInjector implements MembersInjector<MainUIContainer> {
  private final Provider<BaseRouter> routerProvider;

  public MainUIContainer_MembersInjector(Provider<BaseRouter> routerProvider) {
    this.routerProvider = routerProvider;
  }

  public static MembersInjector<MainUIContainer> create(Provider<BaseRouter> routerProvider) {
    return new MainUIContainer_MembersInjector(routerProvider);
  }

  @Override
  public void injectMembers(MainUIContainer instance) {
    injectRouter(instance, routerProvider.get());
  }

  public static void injectRouter(MainUIContainer instance, BaseRouter router) {
    instance.router = router;
  }
}
