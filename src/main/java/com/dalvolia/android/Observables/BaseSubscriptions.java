package com.dalvolia.android.Observables;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * Holds the subscriptions of one owner so that they can be ended together. unsubscribe() ends the
 * current ones and leaves the holder usable, so add() may be called again afterwards.
 */
public class BaseSubscriptions {
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public <T> Subscription add(Observable<T> observable, Action1<? super T> action) {
        Subscription sub = observable.subscribe(action);
        subscriptions.add(sub);
        return sub;
    }

    public void remove(Subscription sub) {
        if (sub != null) {
            subscriptions.remove(sub);
        }
    }

    public void unsubscribe() {
        subscriptions.clear();
    }
}
