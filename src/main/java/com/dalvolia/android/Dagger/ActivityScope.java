/*
 * Runtime-retained Dagger scope annotation; bindings marked with it share one instance within
 * their component.
 */
package com.dalvolia.android.Dagger;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface ActivityScope {
}
