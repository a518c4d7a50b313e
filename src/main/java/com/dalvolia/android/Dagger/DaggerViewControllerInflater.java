/*
 * Scoop view-controller inflater subclass whose single override calls the parent with the same
 * parent scoop, controller class and container, adding no behavior of its own.
 */
package com.dalvolia.android.Dagger;

import android.view.View;
import android.view.ViewGroup;

import com.lyft.scoop.Scoop;
import com.lyft.scoop.ViewController;
import com.lyft.scoop.ViewControllerInflater;

public class DaggerViewControllerInflater extends ViewControllerInflater {

    @Override
    public View inflateViewController(Scoop parentScoop, Class<? extends ViewController> viewControllerClass, ViewGroup container) {
        return super.inflateViewController(parentScoop, viewControllerClass, container);
    }

}
