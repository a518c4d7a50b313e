/*
 * Supplies the root layout to a Scoop view controller marked for injection through
 * ControllerInjector.
 */
package com.dalvolia.android.Controllers;

import com.dalvolia.android.Dagger.InjectThat;
import com.dalvolia.android.R;
import com.lyft.scoop.ViewController;

@InjectThat(ControllerInjector.class)
public class MainController extends ViewController {
    @Override
    protected int layoutId() {
        return R.layout.root_layout;
    }
}
