/*
 * A source-only meta-annotation for annotation types, listing the allowed String constants.
 */
package com.calbedor.location.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 注解
 */
@Target(ElementType.ANNOTATION_TYPE)
@Retention(RetentionPolicy.SOURCE)
public @interface StringDef {
    String[] value() default {};
}
