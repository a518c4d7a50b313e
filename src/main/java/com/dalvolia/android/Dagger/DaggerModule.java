/*
 * Runtime-retained annotation for types that carries one class reference as its required value.
 */
package com.dalvolia.android.Dagger;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface DaggerModule {
    Class<?> value();
}
