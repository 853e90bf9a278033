/*
 * Replacement for the Realtime Database's annotation: stored properties without a matching field
 * are left out when a value is read, which DataSnapshot.getValue does for every class.
 */
package com.google.firebase.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface IgnoreExtraProperties {
}
