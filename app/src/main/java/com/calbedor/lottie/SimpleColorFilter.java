/*
 * Tints with a single color: SRC_ATOP draws it only over already-drawn pixels and keeps their
 * alpha.
 */
package com.calbedor.lottie;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.annotation.ColorInt;

public class SimpleColorFilter extends PorterDuffColorFilter {
  public SimpleColorFilter(@ColorInt int color) {
    super(color, PorterDuff.Mode.SRC_ATOP);
  }
}
