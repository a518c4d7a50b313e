// Stand-in for AppState's RxAppState: emits FOREGROUND/BACKGROUND as the app's activities start and stop.
package com.jenzz.appstate;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import rx.Emitter;
import rx.Observable;

public final class RxAppState {

    private RxAppState() {
    }

    /**
     * Emits on transitions only, on the main thread, starting from the foreground (it is meant to
     * be subscribed while an activity is shown). BACKGROUND comes when the last started activity
     * stops, unless it is stopping for a configuration change; FOREGROUND comes with the next
     * activity start after that. Unsubscribing unregisters the callbacks.
     */
    public static Observable<AppState> monitor(final Application application) {
        return Observable.create(emitter -> {
            Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
                // Activities started since subscribing; one already started then is not counted,
                // so the count never goes below zero.
                private int started = 0;
                private boolean background = false;

                @Override
                public void onActivityStarted(Activity activity) {
                    started++;
                    if (background) {
                        background = false;
                        emitter.onNext(AppState.FOREGROUND);
                    }
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    started = Math.max(0, started - 1);
                    if (started == 0 && !background && !activity.isChangingConfigurations()) {
                        background = true;
                        emitter.onNext(AppState.BACKGROUND);
                    }
                }

                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }
            };
            application.registerActivityLifecycleCallbacks(callbacks);
            emitter.setCancellation(() -> application.unregisterActivityLifecycleCallbacks(callbacks));
        }, Emitter.BackpressureMode.BUFFER);
    }
}
