/*
 * Source-only int constants for toast length, with values equal to Toast.LENGTH_SHORT and
 * LENGTH_LONG.
 */
package com.calbedor.uikit.toast;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface Duration {
   int LENGTH_SHORT = 0;
   int LENGTH_LONG = 1;
}
