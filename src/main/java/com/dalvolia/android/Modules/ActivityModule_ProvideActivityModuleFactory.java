/*
 * Factory that returns the ActivityModule it wraps, obtained through the module's own provider
 * method.
 */
package com.dalvolia.android.Modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ActivityModule_ProvideActivityModuleFactory implements Factory<ActivityModule> {
  private final ActivityModule module;

  public ActivityModule_ProvideActivityModuleFactory(ActivityModule module) {
    this.module = module;
  }

  @Override
  public ActivityModule get() {  
    // checkNotNull throws a NullPointerException with this message if the provider returns null;
    // here the provider returns the module itself.
    return Preconditions.checkNotNull(module.provideActivityModule(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ActivityModule> create(ActivityModule module) {
    return new ActivityModule_ProvideActivityModuleFactory(module);
  }
}
