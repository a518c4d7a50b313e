/*
 * Fills an UpgradeController's injected fields from Dagger providers: the context and router it
 * inherits and its own baseActivity. Each injectMembers call reads all three providers once.
 */
package com.dalvolia.android.Controllers;

import android.content.Context;

import com.dalvolia.android.Activities.BaseActivity;
import com.dalvolia.android.Router.BaseRouter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UpgradeController_MembersInjector implements MembersInjector<UpgradeController> {
  private final Provider<Context> contextProvider;

  private final Provider<BaseRouter> appRouterProvider;

  private final Provider<BaseActivity> baseActivityProvider;

  public UpgradeController_MembersInjector(
      Provider<Context> contextProvider,
      Provider<BaseRouter> appRouterProvider,
      Provider<BaseActivity> baseActivityProvider) {
    this.contextProvider = contextProvider;
    this.appRouterProvider = appRouterProvider;
    this.baseActivityProvider = baseActivityProvider;
  }

  public static MembersInjector<UpgradeController> create(
      Provider<Context> contextProvider,
      Provider<BaseRouter> appRouterProvider,
      Provider<BaseActivity> baseActivityProvider) {
    return new UpgradeController_MembersInjector(
        contextProvider, appRouterProvider, baseActivityProvider);
  }

  @Override
  public void injectMembers(UpgradeController instance) {
    // Superclass fields are set through their own injectors before this class's baseActivity, the
    // same order the other controller injectors use.
    BaseController_MembersInjector.injectContext(instance, contextProvider.get());
    ApplicationController_MembersInjector.injectAppRouter(instance, appRouterProvider.get());
    injectBaseActivity(instance, baseActivityProvider.get());
  }

  /**
   * Static so it can set the field on an instance from a value already read, as injectMembers
   * does.
   */
  public static void injectBaseActivity(UpgradeController instance, BaseActivity baseActivity) {
    instance.baseActivity = baseActivity;
  }
}
