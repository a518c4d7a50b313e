/*
 * Fills a HomeController's injected fields from Dagger providers, which are handed in through the
 * constructor or the static create factory. Each injectMembers call takes one value from each
 * provider and assigns it. The static inject methods each set a single field. They write the
 * fields directly, which works because HomeController declares them package-private in this same
 * package.
 */
package com.dalvolia.android.Controllers;

import android.content.Context;

import com.dalvolia.android.Activities.BaseActivity;
import com.dalvolia.android.DBConnect;
import com.dalvolia.android.Router.BaseRouter;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets context and appRouter through the superclass injectors, then the fields of this class.
 */
public final class HomeController_MembersInjector implements MembersInjector<HomeController> {
  private final Provider<Context> contextProvider;
  private final Provider<BaseRouter> appRouterProvider;
  /**
   * This and contextProvider both supply a Context: contextProvider fills the context field
   * inherited from BaseController, and this one fills HomeController's own session field.
   */
  private final Provider<Context> sessionProvider;
  private final Provider<BaseActivity> baseActivityProvider;
  private final Provider<DBConnect> dbProvider;

  public HomeController_MembersInjector(Provider<Context> contextProvider, Provider<BaseRouter> appRouterProvider, Provider<Context> sessionProvider, Provider<BaseActivity> baseActivityProvider, Provider<DBConnect> dbProvider) {
    this.contextProvider = contextProvider;
    this.appRouterProvider = appRouterProvider;
    this.sessionProvider = sessionProvider;
    this.baseActivityProvider = baseActivityProvider;
    this.dbProvider = dbProvider;
  }

  public static MembersInjector<HomeController> create(Provider<Context> contextProvider, Provider<BaseRouter> appRouterProvider, Provider<Context> sessionProvider, Provider<BaseActivity> baseActivityProvider, Provider<DBConnect> dbProvider) {
    return new HomeController_MembersInjector(contextProvider, appRouterProvider, sessionProvider, baseActivityProvider, dbProvider);
  }

  @Override
  public void injectMembers(HomeController instance) {
    // Fields declared in the superclasses are assigned before this class's own fields, going from
    // the top of the hierarchy down.
    BaseController_MembersInjector.injectContext(instance, contextProvider.get());
    ApplicationController_MembersInjector.injectAppRouter(instance, appRouterProvider.get());
    injectSession(instance, sessionProvider.get());
    injectBaseActivity(instance, baseActivityProvider.get());
    injectDb(instance, dbProvider.get());
  }

  /**
   * Being static, the method lets a caller set only this field without building a full injector.
   */
  public static void injectSession(HomeController instance, Context session) {
    instance.session = session;
  }

  public static void injectBaseActivity(HomeController instance, BaseActivity baseActivity) {
    instance.baseActivity = baseActivity;
  }

  public static void injectDb(HomeController instance, DBConnect db) {
    instance.db = db;
  }
}
