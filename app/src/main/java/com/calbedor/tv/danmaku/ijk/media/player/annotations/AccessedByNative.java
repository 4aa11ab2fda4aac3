package com.calbedor.tv.danmaku.ijk.media.player.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation for fields accessed by native methods.
 */
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.FIELD})
public @interface AccessedByNative {
}
