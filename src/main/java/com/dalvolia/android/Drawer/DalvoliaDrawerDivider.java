/*
 * Drawer divider item that keeps the library's divider binding but inflates the app's own
 * drawer_divider layout instead of the default.
 */
package com.dalvolia.android.Drawer;

import com.dalvolia.android.R;
import com.mikepenz.materialdrawer.model.DividerDrawerItem;

public class DalvoliaDrawerDivider extends DividerDrawerItem {

    @Override
    public void bindView(DividerDrawerItem.ViewHolder viewHolder) {
        super.bindView(viewHolder);
        viewHolder.itemView.getLayoutParams();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.drawer_divider;
    }
}
