package com.calbedor.net.dns.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Source retention only: it is checked at build time and absent from class files. It is meant to
 * be placed on other annotations.
 */
@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.ANNOTATION_TYPE})
public @interface IntDef {

    /**
     * Defines the allowed constants for this element
     */
    long[] value() default
            {};

    /**
     * Whether any other values than the ones defined are allowed.
     * By default, this is <b>false</b>, meaning that only the allowed values
     * are allowed. However, by setting {@code flag} to <b>true</b>, other
     * values may be allowed.
     */
    boolean flag() default false;

}
