/*
 * Supplies a root controller with its context, router and activity from three providers. The two
 * inherited fields are set through the superclass injectors' static methods before the
 * controller's own activity field.
 */
package com.dalvolia.android.Controllers;

import android.content.Context;

import com.dalvolia.android.Activities.BaseActivity;
import com.dalvolia.android.Router.BaseRouter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RootController_MembersInjector implements MembersInjector<RootController> {
  private final Provider<Context> contextProvider;
  private final Provider<BaseRouter> appRouterProvider;
  private final Provider<BaseActivity> baseActivityProvider;

  public RootController_MembersInjector(Provider<Context> contextProvider, Provider<BaseRouter> appRouterProvider, Provider<BaseActivity> baseActivityProvider) {
    this.contextProvider = contextProvider;
    this.appRouterProvider = appRouterProvider;
    this.baseActivityProvider = baseActivityProvider;
  }

  public static MembersInjector<RootController> create(Provider<Context> contextProvider, Provider<BaseRouter> appRouterProvider, Provider<BaseActivity> baseActivityProvider) {
    return new RootController_MembersInjector(contextProvider, appRouterProvider, baseActivityProvider);
  }

  /**
   * Each call gets fresh values from the providers, so injecting the same controller twice
   * overwrites all three fields.
   */
  @Override
  public void injectMembers(RootController instance) {
    BaseController_MembersInjector.injectContext(instance, contextProvider.get());
    ApplicationController_MembersInjector.injectAppRouter(instance, appRouterProvider.get());
    injectBaseActivity(instance, baseActivityProvider.get());
  }

  /**
   * Public and static, like the helpers of the other injectors, so other code can set the activity
   * without building an injector.
   */
  public static void injectBaseActivity(RootController instance, BaseActivity baseActivity) {
    instance.baseActivity = baseActivity;
  }
}
