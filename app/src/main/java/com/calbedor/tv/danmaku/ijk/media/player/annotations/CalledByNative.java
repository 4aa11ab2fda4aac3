/*
 * Marks methods invoked from native code; CLASS retention keeps it in class files but not at
 * runtime.
 */
package com.calbedor.tv.danmaku.ijk.media.player.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation for methods called by native code.
 */
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD})
public @interface CalledByNative {
    // Optional label, empty by default.
    String value() default "";
}
