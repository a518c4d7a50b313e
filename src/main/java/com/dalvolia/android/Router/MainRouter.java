/*
 * Top-level router that keeps only LandingScreen on its own stack and hands every other screen to
 * the injected page router, which also handles back navigation first.
 */
package com.dalvolia.android.Router;

import androidx.annotation.NonNull;

import com.dalvolia.android.Dagger.DaggerScreenScooper;
import com.dalvolia.android.DalvoLiaApplication;
import com.dalvolia.android.Screens.LandingScreen;
import com.dalvolia.android.Screens.RootScreen;
import com.lyft.scoop.Screen;

import javax.inject.Inject;
import javax.inject.Named;

public class MainRouter extends BaseRouter {

    @Named("page")
    @Inject
    PageRouter pageRouter;

    MainRouter(@NonNull DaggerScreenScooper screenScooper) {
        super(screenScooper);
        // Fills pageRouter through the application component before any navigation can run.
        DalvoLiaApplication.getApplicationComponent().inject(this);
    }

    @Inject
    MainRouter(@NonNull DaggerScreenScooper screenScooper, boolean persistBackstack) {
        super(screenScooper, persistBackstack);
        DalvoLiaApplication.getApplicationComponent().inject(this);
    }

    @Override
    public void goTo(Screen screen) {
        // A LandingScreen goes on this router, then the page router gets a fresh RootScreen, which
        // PageRouter lays out across its own child routers.
        if (screen instanceof LandingScreen) {
            super.goTo(screen);
            pageRouter.goTo(new RootScreen());
        } else {
            pageRouter.goTo(screen);
        }
    }

    @Override
    public boolean goBack() {
        // The page router tries to pop first; this router pops its own stack only when the page
        // router returns false.
        if (pageRouter.goBack()) {
           return true;
        }
        return super.goBack();
    }
}
