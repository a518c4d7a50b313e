/*
 * Factory that asks the wrapped ActivityModule for a DBConnect each time get() is called.
 */
package com.dalvolia.android.Modules;

import com.dalvolia.android.DBConnect;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ActivityModule_ProvideDBFactory implements Factory<DBConnect> {
  private final ActivityModule module;

  public ActivityModule_ProvideDBFactory(ActivityModule module) {
    this.module = module;
  }

  @Override
  public DBConnect get() {  
    // Each get() calls provideDB() again. If that call returns null, checkNotNull throws a
    // NullPointerException with this message.
    return Preconditions.checkNotNull(module.provideDB(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DBConnect> create(ActivityModule module) {
    return new ActivityModule_ProvideDBFactory(module);
  }
}
