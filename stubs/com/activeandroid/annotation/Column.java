/*
 * Replacement for ActiveAndroid's Column annotation: the column a Model's field is read from.
 */
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    /**
     * No default here; ActiveAndroid's name() has one.
     */
    String name();
}
