/*
 * Declares the singleton Dagger graph built from RouterFactory and ApplicationModule, combining
 * the four component interfaces it extends into one application-wide source of injected objects.
 */
package com.dalvolia.android;

import com.dalvolia.android.Components.ActivitiesComponent;
import com.dalvolia.android.Components.ControllerComponent;
import com.dalvolia.android.Components.RouterComponent;
import com.dalvolia.android.Components.UIComponent;
import com.dalvolia.android.Dagger.Dagger;
import com.dalvolia.android.Interfaces.ActivityComponent;
import com.dalvolia.android.Modules.ActivityModule;
import com.dalvolia.android.Modules.ApplicationModule;
import com.dalvolia.android.Router.RouterFactory;

import javax.inject.Singleton;

import dagger.Component;

/**
 * The application-wide graph: routers from RouterFactory, Context and the drawer helper from
 * ApplicationModule. DaggerApplicationComponent implements it.
 */
@Singleton
@Component(modules = {RouterFactory.class, ApplicationModule.class})
public interface ApplicationComponent extends UIComponent, ActivitiesComponent, ControllerComponent, RouterComponent {
    // Fills the @Inject members of the given Dagger object from this graph.
    void inject(Dagger dagger);

    // Builds the per-activity ActivityComponent from the given ActivityModule on top of this
    // graph's bindings.
    ActivityComponent activityComponent(ActivityModule activityModule);
}
