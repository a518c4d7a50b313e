/*
 * Supplies the menu bar layout to a BaseController subclass injected through ControllerInjector.
 */
package com.dalvolia.android.Controllers;

import com.dalvolia.android.Dagger.InjectThat;
import com.dalvolia.android.R;

@InjectThat(ControllerInjector.class)
public class MenuBarController extends BaseController {

    @Override
    protected int layoutId() {
        return R.layout.menu_bar_layout;
    }
}
