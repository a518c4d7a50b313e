/*
 * Fills a PhotoDescriptionsController's injected fields from three Dagger providers. The context
 * and router go through the superclass injectors' static setters, then the base activity through
 * this class's own setter. No provider is called until injectMembers runs.
 */
package com.dalvolia.android.Controllers;

import android.content.Context;

import com.dalvolia.android.Activities.BaseActivity;
import com.dalvolia.android.Router.BaseRouter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PhotoDescriptionsController_MembersInjector implements MembersInjector<PhotoDescriptionsController> {
  private final Provider<Context> contextProvider;

  private final Provider<BaseRouter> appRouterProvider;

  private final Provider<BaseActivity> baseActivityProvider;

  public PhotoDescriptionsController_MembersInjector(
      Provider<Context> contextProvider,
      Provider<BaseRouter> appRouterProvider,
      Provider<BaseActivity> baseActivityProvider) {
    this.contextProvider = contextProvider;
    this.appRouterProvider = appRouterProvider;
    this.baseActivityProvider = baseActivityProvider;
  }

  public static MembersInjector<PhotoDescriptionsController> create(
      Provider<Context> contextProvider,
      Provider<BaseRouter> appRouterProvider,
      Provider<BaseActivity> baseActivityProvider) {
    return new PhotoDescriptionsController_MembersInjector(
        contextProvider, appRouterProvider, baseActivityProvider);
  }

  /**
   * Runs the setters from the base class down, calling each provider's get() once per injected
   * instance.
   */
  @Override
  public void injectMembers(PhotoDescriptionsController instance) {
    BaseController_MembersInjector.injectContext(instance, contextProvider.get());
    ApplicationController_MembersInjector.injectAppRouter(instance, appRouterProvider.get());
    injectBaseActivity(instance, baseActivityProvider.get());
  }

  public static void injectBaseActivity(
      PhotoDescriptionsController instance, BaseActivity baseActivity) {
    instance.baseActivity = baseActivity;
  }
}
