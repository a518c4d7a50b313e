// Stand-in for the Scoop library (com.lyft.scoop), written for this project from its callers.
package com.lyft.scoop;

/** ENTER: a screen is shown going forward; EXIT: going back towards an earlier screen. */
public enum TransitionDirection {
    ENTER,
    EXIT
}
