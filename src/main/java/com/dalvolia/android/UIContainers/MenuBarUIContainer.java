/*
 * Gives RouterUIContainer the router bound under the name menuBarRouter. The base class subscribes
 * to that router's screen changes whenever this container is attached.
 */
package com.dalvolia.android.UIContainers;

import android.content.Context;
import android.util.AttributeSet;

import com.dalvolia.android.DalvoLiaApplication;
import com.dalvolia.android.Router.BaseRouter;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Hosts the menu bar router's screens.
 */
public class MenuBarUIContainer extends RouterUIContainer {

  @Inject @Named("menuBarRouter") BaseRouter router;

  public MenuBarUIContainer(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Injection happens here so that router is already set when attachment calls router().
    DalvoLiaApplication.getApplicationComponent().inject(this);
  }

  @Override protected BaseRouter router() {
    return router;
  }
}
