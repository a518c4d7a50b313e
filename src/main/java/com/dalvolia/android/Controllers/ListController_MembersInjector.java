/*
 * Dagger members injector for ListController that fills three fields and no database.
 * injectMembers asks each provider once and sets the context and router through the static
 * injectors of the base classes. It then sets baseActivity through this class's static setter. The
 * static setter can also be called alone by other generated code.
 */
package com.dalvolia.android.Controllers;

import android.content.Context;

import com.dalvolia.android.Activities.BaseActivity;
import com.dalvolia.android.Router.BaseRouter;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets context and appRouter through the superclass injectors, then the fields of this class.
 */
public final class ListController_MembersInjector implements MembersInjector<ListController> {
  private final Provider<Context> contextProvider;
  private final Provider<BaseRouter> appRouterProvider;
  private final Provider<BaseActivity> baseActivityProvider;

  public ListController_MembersInjector(Provider<Context> contextProvider, Provider<BaseRouter> appRouterProvider, Provider<BaseActivity> baseActivityProvider) {
    this.contextProvider = contextProvider;
    this.appRouterProvider = appRouterProvider;
    this.baseActivityProvider = baseActivityProvider;
  }

  public static MembersInjector<ListController> create(Provider<Context> contextProvider, Provider<BaseRouter> appRouterProvider, Provider<BaseActivity> baseActivityProvider) {
    return new ListController_MembersInjector(contextProvider, appRouterProvider, baseActivityProvider);
  }

  /**
   * The fields are set in base-class-first order, and each provider is asked anew on every call.
   */
  @Override
  public void injectMembers(ListController instance) {
    BaseController_MembersInjector.injectContext(instance, contextProvider.get());
    ApplicationController_MembersInjector.injectAppRouter(instance, appRouterProvider.get());
    injectBaseActivity(instance, baseActivityProvider.get());
  }

  /**
   * Writes the package-visible field directly.
   */
  public static void injectBaseActivity(ListController instance, BaseActivity baseActivity) {
    instance.baseActivity = baseActivity;
  }
}
