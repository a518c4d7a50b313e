/*
 * Fills a PaymentController's injected fields from four Dagger providers. injectMembers sets the
 * context and router through the superclass injectors' static setters. It then sets the base
 * activity and the database connection through this class's own setters.
 */
package com.dalvolia.android.Controllers;

import android.content.Context;

import com.dalvolia.android.Activities.BaseActivity;
import com.dalvolia.android.DBConnect;
import com.dalvolia.android.Router.BaseRouter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PaymentController_MembersInjector implements MembersInjector<PaymentController> {
  private final Provider<Context> contextProvider;

  private final Provider<BaseRouter> appRouterProvider;

  private final Provider<BaseActivity> baseActivityProvider;

  private final Provider<DBConnect> dbProvider;

  public PaymentController_MembersInjector(
      Provider<Context> contextProvider,
      Provider<BaseRouter> appRouterProvider,
      Provider<BaseActivity> baseActivityProvider,
      Provider<DBConnect> dbProvider) {
    this.contextProvider = contextProvider;
    this.appRouterProvider = appRouterProvider;
    this.baseActivityProvider = baseActivityProvider;
    this.dbProvider = dbProvider;
  }

  public static MembersInjector<PaymentController> create(
      Provider<Context> contextProvider,
      Provider<BaseRouter> appRouterProvider,
      Provider<BaseActivity> baseActivityProvider,
      Provider<DBConnect> dbProvider) {
    return new PaymentController_MembersInjector(
        contextProvider, appRouterProvider, baseActivityProvider, dbProvider);
  }

  /**
   * Each provider is read once per call, in order from the base class down to PaymentController's
   * own fields.
   */
  @Override
  public void injectMembers(PaymentController instance) {
    BaseController_MembersInjector.injectContext(instance, contextProvider.get());
    ApplicationController_MembersInjector.injectAppRouter(instance, appRouterProvider.get());
    injectBaseActivity(instance, baseActivityProvider.get());
    injectDb(instance, dbProvider.get());
  }

  public static void injectBaseActivity(
      PaymentController instance, BaseActivity baseActivity) {
    instance.baseActivity = baseActivity;
  }

  /**
   * Writes the package-private db field directly, which works only because this class shares the
   * controller's package.
   */
  public static void injectDb(PaymentController instance, DBConnect db) {
    instance.db = db;
  }
}
