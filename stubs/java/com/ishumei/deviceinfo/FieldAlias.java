/*
 * Stand-in for the device-fingerprint SDK's field annotation: the short name a field is sent as.
 */
package com.ishumei.deviceinfo;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FieldAlias {
    String value();
}
