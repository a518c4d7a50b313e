/*
 * Sets MainRouter's package-private pageRouter field, either from a provider or from a given value
 * through the static helper.
 */
package com.dalvolia.android.Router;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainRouter_MembersInjector implements MembersInjector<MainRouter> {
  private final Provider<PageRouter> pageRouterProvider;

  public MainRouter_MembersInjector(Provider<PageRouter> pageRouterProvider) {  
    this.pageRouterProvider = pageRouterProvider;
  }

  public static MembersInjector<MainRouter> create(Provider<PageRouter> pageRouterProvider) {
    return new MainRouter_MembersInjector(pageRouterProvider);
  }

  @Override
  public void injectMembers(MainRouter instance) {  
    // Takes a fresh value from the provider on each injection.
    injectPageRouter(instance, pageRouterProvider.get());
  }

  /**
   * Plain field write with no null check; any earlier value is replaced.
   */
  public static void injectPageRouter(MainRouter instance, PageRouter pageRouter) {
    instance.pageRouter = pageRouter;
  }
}
