/*
 * Factory that asks the wrapped RouterFactory for a PageRouter on each get().
 */
package com.dalvolia.android.Router;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RouterFactory_ProvidePageRouterFactory implements Factory<PageRouter> {
  private final RouterFactory module;

  public RouterFactory_ProvidePageRouterFactory(RouterFactory module) {  
    this.module = module;
  }

  @Override
  public PageRouter get() {  
    // Each get() builds a new PageRouter, which also injects its child routers; a null result
    // throws a NullPointerException with this message.
    return Preconditions.checkNotNull(module.providePageRouter(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PageRouter> create(RouterFactory module) {
    return new RouterFactory_ProvidePageRouterFactory(module);
  }
}
