// Stand-in for the Scoop library (com.lyft.scoop), written for this project from its callers.
package com.lyft.scoop;

import android.view.View;
import android.view.ViewGroup;

/** Makes the view of a screen from its @Controller; used by UiContainer. */
public class LayoutInflater {

    private final ViewControllerInflater viewControllerInflater = new ViewControllerInflater();

    public View inflateView(Scoop scoop, Screen screen, ViewGroup container) {
        return viewControllerInflater.inflateViewController(scoop, screen.getController(), container);
    }
}
