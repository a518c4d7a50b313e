package com.dalvolia.android;

import com.dalvolia.android.Modules.ApplicationModule;
import com.dalvolia.android.Router.RouterFactory;
import com.lyft.scoop.ScreenScooper;

/**
 * The application object: holds the session state of Application_Globals and builds the Dagger
 * graph once, before any activity is created.
 */
public class DalvoLiaApplication extends Application_Globals {
    private static DalvoLiaApplication instance;
    private static ApplicationComponent applicationComponent;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        applicationComponent = DaggerApplicationComponent.builder()
                .routerFactory(new RouterFactory(new ScreenScooper()))
                .applicationModule(new ApplicationModule(this))
                .build();
    }

    public static ApplicationComponent getApplicationComponent() {
        return applicationComponent;
    }

    public static DalvoLiaApplication getInstance() {
        return instance;
    }
}
