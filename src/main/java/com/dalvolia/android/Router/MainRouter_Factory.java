/*
 * Factory that builds a MainRouter from three providers by calling the constructor and then
 * setting pageRouter.
 */
package com.dalvolia.android.Router;

import com.dalvolia.android.Dagger.DaggerScreenScooper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MainRouter_Factory implements Factory<MainRouter> {
  private final Provider<DaggerScreenScooper> screenScooperProvider;
  /**
   * Its value is passed to the constructor as persistBackstack.
   */
  private final Provider<Boolean> hasEmptyStackProvider;
  private final Provider<PageRouter> pageRouterProvider;

  public MainRouter_Factory(Provider<DaggerScreenScooper> screenScooperProvider, Provider<Boolean> hasEmptyStackProvider, Provider<PageRouter> pageRouterProvider) {  
    this.screenScooperProvider = screenScooperProvider;
    this.hasEmptyStackProvider = hasEmptyStackProvider;
    this.pageRouterProvider = pageRouterProvider;
  }

  @Override
  public MainRouter get() {  
    // The constructor already injects pageRouter through the application component. The next line
    // overwrites it with this factory's provider value, so that instance is the one kept.
    MainRouter instance = new MainRouter(screenScooperProvider.get(), hasEmptyStackProvider.get());
    MainRouter_MembersInjector.injectPageRouter(instance, pageRouterProvider.get());
    return instance;
  }

  public static Factory<MainRouter> create(Provider<DaggerScreenScooper> screenScooperProvider, Provider<Boolean> hasEmptyStackProvider, Provider<PageRouter> pageRouterProvider) {
    return new MainRouter_Factory(screenScooperProvider, hasEmptyStackProvider, pageRouterProvider);
  }

  /**
   * Constructor-only path: here pageRouter comes only from the component injection inside the
   * constructor.
   */
  public static MainRouter newMainRouter(DaggerScreenScooper screenScooper, boolean persistBackstack) {
    return new MainRouter(screenScooper, persistBackstack);
  }
}
