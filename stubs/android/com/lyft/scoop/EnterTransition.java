// Stand-in for the Scoop library (com.lyft.scoop), written for this project from its callers.
package com.lyft.scoop;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Transition a UiContainer runs when the annotated Screen is entered (TransitionDirection.ENTER). */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface EnterTransition {
    Class<? extends ScreenTransition> value();
}
