/*
 * Dagger members injector that fills UsersController's injected fields from three providers.
 * injectMembers injects superclass fields first, the BaseController context and then the
 * ApplicationController router, before UsersController's own baseActivity and context.
 * contextProvider.get() is called twice, so the two context fields each get the result of a
 * separate call. The constructor and create only store the providers.
 */
package com.dalvolia.android.Controllers;

import android.content.Context;

import com.dalvolia.android.Activities.BaseActivity;
import com.dalvolia.android.Router.BaseRouter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UsersController_MembersInjector implements MembersInjector<UsersController> {
  private final Provider<Context> contextProvider;
  private final Provider<BaseRouter> appRouterProvider;
  private final Provider<BaseActivity> baseActivityProvider;

  public UsersController_MembersInjector(
      Provider<Context> contextProvider,
      Provider<BaseRouter> appRouterProvider,
      Provider<BaseActivity> baseActivityProvider) {
    this.contextProvider = contextProvider;
    this.appRouterProvider = appRouterProvider;
    this.baseActivityProvider = baseActivityProvider;
  }

  public static MembersInjector<UsersController> create(
      Provider<Context> contextProvider,
      Provider<BaseRouter> appRouterProvider,
      Provider<BaseActivity> baseActivityProvider) {
    return new UsersController_MembersInjector(contextProvider, appRouterProvider, baseActivityProvider);
  }

  @Override
  public void injectMembers(UsersController instance) {
    // Superclass fields are set before the subclass's own fields, matching the class hierarchy
    // from the top down.
    BaseController_MembersInjector.injectContext(instance, contextProvider.get());
    ApplicationController_MembersInjector.injectAppRouter(instance, appRouterProvider.get());
    injectBaseActivity(instance, baseActivityProvider.get());
    injectContext(instance, contextProvider.get());
  }

  /**
   * The static helpers let a single field be set without going through the provider-backed
   * injectMembers.
   */
  public static void injectBaseActivity(UsersController instance, BaseActivity baseActivity) {
    instance.baseActivity = baseActivity;
  }

  public static void injectContext(UsersController instance, Context context) {
    instance.context = context;
  }
}
