/*
 * Contract the scooper drives in order: configureScope adds services to the builder first, then
 * getController chooses the screen's controller class.
 */
package com.dalvolia.android.Dagger;

import com.lyft.scoop.Scoop;
import com.lyft.scoop.Screen;
import com.lyft.scoop.ViewController;

public interface Injector {
    void configureScope(Scoop.Builder builder, Scoop parentScoop);
    Class<? extends ViewController> getController(Screen screen);
}
