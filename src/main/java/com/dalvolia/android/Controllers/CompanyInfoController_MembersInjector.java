/*
 * Fills a CompanyInfoController's injected fields in inheritance order. It sets BaseController's
 * context, then ApplicationController's appRouter, then this type's baseActivity and context, each
 * taken from its provider at call time.
 */
package com.dalvolia.android.Controllers;

import android.content.Context;

import com.dalvolia.android.Activities.BaseActivity;
import com.dalvolia.android.Router.BaseRouter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CompanyInfoController_MembersInjector
		implements MembersInjector<CompanyInfoController> {
	private final Provider<Context> contextProvider;
	private final Provider<BaseRouter> appRouterProvider;
	private final Provider<BaseActivity> baseActivityProvider;

	public CompanyInfoController_MembersInjector(
			Provider<Context> contextProvider,
			Provider<BaseRouter> appRouterProvider,
			Provider<BaseActivity> baseActivityProvider) {
		this.contextProvider = contextProvider;
		this.appRouterProvider = appRouterProvider;
		this.baseActivityProvider = baseActivityProvider;
	}

	public static MembersInjector<CompanyInfoController> create(
			Provider<Context> contextProvider,
			Provider<BaseRouter> appRouterProvider,
			Provider<BaseActivity> baseActivityProvider) {
		return new CompanyInfoController_MembersInjector(
				contextProvider, appRouterProvider, baseActivityProvider);
	}

	@Override
	public void injectMembers(CompanyInfoController instance) {
		// Superclass fields are set first through the static helpers of the parent injectors, so
		// the code for those fields lives in one place.
		BaseController_MembersInjector.injectContext(instance, contextProvider.get());
		ApplicationController_MembersInjector.injectAppRouter(instance, appRouterProvider.get());
		injectBaseActivity(instance, baseActivityProvider.get());
		// contextProvider.get() is called a second time here, so the context written last comes
		// from this call.
		injectContext(instance, contextProvider.get());
	}

	/**
	 * Assigns the field directly with no null check.
	 */
	public static void injectBaseActivity(
			CompanyInfoController instance, BaseActivity baseActivity) {
		instance.baseActivity = baseActivity;
	}

	public static void injectContext(
			CompanyInfoController instance, Context context) {
		instance.context = context;
	}
}
