/*
 * Supplies the two dependencies of RecyclerAdapter by assigning them directly to its
 * package-visible baseActivity field and its public appRouter field. injectMembers takes one value
 * from each provider and assigns baseActivity first, then appRouter. The static helpers set either
 * field on its own.
 */
package com.dalvolia.android.Adapters;

import com.dalvolia.android.Activities.BaseActivity;
import com.dalvolia.android.Router.BaseRouter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RecyclerAdapter_MembersInjector implements MembersInjector<RecyclerAdapter> {
  private final Provider<BaseActivity> baseActivityProvider;

  private final Provider<BaseRouter> appRouterProvider;

  public RecyclerAdapter_MembersInjector(
      Provider<BaseActivity> baseActivityProvider, Provider<BaseRouter> appRouterProvider) {
    this.baseActivityProvider = baseActivityProvider;
    this.appRouterProvider = appRouterProvider;
  }

  public static MembersInjector<RecyclerAdapter> create(
      Provider<BaseActivity> baseActivityProvider, Provider<BaseRouter> appRouterProvider) {
    return new RecyclerAdapter_MembersInjector(baseActivityProvider, appRouterProvider);
  }

  @Override
  public void injectMembers(RecyclerAdapter instance) {
    // Each injection calls get() on the provider again. Whether the instance is shared depends on
    // how the provider is bound.
    injectBaseActivity(instance, baseActivityProvider.get());
    injectAppRouter(instance, appRouterProvider.get());
  }

  public static void injectBaseActivity(
      RecyclerAdapter instance, BaseActivity baseActivity) {
    instance.baseActivity = baseActivity;
  }

  public static void injectAppRouter(RecyclerAdapter instance, BaseRouter appRouter) {
    instance.appRouter = appRouter;
  }
}
