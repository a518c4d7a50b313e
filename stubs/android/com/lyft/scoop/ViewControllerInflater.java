// Stand-in for the Scoop library (com.lyft.scoop), written for this project from its callers.
package com.lyft.scoop;

import android.view.View;
import android.view.ViewGroup;

/** Creates a controller, inflates its layoutId() in the scoop and ties the two together. */
public class ViewControllerInflater {

    public View inflateViewController(Scoop scoop, Class<? extends ViewController> viewControllerClass,
            ViewGroup container) {
        ViewController controller;
        try {
            controller = viewControllerClass.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new RuntimeException("Cannot create " + viewControllerClass.getName(), e);
        }
        View view = scoop.inflate(controller.layoutId(), container, false);
        controller.bindTo(scoop, view);
        return view;
    }
}
