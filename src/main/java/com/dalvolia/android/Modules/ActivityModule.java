/*
 * Dagger module that hands one BaseActivity to activity-scoped injection: the activity itself
 * under a name, its support fragment manager, a database handle built from that activity, and the
 * module object itself.
 */
package com.dalvolia.android.Modules;

import androidx.fragment.app.FragmentManager;

import com.dalvolia.android.Activities.BaseActivity;
import com.dalvolia.android.DBConnect;
import com.dalvolia.android.Dagger.ActivityScope;

import dagger.Provides;

import javax.inject.Named;

@dagger.Module
public class ActivityModule {

    private BaseActivity activity;

    public ActivityModule(BaseActivity activity) {
        this.activity = activity;
    }

    @Provides
    @Named("baseActivity")
    public BaseActivity provideActivity() {
        return this.activity;
    }

    @Provides
    public FragmentManager provideFragmentManager() {
        // This binding has no scope, so each injection asks the activity for its support fragment
        // manager again.
        return this.activity.getSupportFragmentManager();
    }

    @ActivityScope
    @Provides
    public DBConnect provideDB() {
        return DBConnect.getInstance(activity);
    }

    @ActivityScope
    @Provides
    public ActivityModule provideActivityModule() {
        return this;
    }


}
