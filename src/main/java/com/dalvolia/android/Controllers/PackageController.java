/*
 * Declares abstract heading, tax and discount hooks for ApplicationController subclasses, along
 * with an injected base activity and two plain state fields that subclasses and callers set.
 */
package com.dalvolia.android.Controllers;

import com.dalvolia.android.Activities.BaseActivity;
import com.dalvolia.android.ActivityType;

import javax.inject.Inject;
import javax.inject.Named;

public abstract class PackageController extends ApplicationController{

    public abstract void manageHeading(int intIndex, int interval);

    @Inject @Named("baseActivity")
    public BaseActivity baseActivity;

    public boolean backWithoutSave = false;
    public ActivityType activityType;

    public abstract void editTaxes();

    public abstract void manageDiscounts(com.dalvolia.android.Package section);
}
