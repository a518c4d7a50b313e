/*
 * Dagger members injector for Activity_Login. It keeps one provider per injected field, and
 * injectMembers takes a value from each provider and assigns the context, app router and
 * baseActivity fields.
 */
package com.dalvolia.android;

import android.content.Context;

import com.dalvolia.android.Activities.BaseActivity;
import com.dalvolia.android.Controllers.ApplicationController_MembersInjector;
import com.dalvolia.android.Controllers.BaseController_MembersInjector;
import com.dalvolia.android.Router.BaseRouter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class Activity_Login_MembersInjector implements MembersInjector<Activity_Login> {

    private final Provider<Context> contextProvider;
    private final Provider<BaseRouter> appRouterProvider;
    private final Provider<BaseActivity> baseActivityProvider;

    public Activity_Login_MembersInjector(
            final Provider<Context> contextProvider,
            final Provider<BaseRouter> appRouterProvider,
            final Provider<BaseActivity> baseActivityProvider
    ) {
        this.contextProvider = contextProvider;
        this.appRouterProvider = appRouterProvider;
        this.baseActivityProvider = baseActivityProvider;
    }

    /**
     * Static factory that returns a new injector over the same three providers.
     */
    public static MembersInjector<Activity_Login> create(
            final Provider<Context> contextProvider,
            final Provider<BaseRouter> appRouterProvider,
            final Provider<BaseActivity> baseActivityProvider) {
        return new Activity_Login_MembersInjector(
                contextProvider,
                appRouterProvider,
                baseActivityProvider
        );
    }

    @Override
    public void injectMembers(Activity_Login instance) {
        // Inherited fields are set first through the superclasses' injectors, and this class's own
        // field is set last.
        BaseController_MembersInjector.injectContext(instance, contextProvider.get());
        ApplicationController_MembersInjector.injectAppRouter(instance, appRouterProvider.get());
        injectBaseActivity(instance, baseActivityProvider.get());
    }

    /**
     * Assigns the field directly, which requires baseActivity in Activity_Login to be non-private.
     */
    public static void injectBaseActivity(Activity_Login instance, BaseActivity baseActivity) {
        instance.baseActivity = baseActivity;
    }
}
