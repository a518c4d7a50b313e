/*
 * Fills the appRouter and db fields of a DrawerItemUtil from two Dagger providers. create wraps
 * the providers in an injector, and each injectMembers call takes one value from each provider and
 * assigns it through the static helpers. Those helpers write the fields directly, so the fields
 * must stay visible within this package.
 */
package com.dalvolia.android.Drawer;

import com.dalvolia.android.DBConnect;
import com.dalvolia.android.Router.BaseRouter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DrawerItemUtil_MembersInjector implements MembersInjector<DrawerItemUtil> {
  private final Provider<BaseRouter> appRouterProvider;
  private final Provider<DBConnect> dbProvider;

  public DrawerItemUtil_MembersInjector(Provider<BaseRouter> appRouterProvider,
      Provider<DBConnect> dbProvider) {
    this.appRouterProvider = appRouterProvider;
    this.dbProvider = dbProvider;
  }

  public static MembersInjector<DrawerItemUtil> create(Provider<BaseRouter> appRouterProvider,
      Provider<DBConnect> dbProvider) {
    return new DrawerItemUtil_MembersInjector(appRouterProvider, dbProvider);
  }

  @Override
  public void injectMembers(DrawerItemUtil instance) {
    // The router is assigned before db, and each get() may return a fresh or shared instance
    // depending on the provider's binding.
    injectAppRouter(instance, appRouterProvider.get());
    injectDb(instance, dbProvider.get());
  }

  public static void injectAppRouter(DrawerItemUtil instance, BaseRouter appRouter) {
    instance.appRouter = appRouter;
  }

  public static void injectDb(DrawerItemUtil instance, DBConnect db) {
    instance.db = db;
  }
}
