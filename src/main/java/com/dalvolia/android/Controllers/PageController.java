/*
 * Supplies the page layout to a Scoop view controller with no injection or extra state.
 */
package com.dalvolia.android.Controllers;

import com.dalvolia.android.R;
import com.lyft.scoop.ViewController;

public class PageController extends ViewController{
    public PageController() {
        super();
    }

    @Override
    protected int layoutId() {
        return R.layout.page;
    }
}
