// Stand-in for the Scoop library (com.lyft.scoop), written for this project from its callers.
package com.lyft.scoop;

/**
 * A navigation destination. Subclasses carry their arguments as fields and name their controller
 * with @Controller (and optionally @EnterTransition / @ExitTransition).
 */
public abstract class Screen {

    /** Service name under which ScreenScooper stores the screen in its scoop. */
    static final String SERVICE_NAME = Screen.class.getName();

    /** The controller class from @Controller, or null if the screen has none. */
    public Class<? extends ViewController> getController() {
        Controller controller = getClass().getAnnotation(Controller.class);
        return controller == null ? null : controller.value();
    }

    /** The screen whose scoop the controller was inflated in; T is the caller's screen type. */
    public static <T extends Screen> T fromController(ViewController controller) {
        return controller.getScoop().findService(SERVICE_NAME);
    }
}
