/*
 * Dagger members injector for MainActivity. It first sets the inherited appRouter through
 * BaseActivity's static injector, then sets mainRouter and drawerItemUtil. A single provider
 * serves both router fields.
 */
package com.dalvolia.android.Activities;

import com.dalvolia.android.Drawer.DrawerItemUtil;
import com.dalvolia.android.Router.BaseRouter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<BaseRouter> appRouterAndMainRouterProvider;
  private final Provider<DrawerItemUtil> drawerItemUtilProvider;

  public MainActivity_MembersInjector(
      Provider<BaseRouter> appRouterAndMainRouterProvider,
      Provider<DrawerItemUtil> drawerItemUtilProvider) {
    this.appRouterAndMainRouterProvider = appRouterAndMainRouterProvider;
    this.drawerItemUtilProvider = drawerItemUtilProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<BaseRouter> appRouterAndMainRouterProvider,
      Provider<DrawerItemUtil> drawerItemUtilProvider) {
    return new MainActivity_MembersInjector(appRouterAndMainRouterProvider, drawerItemUtilProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // get() is called once for each router field, so appRouter and mainRouter hold the same object
    // only if this provider returns the same instance each time.
    BaseActivity_MembersInjector.injectAppRouter(instance, appRouterAndMainRouterProvider.get());
    injectMainRouter(instance, appRouterAndMainRouterProvider.get());
    injectDrawerItemUtil(instance, drawerItemUtilProvider.get());
  }

  public static void injectMainRouter(MainActivity instance, BaseRouter mainRouter) {
    // Static setters let other injectors fill these fields without building this injector.
    instance.mainRouter = mainRouter;
  }

  public static void injectDrawerItemUtil(MainActivity instance, DrawerItemUtil drawerItemUtil) {
    instance.drawerItemUtil = drawerItemUtil;
  }
}
