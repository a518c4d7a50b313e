/*
 * Supplies the Dagger bindings built from one Application: the Application itself as the Context,
 * one shared DrawerItemUtil, and a new DaggerScreenScooper on every request. DalvoLiaApplication
 * passes itself in when it builds the component.
 */
package com.dalvolia.android.Modules;

import android.app.Application;
import android.content.Context;

import com.dalvolia.android.Dagger.DaggerScreenScooper;
import com.dalvolia.android.Drawer.DrawerItemUtil;

import javax.inject.Singleton;

import dagger.Provides;

/**
 * Supplies application-wide objects, all drawn from the Application given to the constructor.
 */
@dagger.Module
public class ApplicationModule {
    private final Application application;

    public ApplicationModule(Application application) {
        this.application = application;
    }

    @Provides
    @Singleton
    public Context provideContext() {
        return application;
    }

    @Provides
    @Singleton
    public DrawerItemUtil providesDrawerItemUtil() {
        return new DrawerItemUtil();
    }

    @Provides
    public DaggerScreenScooper provideDaggerScreenScooper() {
        return new DaggerScreenScooper();
    }
}
