/*
 * Fills the injected fields of a DocumentSettingsController from three providers. injectMembers
 * runs the superclass injectors for the base context and the router before setting baseActivity
 * and the controller's own context, so this class's fields are set last. Each provider is asked
 * for its value at that moment.
 */
package com.dalvolia.android.Controllers;

import android.content.Context;

import com.dalvolia.android.Activities.BaseActivity;
import com.dalvolia.android.Router.BaseRouter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DocumentSettingsController_MembersInjector implements MembersInjector<DocumentSettingsController> {
  private final Provider<Context> contextProvider;
  private final Provider<BaseRouter> appRouterProvider;
  private final Provider<BaseActivity> baseActivityProvider;

  public DocumentSettingsController_MembersInjector(Provider<Context> contextProvider, Provider<BaseRouter> appRouterProvider, Provider<BaseActivity> baseActivityProvider) { 
    this.contextProvider = contextProvider;
    this.appRouterProvider = appRouterProvider;
    this.baseActivityProvider = baseActivityProvider;
  }

  /**
   * Static factory that only wraps the providers; no value is requested from them until
   * injectMembers runs.
   */
  public static MembersInjector<DocumentSettingsController> create(Provider<Context> contextProvider, Provider<BaseRouter> appRouterProvider, Provider<BaseActivity> baseActivityProvider) { 
      return new DocumentSettingsController_MembersInjector(contextProvider, appRouterProvider, baseActivityProvider);
  }

  @Override
  public void injectMembers(DocumentSettingsController instance) { 
    BaseController_MembersInjector.injectContext(instance, contextProvider.get());
    ApplicationController_MembersInjector.injectAppRouter(instance, appRouterProvider.get());
    injectBaseActivity(instance, baseActivityProvider.get());
    // The context provider is queried a second time here for the context field this controller
    // declares.
    injectContext(instance, contextProvider.get());
  }

  public static void injectBaseActivity(DocumentSettingsController instance, BaseActivity baseActivity) { 
    instance.baseActivity = baseActivity;
  }

  public static void injectContext(DocumentSettingsController instance, Context context) { 
    instance.context = context;
  }
}
