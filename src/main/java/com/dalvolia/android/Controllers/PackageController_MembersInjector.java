/*
 * Fills a PackageController's injected fields from three Dagger providers. The context and router
 * go through the superclass injectors' static setters, then the base activity goes through this
 * class's own setter. Because PackageController is abstract, the instance passed in is always a
 * concrete subclass.
 */
package com.dalvolia.android.Controllers;

import android.content.Context;

import com.dalvolia.android.Activities.BaseActivity;
import com.dalvolia.android.Router.BaseRouter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PackageController_MembersInjector implements MembersInjector<PackageController> {
  private final Provider<Context> contextProvider;

  private final Provider<BaseRouter> appRouterProvider;

  private final Provider<BaseActivity> baseActivityProvider;

  public PackageController_MembersInjector(
      Provider<Context> contextProvider,
      Provider<BaseRouter> appRouterProvider,
      Provider<BaseActivity> baseActivityProvider) {
    this.contextProvider = contextProvider;
    this.appRouterProvider = appRouterProvider;
    this.baseActivityProvider = baseActivityProvider;
  }

  public static MembersInjector<PackageController> create(
      Provider<Context> contextProvider,
      Provider<BaseRouter> appRouterProvider,
      Provider<BaseActivity> baseActivityProvider) {
    return new PackageController_MembersInjector(
        contextProvider, appRouterProvider, baseActivityProvider);
  }

  /**
   * Order runs from the top of the class chain down; every call asks each provider again, so
   * injecting two instances makes two get() calls per field.
   */
  @Override
  public void injectMembers(PackageController instance) {
    BaseController_MembersInjector.injectContext(instance, contextProvider.get());
    ApplicationController_MembersInjector.injectAppRouter(instance, appRouterProvider.get());
    injectBaseActivity(instance, baseActivityProvider.get());
  }

  public static void injectBaseActivity(
      PackageController instance, BaseActivity baseActivity) {
    instance.baseActivity = baseActivity;
  }
}
