/*
 * Sets a PhotosController's injected fields from three providers. injectMembers fetches a Context,
 * a router and the BaseActivity, and passes each one to the matching static setter. The first two
 * go through the parent classes' injectors. Each provider's get is called again on every
 * injectMembers call.
 */
package com.dalvolia.android.Controllers;

import android.content.Context;

import com.dalvolia.android.Activities.BaseActivity;
import com.dalvolia.android.Router.BaseRouter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PhotosController_MembersInjector implements MembersInjector<PhotosController> {
  private final Provider<Context> contextProvider;

  private final Provider<BaseRouter> appRouterProvider;

  private final Provider<BaseActivity> baseActivityProvider;

  public PhotosController_MembersInjector(
      Provider<Context> contextProvider,
      Provider<BaseRouter> appRouterProvider,
      Provider<BaseActivity> baseActivityProvider) {
    this.contextProvider = contextProvider;
    this.appRouterProvider = appRouterProvider;
    this.baseActivityProvider = baseActivityProvider;
  }

  /**
   * Builds the same injector as the constructor.
   */
  public static MembersInjector<PhotosController> create(
      Provider<Context> contextProvider,
      Provider<BaseRouter> appRouterProvider,
      Provider<BaseActivity> baseActivityProvider) {
    return new PhotosController_MembersInjector(
        contextProvider, appRouterProvider, baseActivityProvider);
  }

  @Override
  public void injectMembers(PhotosController instance) {
    BaseController_MembersInjector.injectContext(instance, contextProvider.get());
    ApplicationController_MembersInjector.injectAppRouter(instance, appRouterProvider.get());
    injectBaseActivity(instance, baseActivityProvider.get());
  }

  /**
   * Being static lets callers set baseActivity directly, without a provider.
   */
  public static void injectBaseActivity(
      PhotosController instance, BaseActivity baseActivity) {
    instance.baseActivity = baseActivity;
  }
}
