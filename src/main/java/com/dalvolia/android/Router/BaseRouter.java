/*
 * Scoop router that publishes each route change on an RxJava subject and ties navigation to the
 * activity. Going back can be refused, going forward sends a notice first and closes the drawer
 * afterwards, and route changes switch the action bar back button.
 */
package com.dalvolia.android.Router;

import androidx.annotation.NonNull;

import com.dalvolia.android.Activities.BaseActivity;
import com.dalvolia.android.Activities.MainActivity;
import com.dalvolia.android.Screens.HomeScreen;
import com.lyft.scoop.RouteChange;
import com.lyft.scoop.Router;
import com.lyft.scoop.Scoop;
import com.lyft.scoop.Screen;
import com.lyft.scoop.ScreenScooper;
import com.lyft.scoop.TransitionDirection;

import javax.inject.Inject;

import rx.BackpressureOverflow;
import rx.Observable;
import rx.subjects.BehaviorSubject;

public class BaseRouter extends Router {
    /**
     * A BehaviorSubject replays the latest route change to each new subscriber.
     */
    private final BehaviorSubject<RouteChange> screenChangeSubject = BehaviorSubject.create();

    BaseRouter(@NonNull final ScreenScooper screenScooper) {
        super(screenScooper);
    }

    @Inject
    BaseRouter(@NonNull final ScreenScooper screenScooper, boolean persistBackstack) {
        super(screenScooper, persistBackstack);
    }

    public Observable<RouteChange> observeScreenChange() {
        // Buffers at most two changes for a slow subscriber; on overflow the oldest change is
        // dropped and the empty callback runs.
        return screenChangeSubject.onBackpressureBuffer(2, () -> {
        }, BackpressureOverflow.ON_OVERFLOW_DROP_OLDEST);
    }

    public boolean goBack() {
        // The Scoop stack pops only if this activity-level check allows it; otherwise the stack is
        // left as it is and false is returned.
        if (BaseActivity.onRouterWillGoBack()) {
            return super.goBack();
        }
        return false;
    }

    @Override
    public void goTo(Screen screen) {
        BaseActivity.onRouterWillGoTo();
        super.goTo(screen);
        MainActivity.closeDrawer();
    }

    @Override
    protected void onScoopChanged(RouteChange routeChange) {

        screenChangeSubject.onNext(routeChange);

        // Shows the back button when a screen enters on top of an earlier one, and hides it when
        // an exit lands on HomeScreen; any other change leaves the button as it was.
        if (routeChange.direction == TransitionDirection.ENTER && routeChange.previous != null) {
            MainActivity.showActionBarBackButton(true);
        }
        if (routeChange.direction == TransitionDirection.EXIT && routeChange.next instanceof HomeScreen) {
            MainActivity.showActionBarBackButton(false);
        }

    }

    @Override
    public void onCreate(Scoop scoop) {
        super.onCreate(scoop);
    }
}
