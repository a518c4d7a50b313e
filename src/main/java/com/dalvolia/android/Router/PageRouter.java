/*
 * Runs a body router and a menu bar router alongside its own stack. A RootScreen resets all three,
 * and any other screen goes to the body router only.
 */
package com.dalvolia.android.Router;

import androidx.annotation.NonNull;

import com.dalvolia.android.DalvoLiaApplication;
import com.dalvolia.android.Screens.LandingScreen;
import com.dalvolia.android.Screens.MenuBarScreen;
import com.dalvolia.android.Screens.RootScreen;
import com.lyft.scoop.Screen;
import com.lyft.scoop.ScreenScooper;

import javax.inject.Inject;
import javax.inject.Named;

public class PageRouter extends BaseRouter {

    @Named("pageBody")
    @Inject
    BaseRouter bodyRouter;

    @Named("menuBarRouter")
    @Inject
    BaseRouter menuBarRouter;

    PageRouter(@NonNull ScreenScooper screenScooper) {
        super(screenScooper);
        // Both child routers are set here by the application component, before goTo or goBack can
        // use them.
        DalvoLiaApplication.getApplicationComponent().inject(this);
    }

    PageRouter(@NonNull ScreenScooper screenScooper, boolean persistBackstack) {
        super(screenScooper, persistBackstack);
        DalvoLiaApplication.getApplicationComponent().inject(this);
    }

    @Override
    public void goTo(Screen screen) {
        if (screen instanceof RootScreen) {
            // Order: this router shows the landing screen, then the menu bar router gets a new
            // MenuBarScreen, then the body router gets the root; each step is its own navigation.
            super.goTo(new LandingScreen());
            menuBarRouter.goTo(new MenuBarScreen());
            bodyRouter.goTo(screen);
        } else {
            bodyRouter.goTo(screen);
        }
    }

    @Override
    public boolean goBack() {
        // The menu bar pops on every back press and its result is ignored. The body router then
        // decides, and this router pops only when the body router cannot.
        menuBarRouter.goBack();
        if (bodyRouter.goBack()) {
            return true;
        }
        return super.goBack();
    }
}
