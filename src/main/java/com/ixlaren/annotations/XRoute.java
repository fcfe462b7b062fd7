package com.ixlaren.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a screen or an XProvider reachable through XRouter under path ("/group/..."); its route
 * tables are in com.ixlaren.xrouter.routes.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface XRoute {
    String path();

    String group() default "";
}
