/*
 * Sets PageRouter's body and menu bar router fields, either from two providers in injectMembers or
 * from given values through the static helpers.
 */
package com.dalvolia.android.Router;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PageRouter_MembersInjector implements MembersInjector<PageRouter> {
  private final Provider<BaseRouter> bodyRouterProvider;
  private final Provider<BaseRouter> menuBarRouterProvider;

  public PageRouter_MembersInjector(Provider<BaseRouter> bodyRouterProvider, Provider<BaseRouter> menuBarRouterProvider) {  
    this.bodyRouterProvider = bodyRouterProvider;
    this.menuBarRouterProvider = menuBarRouterProvider;
  }

  public static MembersInjector<PageRouter> create(Provider<BaseRouter> bodyRouterProvider, Provider<BaseRouter> menuBarRouterProvider) {
    return new PageRouter_MembersInjector(bodyRouterProvider, menuBarRouterProvider);
  }

  @Override
  public void injectMembers(PageRouter instance) {  
    // Sets the body router first, then the menu bar router, each from a fresh provider value; both
    // fields are overwritten even if they were already set.
    injectBodyRouter(instance, bodyRouterProvider.get());
    injectMenuBarRouter(instance, menuBarRouterProvider.get());
  }

  /**
   * Direct field write with no null check, for callers that already hold a router.
   */
  public static void injectBodyRouter(PageRouter instance, BaseRouter bodyRouter) {
    instance.bodyRouter = bodyRouter;
  }

  public static void injectMenuBarRouter(PageRouter instance, BaseRouter menuBarRouter) {
    instance.menuBarRouter = menuBarRouter;
  }
}
