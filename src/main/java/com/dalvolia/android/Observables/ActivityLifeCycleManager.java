/*
 * Relays activity lifecycle, permission, new-intent, sync and router events to every registered
 * observer, in the order they registered. observe, stopObserving and clear edit the same list that
 * these loops walk. onRouterWillGoBack is the only relay that collects answers, and it combines
 * the observers' replies into one yes or no.
 */
package com.dalvolia.android.Observables;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.annimon.stream.Stream;
import com.dalvolia.android.Interfaces.IActivityLifeCycleObserver;
import com.lyft.scoop.RouteChange;

import java.util.ArrayList;
import java.util.List;

public class ActivityLifeCycleManager {

    public static enum ActivityLifeCycleState {
        ON_CREATE,
        ON_RESUME,
        ON_ACTIVITY_RESULT,
        ON_START,
        ON_STOP,
        ON_RESTORE_INSTANCE_STATE,
        ON_PAUSE,
        ON_DESTROY
    }

    private static ActivityLifeCycleManager instance;
    /**
     * Registration order is the order of notification, and the list accepts duplicates and null
     * entries.
     */
    private final List<IActivityLifeCycleObserver> lifeCycleObservers;

    public ActivityLifeCycleManager() {
        lifeCycleObservers = new ArrayList<>();
        instance = this;
    }

    public void onCreate(Bundle savedInstanceState) {
        Stream.of(lifeCycleObservers).forEach(m -> m.onActivityCreate(savedInstanceState));
    }

    public void onResume() {
        Stream.of(lifeCycleObservers).forEach(m -> m.onActivityResume());
    }

    public void onPause() {
        Stream.of(lifeCycleObservers).forEach(m -> m.onActivityPause());
    }

    public void onDestroy() {
        Stream.of(lifeCycleObservers).forEach(m -> m.onActivityDestroy());
    }

    public void onStop() {
        Stream.of(lifeCycleObservers).forEach(m -> m.onActivityStop());
    }

    public void onStart() {
        Stream.of(lifeCycleObservers).forEach(m -> m.onActivityStart());
    }

    public void observe(IActivityLifeCycleObserver observer) {
        // There is no duplicate check. An observer added twice is notified twice and needs two
        // stopObserving calls before it is fully removed.
        lifeCycleObservers.add(observer);
    }

    public void onBackgroundSyncCompleted() {
        Stream.of(lifeCycleObservers).forEach(m -> m.onBackgroundSyncCompleted());
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (IActivityLifeCycleObserver obsv : lifeCycleObservers) {
            // Null entries are skipped here and in the other explicit for-loops.
            if (obsv != null) {
                obsv.onActivityRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    public void stopObserving(IActivityLifeCycleObserver observer) {
        // List.remove(Object) drops only the first equal entry and does nothing if the observer is
        // absent.
        lifeCycleObservers.remove(observer);
    }

    public void onScreenChange(RouteChange data) {
        Log.i("LOL", "LOL");
        for (IActivityLifeCycleObserver obsv : lifeCycleObservers) {
            if (obsv != null) {
                obsv.onScreenChange(data);
            }
        }
    }

    public void onRouterWillGoTo() {
        for (IActivityLifeCycleObserver obsv : lifeCycleObservers) {
            if (obsv != null) {
                obsv.onRouterWillGoTo();
            }
        }
    }

    public boolean onRouterWillGoBack() {
        // Starts as true, so an empty list, or one holding only nulls, allows going back.
        boolean goBack = true;
        for (IActivityLifeCycleObserver obsv : lifeCycleObservers) {
            // There is no early exit, so every non-null observer is asked even after one refuses.
            // Example: replies of true, false, true call all three observers and return false.
            if (obsv != null && !obsv.onRouterWillGoBack()) {
                goBack = false;
            }
        }
        return goBack;
    }

    public void clear() {
        // After this call every relay does nothing until observers register again.
        lifeCycleObservers.clear();
    }

    public void onActivityNewIntent(Intent intent) {
        for (IActivityLifeCycleObserver obsv : lifeCycleObservers) {
            if (obsv != null) {
                obsv.onActivityNewIntent(intent);
            }
        }
    }
}
