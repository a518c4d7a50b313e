/*
 * Listener registered through IObservableRouter to receive Scoop RouteChange events.
 */
package com.dalvolia.android.Interfaces;

import com.lyft.scoop.RouteChange;

public interface IRouterScoopChangedObserver {
    void onScoopChanged(RouteChange routeChange);
}
