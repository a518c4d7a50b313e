/*
 * Injects a reports controller's dependencies. Each injectMembers call pulls a context, a router
 * and an activity from the stored providers and writes them. The first two are set through the
 * helpers of the BaseController and ApplicationController injectors that own those fields.
 */
package com.dalvolia.android.Controllers;

import android.content.Context;

import com.dalvolia.android.Activities.BaseActivity;
import com.dalvolia.android.Router.BaseRouter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ReportsController_MembersInjector implements MembersInjector<ReportsController> {
  private final Provider<Context> contextProvider;
  private final Provider<BaseRouter> appRouterProvider;
  private final Provider<BaseActivity> baseActivityProvider;

  public ReportsController_MembersInjector(Provider<Context> contextProvider, Provider<BaseRouter> appRouterProvider, Provider<BaseActivity> baseActivityProvider) {
    this.contextProvider = contextProvider;
    this.appRouterProvider = appRouterProvider;
    this.baseActivityProvider = baseActivityProvider;
  }

  public static MembersInjector<ReportsController> create(Provider<Context> contextProvider, Provider<BaseRouter> appRouterProvider, Provider<BaseActivity> baseActivityProvider) {
    return new ReportsController_MembersInjector(contextProvider, appRouterProvider, baseActivityProvider);
  }

  @Override
  public void injectMembers(ReportsController instance) {
    BaseController_MembersInjector.injectContext(instance, contextProvider.get());
    ApplicationController_MembersInjector.injectAppRouter(instance, appRouterProvider.get());
    // Only this field is declared on the reports controller itself, so it is set by the local
    // helper below.
    injectBaseActivity(instance, baseActivityProvider.get());
  }

  /**
   * Writes the field directly; no null check is made on the activity passed in.
   */
  public static void injectBaseActivity(ReportsController instance, BaseActivity baseActivity) {
    instance.baseActivity = baseActivity;
  }
}
