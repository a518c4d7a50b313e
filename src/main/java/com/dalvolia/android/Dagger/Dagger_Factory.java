/*
 * Dagger factory for Dagger objects: one shared, stateless factory instance, and each get call
 * constructs a new, self-injecting Dagger.
 */
package com.dalvolia.android.Dagger;

import dagger.internal.Factory;

public final class Dagger_Factory implements Factory<Dagger> {
  private static final Dagger_Factory INSTANCE = new Dagger_Factory();

  @Override
  public Dagger get() {
    return new Dagger();
  }

  public static Factory<Dagger> create() {
    return INSTANCE;
  }
}
