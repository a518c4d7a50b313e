/*
 * Callback for a selected package item, with a flag for updating all.
 */
package com.dalvolia.android.Interfaces;

public interface PackageItemListener {

    void onPackageItemSelected(Object pi, boolean updateAll);

}
