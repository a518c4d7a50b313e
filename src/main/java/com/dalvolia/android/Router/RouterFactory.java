/*
 * Dagger module that creates the app's routers, one singleton per name. All of them share the
 * injected ScreenScooper and are built with persistBackstack false.
 */
package com.dalvolia.android.Router;

import androidx.annotation.NonNull;

import com.lyft.scoop.ScreenScooper;

import dagger.Provides;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

@dagger.Module
public class RouterFactory {
    @Inject
    ScreenScooper screenScooper;

    @Inject
    public RouterFactory(@NonNull ScreenScooper screenScooper) {
        this.screenScooper = screenScooper;
    }

    @Provides
    @Singleton
    @Named("pageBody")
    public BaseRouter providePageBodyRouter() {
        return new BaseRouter(screenScooper, false);
    }

    @Provides
    @Singleton
    @Named("main")
    public BaseRouter provideMainRouter() {
        return new BaseRouter(screenScooper, false);
    }

    @Provides
    @Singleton
    @Named("page")
    public PageRouter providePageRouter() {
        // Building a PageRouter also runs application-component injection of its body and menu bar
        // routers inside its constructor.
        return new PageRouter(screenScooper, false);
    }

    @Provides
    @Singleton
    @Named("menuBarRouter")
    public BaseRouter provideMenuBarRouter() {
        return new BaseRouter(screenScooper, false);
    }

}
