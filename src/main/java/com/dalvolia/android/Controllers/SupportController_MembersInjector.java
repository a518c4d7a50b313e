/*
 * Fills a SupportController's injected fields from four Dagger providers: the context and router
 * it inherits, plus its own baseActivity and db. create and the constructor take the same
 * providers, and each injectMembers call reads every provider once.
 */
package com.dalvolia.android.Controllers;

import android.content.Context;

import com.dalvolia.android.Activities.BaseActivity;
import com.dalvolia.android.DBConnect;
import com.dalvolia.android.Router.BaseRouter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SupportController_MembersInjector implements MembersInjector<SupportController> {
  private final Provider<Context> contextProvider;

  private final Provider<BaseRouter> appRouterProvider;

  private final Provider<BaseActivity> baseActivityProvider;

  private final Provider<DBConnect> dbProvider;

  public SupportController_MembersInjector(
      Provider<Context> contextProvider,
      Provider<BaseRouter> appRouterProvider,
      Provider<BaseActivity> baseActivityProvider,
      Provider<DBConnect> dbProvider) {
    this.contextProvider = contextProvider;
    this.appRouterProvider = appRouterProvider;
    this.baseActivityProvider = baseActivityProvider;
    this.dbProvider = dbProvider;
  }

  public static MembersInjector<SupportController> create(
      Provider<Context> contextProvider,
      Provider<BaseRouter> appRouterProvider,
      Provider<BaseActivity> baseActivityProvider,
      Provider<DBConnect> dbProvider) {
    return new SupportController_MembersInjector(
        contextProvider, appRouterProvider, baseActivityProvider, dbProvider);
  }

  @Override
  public void injectMembers(SupportController instance) {
    // Inherited fields are set first through the superclasses' injectors, then this class's own
    // two; unlike the settings injector, no second context field is set here.
    BaseController_MembersInjector.injectContext(instance, contextProvider.get());
    ApplicationController_MembersInjector.injectAppRouter(instance, appRouterProvider.get());
    injectBaseActivity(instance, baseActivityProvider.get());
    injectDb(instance, dbProvider.get());
  }

  public static void injectBaseActivity(SupportController instance, BaseActivity baseActivity) {
    instance.baseActivity = baseActivity;
  }

  /**
   * Sets db directly, so SupportController does not look the database up itself as
   * SettingsController does.
   */
  public static void injectDb(SupportController instance, DBConnect db) {
    instance.db = db;
  }
}
