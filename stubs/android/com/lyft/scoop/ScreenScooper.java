// Stand-in for the Scoop library (com.lyft.scoop), written for this project from its callers.
package com.lyft.scoop;

/** Makes the scoop of a screen, a child of the router's scoop. Subclasses add services. */
public class ScreenScooper {

    Scoop create(Scoop parent, Screen screen) {
        Scoop.Builder builder = new Scoop.Builder(screen.getClass().getSimpleName(), parent)
                .service(Screen.SERVICE_NAME, screen);
        return addServices(builder, screen, parent);
    }

    /** Adds the screen's services to builder and builds it; parent may be null. */
    protected Scoop addServices(Scoop.Builder builder, Screen screen, Scoop parent) {
        return builder.build();
    }
}
