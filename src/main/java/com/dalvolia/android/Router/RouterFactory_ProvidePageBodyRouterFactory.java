/*
 * Factory that asks the wrapped RouterFactory for the page body BaseRouter on each get().
 */
package com.dalvolia.android.Router;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RouterFactory_ProvidePageBodyRouterFactory implements Factory<BaseRouter> {
  private final RouterFactory module;

  public RouterFactory_ProvidePageBodyRouterFactory(RouterFactory module) {  
    this.module = module;
  }

  @Override
  public BaseRouter get() {  
    // Each get() runs providePageBodyRouter() again, which builds a new router; a null result
    // throws a NullPointerException with this message.
    return Preconditions.checkNotNull(module.providePageBodyRouter(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<BaseRouter> create(RouterFactory module) {
    return new RouterFactory_ProvidePageBodyRouterFactory(module);
  }
}
