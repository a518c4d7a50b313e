/*
 * Callback contract for objects that follow the host activity's lifecycle, permission results,
 * background sync completion, router navigation and screen changes. The methods mirror Activity
 * callbacks, and only onRouterWillGoBack returns a value to its caller.
 */
package com.dalvolia.android.Interfaces;

import android.content.Intent;
import android.os.Bundle;

import com.lyft.scoop.RouteChange;

public interface IActivityLifeCycleObserver {

    void onActivityNewIntent(Intent intent);
    void onActivityCreate(Bundle savedInstances);
    void onActivityStart();
    void onActivityResume();
    void onActivityPause();
    void onActivityStop();
    void onActivityDestroy();

    //Faz coisas quando trocar de router;
    void onRouterWillGoTo();

    boolean onRouterWillGoBack();

    void onBackgroundSyncCompleted();

    void onActivityRequestPermissionsResult(int code, String[] permissions, int[] grantResults);

    void onScreenChange(RouteChange routeChange);
}
