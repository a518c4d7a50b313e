/*
 * Gives RouterUIContainer the router bound under the name page, which is typed as PageRouter.
 */
package com.dalvolia.android.UIContainers;

import android.content.Context;
import android.util.AttributeSet;

import com.dalvolia.android.DalvoLiaApplication;
import com.dalvolia.android.Router.PageRouter;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Hosts the page router's screens.
 */
public class PageUIContainer extends RouterUIContainer {

  @Inject @Named("page") PageRouter router;

  public PageUIContainer(Context context, AttributeSet attrs) {
    super(context, attrs);
    DalvoLiaApplication.getApplicationComponent().inject(this);
  }

  /**
   * The override narrows the return type to PageRouter, which the language allows because
   * PageRouter must be a BaseRouter.
   */
  @Override protected PageRouter router() {
    return router;
  }
}
