package com.calbedor.lottie;

/**
 * Rendering mode for animations.
 */
public enum RenderMode {
  /**
   * Declaration order fixes the ordinals, so reordering changes any stored ordinal.
   */
  AUTOMATIC,
  HARDWARE,
  SOFTWARE
}
