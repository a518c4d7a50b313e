/*
 * Fills the two injected fields of a PaymentsAdapter from providers, fetching the activity first
 * and then the router each time injectMembers runs. The static inject methods each assign one
 * field directly, which works because both fields are package-visible or public in this package.
 */
package com.dalvolia.android.Adapters;

import com.dalvolia.android.Activities.BaseActivity;
import com.dalvolia.android.Router.BaseRouter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PaymentsAdapter_MembersInjector implements MembersInjector<PaymentsAdapter> {
  private final Provider<BaseActivity> baseActivityProvider;

  private final Provider<BaseRouter> appRouterProvider;

  public PaymentsAdapter_MembersInjector(
      Provider<BaseActivity> baseActivityProvider, Provider<BaseRouter> appRouterProvider) {
    this.baseActivityProvider = baseActivityProvider;
    this.appRouterProvider = appRouterProvider;
  }

  public static MembersInjector<PaymentsAdapter> create(
      Provider<BaseActivity> baseActivityProvider, Provider<BaseRouter> appRouterProvider) {
    return new PaymentsAdapter_MembersInjector(baseActivityProvider, appRouterProvider);
  }

  @Override
  public void injectMembers(PaymentsAdapter instance) {
    // Each call asks the providers again, so whether the same instances come back depends on the
    // providers.
    injectBaseActivity(instance, baseActivityProvider.get());
    injectAppRouter(instance, appRouterProvider.get());
  }

  public static void injectBaseActivity(PaymentsAdapter instance, BaseActivity baseActivity) {
    instance.baseActivity = baseActivity;
  }

  public static void injectAppRouter(PaymentsAdapter instance, BaseRouter appRouter) {
    instance.appRouter = appRouter;
  }
}
