/*
 * Sets BaseController.context from a Provider, asking the provider again on each injectMembers
 * call.
 */
package com.dalvolia.android.Controllers;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseController_MembersInjector implements MembersInjector<BaseController> {
	private final Provider<Context> contextProvider;

	public BaseController_MembersInjector(Provider<Context> contextProvider) {
		this.contextProvider = contextProvider;
	}

	public static MembersInjector<BaseController> create(Provider<Context> contextProvider) {
		return new BaseController_MembersInjector(contextProvider);
	}

	@Override
	public void injectMembers(BaseController instance) {
		injectContext(instance, contextProvider.get());
	}

	/**
	 * Static so that injectors for subclasses can reuse it to set the inherited context field. It
	 * assigns with no checks, so a null context is stored as it is.
	 */
	public static void injectContext(BaseController instance, Context context) {
		instance.context = context;
	}
}
