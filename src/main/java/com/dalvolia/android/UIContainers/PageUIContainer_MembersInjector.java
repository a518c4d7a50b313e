/*
 * Fills the router field of a PageUIContainer with a PageRouter from a provider. create wraps the
 * provider. Each injectMembers call fetches a router from it and hands it to injectRouter, which
 * writes it into the container's field.
 */
package com.dalvolia.android.UIContainers;

import com.dalvolia.android.Router.PageRouter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PageUIContainer_MembersInjector implements MembersInjector<PageUIContainer> {
  private final Provider<PageRouter> routerProvider;

  public PageUIContainer_MembersInjector(Provider<PageRouter> routerProvider) {
    this.routerProvider = routerProvider;
  }

  public static MembersInjector<PageUIContainer> create(Provider<PageRouter> routerProvider) {
    return new PageUIContainer_MembersInjector(routerProvider);
  }

  @Override
  public void injectMembers(PageUIContainer instance) {
    injectRouter(instance, routerProvider.get());
  }

  public static void injectRouter(PageUIContainer instance, PageRouter router) {
    instance.router = router;
  }
}
