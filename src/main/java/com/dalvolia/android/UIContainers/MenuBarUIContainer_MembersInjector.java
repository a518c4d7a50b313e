/*
 * Fills the router field of a MenuBarUIContainer from a provider. create wraps the provider. Each
 * injectMembers call asks the provider for a BaseRouter and hands it to injectRouter, which
 * assigns it directly to the container's package-visible field.
 */
package com.dalvolia.android.UIContainers;

import com.dalvolia.android.Router.BaseRouter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MenuBarUIContainer_MembersInjector implements MembersInjector<MenuBarUIContainer> {
  private final Provider<BaseRouter> routerProvider;

  public MenuBarUIContainer_MembersInjector(Provider<BaseRouter> routerProvider) {
    this.routerProvider = routerProvider;
  }

  public static MembersInjector<MenuBarUIContainer> create(Provider<BaseRouter> routerProvider) {
    return new MenuBarUIContainer_MembersInjector(routerProvider);
  }

  @Override
  public void injectMembers(MenuBarUIContainer instance) {
    injectRouter(instance, routerProvider.get());
  }

  public static void injectRouter(MenuBarUIContainer instance, BaseRouter router) {
    instance.router = router;
  }
}
