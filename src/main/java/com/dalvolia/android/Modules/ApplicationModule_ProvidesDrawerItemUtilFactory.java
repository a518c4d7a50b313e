/*
 * Factory that produces a DrawerItemUtil from the wrapped ApplicationModule; get() adds a null
 * check and the static proxy does not.
 */
package com.dalvolia.android.Modules;

import com.dalvolia.android.Drawer.DrawerItemUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvidesDrawerItemUtilFactory implements Factory<DrawerItemUtil> {
  private final ApplicationModule module;

  public ApplicationModule_ProvidesDrawerItemUtilFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public DrawerItemUtil get() {  
    // Each get() calls providesDrawerItemUtil() again; a null result throws a NullPointerException
    // with this message.
    return Preconditions.checkNotNull(module.providesDrawerItemUtil(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DrawerItemUtil> create(ApplicationModule module) {
    return new ApplicationModule_ProvidesDrawerItemUtilFactory(module);
  }

  /**
   * Calls the module directly for callers that already hold one, without going through the factory
   * or the null check.
   */
  public static DrawerItemUtil proxyProvidesDrawerItemUtil(ApplicationModule instance) {
    return instance.providesDrawerItemUtil();
  }
}
