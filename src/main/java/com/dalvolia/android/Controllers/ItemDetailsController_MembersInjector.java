/*
 * Dagger members injector for ItemDetailsController. It keeps the four providers handed to create
 * or the constructor, and injectMembers asks each one once and writes the results into the
 * controller. The context and router go through the static injectors of BaseController and
 * ApplicationController. The activity and db go through this class's own static setters, in that
 * order. Because the setters are static, other generated injectors can set these two fields one at
 * a time without building an instance.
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
public final class ItemDetailsController_MembersInjector implements MembersInjector<ItemDetailsController> {
  /**
   * The providers are only stored here; nothing is asked of them until injectMembers runs.
   */
  private final Provider<Context> contextProvider;
  private final Provider<BaseRouter> appRouterProvider;
  private final Provider<BaseActivity> baseActivityProvider;
  private final Provider<DBConnect> dbProvider;

  public ItemDetailsController_MembersInjector(Provider<Context> contextProvider, Provider<BaseRouter> appRouterProvider, Provider<BaseActivity> baseActivityProvider, Provider<DBConnect> dbProvider) {
    this.contextProvider = contextProvider;
    this.appRouterProvider = appRouterProvider;
    this.baseActivityProvider = baseActivityProvider;
    this.dbProvider = dbProvider;
  }

  public static MembersInjector<ItemDetailsController> create(Provider<Context> contextProvider, Provider<BaseRouter> appRouterProvider, Provider<BaseActivity> baseActivityProvider, Provider<DBConnect> dbProvider) {
    return new ItemDetailsController_MembersInjector(contextProvider, appRouterProvider, baseActivityProvider, dbProvider);
  }

  /**
   * Each call asks the providers again, so whether the controller gets shared or fresh objects
   * depends on how each provider is scoped.
   */
  @Override
  public void injectMembers(ItemDetailsController instance) {
    BaseController_MembersInjector.injectContext(instance, contextProvider.get());
    ApplicationController_MembersInjector.injectAppRouter(instance, appRouterProvider.get());
    injectBaseActivity(instance, baseActivityProvider.get());
    injectDb(instance, dbProvider.get());
  }

  /**
   * Writes the package-visible field directly, so it needs no setter on the controller.
   */
  public static void injectBaseActivity(ItemDetailsController instance, BaseActivity baseActivity) {
    instance.baseActivity = baseActivity;
  }

  public static void injectDb(ItemDetailsController instance, DBConnect db) {
    instance.db = db;
  }
}
