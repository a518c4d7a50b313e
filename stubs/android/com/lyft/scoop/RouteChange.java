// Stand-in for the Scoop library (com.lyft.scoop), written for this project from its callers.
package com.lyft.scoop;

/** One navigation step of a Router, handed to Router.onScoopChanged and then to UiContainer.goTo. */
public final class RouteChange {
    /** The screen now on top of the back stack. */
    public final Screen next;
    /** The screen that was on top before (null if the stack was empty). */
    public final Screen previous;
    public final TransitionDirection direction;
    /** The scoop of next, made by the router's ScreenScooper. */
    final Scoop scoop;

    RouteChange(Scoop scoop, Screen next, Screen previous, TransitionDirection direction) {
        this.scoop = scoop;
        this.next = next;
        this.previous = previous;
        this.direction = direction;
    }
}
