/*
 * Dagger factory for DrawerItemUtil: get() calls the no-argument constructor, which performs its
 * own component injection, then sets appRouter and db again from its two providers in that order.
 * create() only wraps the providers, and newDrawerItemUtil() calls the constructor alone without
 * the provider-based member injection.
 */
package com.dalvolia.android.Drawer;

import com.dalvolia.android.DBConnect;
import com.dalvolia.android.Router.BaseRouter;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DrawerItemUtil_Factory implements Factory<DrawerItemUtil> {
  private final Provider<BaseRouter> appRouterProvider;

  private final Provider<DBConnect> dbProvider;

  public DrawerItemUtil_Factory(
      Provider<BaseRouter> appRouterProvider, Provider<DBConnect> dbProvider) {
    this.appRouterProvider = appRouterProvider;
    this.dbProvider = dbProvider;
  }

  @Override
  public DrawerItemUtil get() {
    DrawerItemUtil instance = new DrawerItemUtil();
    DrawerItemUtil_MembersInjector.injectAppRouter(instance, appRouterProvider.get());
    DrawerItemUtil_MembersInjector.injectDb(instance, dbProvider.get());
    return instance;
  }

  public static Factory<DrawerItemUtil> create(
      Provider<BaseRouter> appRouterProvider, Provider<DBConnect> dbProvider) {
    return new DrawerItemUtil_Factory(appRouterProvider, dbProvider);
  }

  /** Proxies {@link DrawerItemUtil#DrawerItemUtil()}. */
  public static DrawerItemUtil newDrawerItemUtil() {
    return new DrawerItemUtil();
  }
}
