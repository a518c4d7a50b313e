/*
 * Dagger objects inject themselves from the application component on construction and can be
 * looked up as the "screen" service of a Scoop, given directly or found from a view.
 */
package com.dalvolia.android.Dagger;

import android.view.View;

import com.dalvolia.android.DalvoLiaApplication;
import com.lyft.scoop.Scoop;

import javax.inject.Inject;

public class Dagger {

  /**
   * Same key string as DaggerScreenScooper.SCREEN_CONTROLLER, so these lookups read the service
   * that scooper registers.
   */
  public static final String SERVICE_NAME = "screen";

  @Inject
  public Dagger() {
    DalvoLiaApplication.getApplicationComponent().inject(this);
  }

  public static <T> T fromScoop(Scoop scoop) {
    return scoop.findService(Dagger.SERVICE_NAME);
  }

  public static Dagger fromView(View view) {
    Scoop scoop = Scoop.fromView(view);
    return scoop.findService(Dagger.SERVICE_NAME);
  }
}
