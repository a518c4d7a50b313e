// Stand-in for the Scoop library (com.lyft.scoop), written for this project from its callers.
package com.lyft.scoop;

/** Told by a ScreenTransition once it has finished (and removed the old view). */
public interface TransitionListener {
    void onTransitionCompleted();
}
