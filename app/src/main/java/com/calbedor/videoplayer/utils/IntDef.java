/*
 * Defines a meta-annotation, kept only in source, that other annotation types carry to hold a flag
 * and long values.
 */
package com.calbedor.videoplayer.utils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 整形注解，用于限制参数的范围
 */
@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.ANNOTATION_TYPE})
public @interface IntDef {

    boolean flag() default false;

    // Empty unless the using annotation supplies values.
    long[] value() default {};

}
