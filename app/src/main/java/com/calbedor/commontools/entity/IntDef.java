/*
 * Source-only annotation, applicable only to other annotation types, holding a list of long values
 * (empty by default) and a boolean flag that defaults to false.
 */
package com.calbedor.commontools.entity;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.ANNOTATION_TYPE})
public @interface IntDef {
    long[] value() default {};
    boolean flag() default false;
}
