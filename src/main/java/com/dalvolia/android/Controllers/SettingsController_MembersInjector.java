/*
 * Fills a SettingsController's injected fields from Dagger providers, covering both the fields it
 * inherits and its own. Each injectMembers call asks the providers again, so whether the values
 * are shared or fresh depends on the providers passed to create.
 */
package com.dalvolia.android.Controllers;

import android.content.Context;

import com.dalvolia.android.Activities.BaseActivity;
import com.dalvolia.android.Router.BaseRouter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SettingsController_MembersInjector implements MembersInjector<SettingsController> {
  private final Provider<Context> contextProvider;

  private final Provider<BaseRouter> appRouterProvider;

  private final Provider<BaseActivity> baseActivityProvider;

  public SettingsController_MembersInjector(
      Provider<Context> contextProvider,
      Provider<BaseRouter> appRouterProvider,
      Provider<BaseActivity> baseActivityProvider) {
    this.contextProvider = contextProvider;
    this.appRouterProvider = appRouterProvider;
    this.baseActivityProvider = baseActivityProvider;
  }

  public static MembersInjector<SettingsController> create(
      Provider<Context> contextProvider,
      Provider<BaseRouter> appRouterProvider,
      Provider<BaseActivity> baseActivityProvider) {
    return new SettingsController_MembersInjector(
        contextProvider, appRouterProvider, baseActivityProvider);
  }

  /**
   * Superclass fields are set first, then this class's own; the context provider is read twice,
   * once for the superclass field and once for SettingsController's own context field.
   */
  @Override
  public void injectMembers(SettingsController instance) {
    BaseController_MembersInjector.injectContext(instance, contextProvider.get());
    ApplicationController_MembersInjector.injectAppRouter(instance, appRouterProvider.get());
    injectBaseActivity(instance, baseActivityProvider.get());
    injectContext(instance, contextProvider.get());
  }

  /**
   * Static setters let injectMembers assign each field from a value it has already read from a
   * provider.
   */
  public static void injectBaseActivity(SettingsController instance, BaseActivity baseActivity) {
    instance.baseActivity = baseActivity;
  }

  public static void injectContext(SettingsController instance, Context context) {
    instance.context = context;
  }
}
