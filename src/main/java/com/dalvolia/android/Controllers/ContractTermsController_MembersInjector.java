/*
 * Fills the injected fields of a ContractTermsController from three providers. injectMembers sets
 * the context held by BaseController and the router held by ApplicationController, then this
 * class's baseActivity and context. Each get() call is made at injection time, so the context
 * provider is asked twice. The static inject methods can also be called on their own to set a
 * single field.
 */
package com.dalvolia.android.Controllers;

import android.content.Context;

import com.dalvolia.android.Activities.BaseActivity;
import com.dalvolia.android.Router.BaseRouter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ContractTermsController_MembersInjector implements MembersInjector<ContractTermsController> {
  private final Provider<Context> contextProvider;
  private final Provider<BaseRouter> appRouterProvider;
  private final Provider<BaseActivity> baseActivityProvider;

  public ContractTermsController_MembersInjector(Provider<Context> contextProvider, Provider<BaseRouter> appRouterProvider, Provider<BaseActivity> baseActivityProvider) { 
    this.contextProvider = contextProvider;
    this.appRouterProvider = appRouterProvider;
    this.baseActivityProvider = baseActivityProvider;
  }

  public static MembersInjector<ContractTermsController> create(Provider<Context> contextProvider, Provider<BaseRouter> appRouterProvider, Provider<BaseActivity> baseActivityProvider) { 
      return new ContractTermsController_MembersInjector(contextProvider, appRouterProvider, baseActivityProvider);
  }

  @Override
  public void injectMembers(ContractTermsController instance) { 
    BaseController_MembersInjector.injectContext(instance, contextProvider.get());
    ApplicationController_MembersInjector.injectAppRouter(instance, appRouterProvider.get());
    injectBaseActivity(instance, baseActivityProvider.get());
    // The controller declares its own context field, so it is set here as well as through
    // BaseController.
    injectContext(instance, contextProvider.get());
  }

  public static void injectBaseActivity(ContractTermsController instance, BaseActivity baseActivity) { 
    instance.baseActivity = baseActivity;
  }

  public static void injectContext(ContractTermsController instance, Context context) { 
    instance.context = context;
  }
}
