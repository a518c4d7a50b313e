/*
 * Factory that produces a DaggerScreenScooper from the wrapped ApplicationModule, plus a static
 * helper that calls the same provider method directly.
 */
package com.dalvolia.android.Modules;

import com.dalvolia.android.Dagger.DaggerScreenScooper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvideDaggerScreenScooperFactory implements Factory<DaggerScreenScooper> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideDaggerScreenScooperFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public DaggerScreenScooper get() {  
    // Delegates to the module on each get() and throws a NullPointerException with this message if
    // the module returns null.
    return Preconditions.checkNotNull(module.provideDaggerScreenScooper(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DaggerScreenScooper> create(ApplicationModule module) {
    return new ApplicationModule_ProvideDaggerScreenScooperFactory(module);
  }

  /**
   * Unlike get(), this path has no null check and returns whatever the module gives.
   */
  public static DaggerScreenScooper proxyProvideDaggerScreenScooper(ApplicationModule instance) {
    return instance.provideDaggerScreenScooper();
  }
}
