/*
 * Fills a reorder-photos controller's injected fields from three providers. The context and
 * router, which are declared on its superclasses, are set first through those injectors' static
 * helpers, and then its own activity field is set. Each injectMembers call makes a fresh provider
 * lookup, and create is a static factory over the same three providers.
 */
package com.dalvolia.android.Controllers;

import android.content.Context;

import com.dalvolia.android.Activities.BaseActivity;
import com.dalvolia.android.Router.BaseRouter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ReorderPhotosController_MembersInjector implements MembersInjector<ReorderPhotosController> {
  private final Provider<Context> contextProvider;
  private final Provider<BaseRouter> appRouterProvider;
  private final Provider<BaseActivity> baseActivityProvider;

  public ReorderPhotosController_MembersInjector(Provider<Context> contextProvider, Provider<BaseRouter> appRouterProvider, Provider<BaseActivity> baseActivityProvider) {
    this.contextProvider = contextProvider;
    this.appRouterProvider = appRouterProvider;
    this.baseActivityProvider = baseActivityProvider;
  }

  public static MembersInjector<ReorderPhotosController> create(Provider<Context> contextProvider, Provider<BaseRouter> appRouterProvider, Provider<BaseActivity> baseActivityProvider) {
    return new ReorderPhotosController_MembersInjector(contextProvider, appRouterProvider, baseActivityProvider);
  }

  @Override
  public void injectMembers(ReorderPhotosController instance) {
    BaseController_MembersInjector.injectContext(instance, contextProvider.get());
    ApplicationController_MembersInjector.injectAppRouter(instance, appRouterProvider.get());
    // Runs after the inherited fields are set, so the controller's own field is filled last.
    injectBaseActivity(instance, baseActivityProvider.get());
  }

  /**
   * Static, so the field can be set directly from an activity already in hand, without a provider.
   */
  public static void injectBaseActivity(ReorderPhotosController instance, BaseActivity baseActivity) {
    instance.baseActivity = baseActivity;
  }
}
