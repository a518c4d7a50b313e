/*
 * Runtime-retained type annotation naming the Injector class that DaggerScreenScooper instantiates
 * for a screen.
 */
package com.dalvolia.android.Dagger;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface InjectThat {
    /**
     * The class needs an accessible no-argument constructor, because the scooper creates it with
     * newInstance.
     */
    Class<? extends Injector> value();
}
