// Stand-in for the Scoop library (com.lyft.scoop), written for this project from its callers.
package com.lyft.scoop;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Names the ViewController class that shows the annotated Screen. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Controller {
    Class<? extends ViewController> value();
}
