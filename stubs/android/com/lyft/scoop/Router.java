// Stand-in for the Scoop library (com.lyft.scoop), written for this project from its callers.
package com.lyft.scoop;

import java.util.ArrayList;
import java.util.List;

/**
 * A back stack of screens, each with its own scoop (made by the ScreenScooper as a child of the
 * scoop given to onCreate). Every change is reported to onScoopChanged, which subclasses forward
 * to a UiContainer.
 */
public abstract class Router {

    private final ScreenScooper screenScooper;
    private final boolean persistBackstack;
    private final List<Screen> screens = new ArrayList<>();
    private final List<Scoop> scoops = new ArrayList<>();
    private Scoop parentScoop;

    public Router(ScreenScooper screenScooper) {
        this(screenScooper, false);
    }

    /**
     * persistBackstack: whether the back stack survives onCreate (a new host scoop, e.g. a new
     * activity); if not, onCreate empties it.
     */
    public Router(ScreenScooper screenScooper, boolean persistBackstack) {
        this.screenScooper = screenScooper;
        this.persistBackstack = persistBackstack;
    }

    /** Sets the parent scoop of the screens' scoops. A kept back stack is re-scooped and its top re-shown. */
    public void onCreate(Scoop scoop) {
        parentScoop = scoop;
        if (!persistBackstack) {
            truncate(0);
            return;
        }
        if (screens.isEmpty()) {
            return;
        }
        for (int i = 0; i < screens.size(); i++) {
            scoops.get(i).destroy();
            scoops.set(i, screenScooper.create(parentScoop, screens.get(i)));
        }
        onScoopChanged(new RouteChange(top(scoops), top(screens), null, TransitionDirection.ENTER));
    }

    /** Pushes screen. */
    public void goTo(Screen screen) {
        Screen previous = top(screens);
        push(screen);
        changed(previous, TransitionDirection.ENTER);
    }

    /** Pops the top screen; false (and nothing done) when fewer than two screens are stacked. */
    public boolean goBack() {
        if (screens.size() < 2) {
            return false;
        }
        Screen previous = top(screens);
        truncate(screens.size() - 1);
        changed(previous, TransitionDirection.EXIT);
        return true;
    }

    /**
     * Goes back to screen: drops the topmost stacked screen of the same class and everything above
     * it (or the whole stack if there is none) and puts screen on top.
     */
    public void resetTo(Screen screen) {
        Screen previous = top(screens);
        int index = screens.size() - 1;
        while (index >= 0 && screens.get(index).getClass() != screen.getClass()) {
            index--;
        }
        truncate(Math.max(index, 0));
        push(screen);
        changed(previous, TransitionDirection.EXIT);
    }

    /** Replaces the whole stack with screens (last one on top). */
    public void replaceAllWith(Screen... screens) {
        Screen previous = top(this.screens);
        truncate(0);
        for (Screen screen : screens) {
            push(screen);
        }
        changed(previous, TransitionDirection.ENTER);
    }

    public boolean hasActiveScreen() {
        return !screens.isEmpty();
    }

    /** Called after every change of the back stack. */
    protected abstract void onScoopChanged(RouteChange routeChange);

    private void push(Screen screen) {
        screens.add(screen);
        scoops.add(screenScooper.create(parentScoop, screen));
    }

    private void truncate(int size) {
        while (screens.size() > size) {
            screens.remove(screens.size() - 1);
            scoops.remove(scoops.size() - 1).destroy();
        }
    }

    private void changed(Screen previous, TransitionDirection direction) {
        onScoopChanged(new RouteChange(top(scoops), top(screens), previous, direction));
    }

    private static <T> T top(List<T> list) {
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }
}
