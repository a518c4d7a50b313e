/*
 * Receives Scoop RouteChange events and has the same signature as IRouterScoopChangedObserver, but
 * it is a separate type that cannot be used in its place.
 */
package com.dalvolia.android.Interfaces;

import com.lyft.scoop.RouteChange;

public interface ScoopChangedObserver {
    void onScoopChanged(RouteChange routeChange);
}
