/*
 * Copies four dependencies from Dagger providers into a LoginController's fields. injectMembers
 * reads each value from its provider when it runs and passes it to a static setter. The context
 * and router setters come from the superclass injectors. The base activity is set through the
 * login activity's injector and then again through this class's own setter. The fragment manager
 * is set here, and the static setters can also be called directly with ready values.
 */
package com.dalvolia.android.Controllers;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.dalvolia.android.Activities.BaseActivity;
import com.dalvolia.android.Activity_Login_MembersInjector;
import com.dalvolia.android.Router.BaseRouter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoginController_MembersInjector implements MembersInjector<LoginController> {
  private final Provider<Context> contextProvider;

  private final Provider<BaseRouter> appRouterProvider;

  private final Provider<BaseActivity> baseActivityProvider;

  private final Provider<FragmentManager> fragmentManagerProvider;

  public LoginController_MembersInjector(
      Provider<Context> contextProvider,
      Provider<BaseRouter> appRouterProvider,
      Provider<BaseActivity> baseActivityProvider,
      Provider<FragmentManager> fragmentManagerProvider) {
    this.contextProvider = contextProvider;
    this.appRouterProvider = appRouterProvider;
    this.baseActivityProvider = baseActivityProvider;
    this.fragmentManagerProvider = fragmentManagerProvider;
  }

  /**
   * Factory used in place of the constructor; it stores the four providers without calling any of
   * them, so no value is produced until injectMembers runs.
   */
  public static MembersInjector<LoginController> create(
      Provider<Context> contextProvider,
      Provider<BaseRouter> appRouterProvider,
      Provider<BaseActivity> baseActivityProvider,
      Provider<FragmentManager> fragmentManagerProvider) {
    return new LoginController_MembersInjector(
        contextProvider, appRouterProvider, baseActivityProvider, fragmentManagerProvider);
  }

  /**
   * Setters run from the most general class down, so superclass fields are filled before
   * LoginController's own, and baseActivityProvider.get() is called once for each of the two base
   * activity setters.
   */
  @Override
  public void injectMembers(LoginController instance) {
    BaseController_MembersInjector.injectContext(instance, contextProvider.get());
    ApplicationController_MembersInjector.injectAppRouter(instance, appRouterProvider.get());
    Activity_Login_MembersInjector.injectBaseActivity(instance, baseActivityProvider.get());
    injectFragmentManager(instance, fragmentManagerProvider.get());
    injectBaseActivity(instance, baseActivityProvider.get());
  }

  public static void injectFragmentManager(
      LoginController instance, FragmentManager fragmentManager) {
    instance.fragmentManager = fragmentManager;
  }

  public static void injectBaseActivity(
      LoginController instance, BaseActivity baseActivity) {
    instance.baseActivity = baseActivity;
  }
}
