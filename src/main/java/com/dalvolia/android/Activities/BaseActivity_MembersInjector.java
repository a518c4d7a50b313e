/*
 * Dagger members injector that sets BaseActivity's appRouter from its Provider each time
 * injectMembers runs. injectAppRouter is static so subclass injectors can reuse it.
 */
package com.dalvolia.android.Activities;

import com.dalvolia.android.Router.BaseRouter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseActivity_MembersInjector implements MembersInjector<BaseActivity> {
  private final Provider<BaseRouter> appRouterProvider;

  public BaseActivity_MembersInjector(Provider<BaseRouter> appRouterProvider) {
    this.appRouterProvider = appRouterProvider;
  }

  public static MembersInjector<BaseActivity> create(Provider<BaseRouter> appRouterProvider) {
    return new BaseActivity_MembersInjector(appRouterProvider);
  }

  @Override
  public void injectMembers(BaseActivity instance) {
    // A fresh get() on each injection, which happens in both onCreate and onResume.
    injectAppRouter(instance, appRouterProvider.get());
  }

  public static void injectAppRouter(BaseActivity instance, BaseRouter appRouter) {
    instance.appRouter = appRouter;
  }
}
