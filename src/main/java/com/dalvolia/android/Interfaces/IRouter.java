/*
 * Navigation contract over Scoop screens that adds push, reset, replace, back and active-screen
 * queries to observer registration.
 */
package com.dalvolia.android.Interfaces;

import com.lyft.scoop.Screen;

import java.util.List;

public interface IRouter extends IObservableRouter {
    void goTo(Screen screen);
    void resetTo(Screen screen);
    void replaceWith(Screen screen);
    void replaceAllWith(List<Screen> screens);

    boolean goBack();

    boolean hasActiveScreen();
}
