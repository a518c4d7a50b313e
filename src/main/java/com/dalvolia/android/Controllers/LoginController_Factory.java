/*
 * Builds LoginController instances for Dagger. The four providers are kept from construction, and
 * each get call creates a new controller and fills its injected members, starting with those of
 * the parent classes. create is the static entry point that wraps the providers.
 * newLoginController returns a bare instance with nothing injected.
 */
package com.dalvolia.android.Controllers;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.dalvolia.android.Activities.BaseActivity;
import com.dalvolia.android.Activity_Login_MembersInjector;
import com.dalvolia.android.Router.BaseRouter;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LoginController_Factory implements Factory<LoginController> {
  private final Provider<Context> contextProvider;

  private final Provider<BaseRouter> appRouterProvider;

  private final Provider<BaseActivity> baseActivityProvider;

  private final Provider<FragmentManager> fragmentManagerProvider;

  public LoginController_Factory(
      Provider<Context> contextProvider,
      Provider<BaseRouter> appRouterProvider,
      Provider<BaseActivity> baseActivityProvider,
      Provider<FragmentManager> fragmentManagerProvider) {
    this.contextProvider = contextProvider;
    this.appRouterProvider = appRouterProvider;
    this.baseActivityProvider = baseActivityProvider;
    this.fragmentManagerProvider = fragmentManagerProvider;
  }

  @Override
  public LoginController get() {
    // Injection runs from the base classes down: first the context, then the app router, then the
    // base activity field declared on Activity_Login, and finally the fragment manager and base
    // activity declared on LoginController itself.
    LoginController instance = new LoginController();
    BaseController_MembersInjector.injectContext(instance, contextProvider.get());
    ApplicationController_MembersInjector.injectAppRouter(instance, appRouterProvider.get());
    Activity_Login_MembersInjector.injectBaseActivity(instance, baseActivityProvider.get());
    LoginController_MembersInjector.injectFragmentManager(instance, fragmentManagerProvider.get());
    // baseActivityProvider is queried a second time here, so whether both base activity fields
    // share one instance depends on that provider's scope.
    LoginController_MembersInjector.injectBaseActivity(instance, baseActivityProvider.get());
    return instance;
  }

  public static Factory<LoginController> create(
      Provider<Context> contextProvider,
      Provider<BaseRouter> appRouterProvider,
      Provider<BaseActivity> baseActivityProvider,
      Provider<FragmentManager> fragmentManagerProvider) {
    return new LoginController_Factory(
        contextProvider, appRouterProvider, baseActivityProvider, fragmentManagerProvider);
  }

  public static LoginController newLoginController() {
    // Every injected field of the returned controller stays null until something injects it.
    return new LoginController();
  }
}
