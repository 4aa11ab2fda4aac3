package com.calbedor.lottie;

import android.support.annotation.Nullable;

/**
 * @see {@link LottieOnCompositionLoadedListener}.
 */
@Deprecated
public interface OnCompositionLoadedListener {
  /**
   * Called when the composition has been loaded.
   * The composition may be null.
   */
  void onCompositionLoaded(@Nullable LottieComposition composition);
}
