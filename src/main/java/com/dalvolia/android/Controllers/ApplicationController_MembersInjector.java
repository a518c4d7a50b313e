/*
 * Fills an ApplicationController's injected fields from two providers. The inherited context is
 * set first through BaseController's static injector, then appRouter. Each injectMembers call asks
 * both providers for a value again.
 */
package com.dalvolia.android.Controllers;

import android.content.Context;

import com.dalvolia.android.Router.BaseRouter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ApplicationController_MembersInjector implements MembersInjector<ApplicationController> {
	private final Provider<Context> contextProvider;
	private final Provider<BaseRouter> appRouterProvider;

	public ApplicationController_MembersInjector(
			Provider<Context> contextProvider, Provider<BaseRouter> appRouterProvider) {
		this.contextProvider = contextProvider;
		this.appRouterProvider = appRouterProvider;
	}

	/**
	 * Static factory that does the same as the constructor.
	 */
	public static MembersInjector<ApplicationController> create(
			Provider<Context> contextProvider, Provider<BaseRouter> appRouterProvider) {
		return new ApplicationController_MembersInjector(contextProvider, appRouterProvider);
	}

	@Override
	public void injectMembers(ApplicationController instance) {
		BaseController_MembersInjector.injectContext(instance, contextProvider.get());
		injectAppRouter(instance, appRouterProvider.get());
	}

	/**
	 * Static so that injectors for subclasses can set appRouter without an instance of this class.
	 * It assigns the field with no null check.
	 */
	public static void injectAppRouter(
			ApplicationController instance, BaseRouter appRouter) {
		instance.appRouter = appRouter;
	}
}
