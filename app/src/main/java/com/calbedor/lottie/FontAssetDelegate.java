package com.calbedor.lottie;

import android.graphics.Typeface;

/**
 * Delegate to provide a typeface or redirect the font path.
 */
public class FontAssetDelegate {
  /**
   * Override this to provide the font path for the given font family.
   */
  public String getFontPath(String fontFamily) {
    // Both methods return null by default, so a subclass overrides only the one it needs.
    return null;
  }

  /**
   * Override this to provide a typeface for the given font family, or return null if it cannot provide one.
   */
  public Typeface fetchFont(String fontFamily) {
    return null;
  }
}
