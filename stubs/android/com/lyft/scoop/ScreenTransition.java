// Stand-in for the Scoop library (com.lyft.scoop), written for this project from its callers.
package com.lyft.scoop;

import android.view.View;
import android.view.ViewGroup;

/**
 * Swaps two views inside a UiContainer. When called, "to" is already a child of root (laid out);
 * "from" (the old view, may be null) must be removed from root by the transition, which then calls
 * listener.onTransitionCompleted(). Implementations need a public no-argument constructor.
 */
public interface ScreenTransition {
    void performTranslate(ViewGroup root, View from, View to, TransitionListener listener);
}
