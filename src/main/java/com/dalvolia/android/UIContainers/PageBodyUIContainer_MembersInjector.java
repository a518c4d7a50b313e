/*
 * Fills the router field of a PageBodyUIContainer from a provider. create wraps the provider. Each
 * injectMembers call asks the provider for a BaseRouter and hands it to injectRouter, which
 * assigns it directly to the container's package-visible field.
 */
package com.dalvolia.android.UIContainers;

import com.dalvolia.android.Router.BaseRouter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PageBodyUIContainer_MembersInjector implements MembersInjector<PageBodyUIContainer> {
  private final Provider<BaseRouter> routerProvider;

  public PageBodyUIContainer_MembersInjector(Provider<BaseRouter> routerProvider) {
    this.routerProvider = routerProvider;
  }

  public static MembersInjector<PageBodyUIContainer> create(Provider<BaseRouter> routerProvider) {
    return new PageBodyUIContainer_MembersInjector(routerProvider);
  }

  @Override
  public void injectMembers(PageBodyUIContainer instance) {
    injectRouter(instance, routerProvider.get());
  }

  public static void injectRouter(PageBodyUIContainer instance, BaseRouter router) {
    instance.router = router;
  }
}
