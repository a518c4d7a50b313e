/*
 * Builds a screen's Scoop from the InjectThat annotation on the screen's controller class. The
 * named Injector is created by reflection, configures the builder against the parent scope, and
 * picks the controller class registered under the "screen" key.
 */
package com.dalvolia.android.Dagger;

import com.lyft.scoop.Scoop;
import com.lyft.scoop.Screen;
import com.lyft.scoop.ScreenScooper;

public class DaggerScreenScooper extends ScreenScooper {

    @Override
    protected Scoop addServices(Scoop.Builder builder, Screen screen, Scoop parent) {

        InjectThat annotation = screen.getController().getAnnotation(InjectThat.class);

        if (parent != null) {
            Dagger dagger = Dagger.fromScoop(parent);
        }

        // Any failure is rethrown as a RuntimeException naming the controller, including a missing
        // annotation, an Injector without a usable no-arg constructor, or an error inside the
        // injector.
        try {
            Injector injector = annotation.value().newInstance();
            injector.configureScope(builder, parent);
            return builder.service(SCREEN_CONTROLLER, injector.getController(screen)).build();
        } catch (Throwable throwable) {
            throw new RuntimeException("Injector not specified for " + screen.getController().getSimpleName(), throwable);
        }
    }

    public static final String SCREEN_CONTROLLER = "screen";
}
