package com.calbedor.lottie;

import com.airbnb.lottie.LottieComposition;

public interface LottieOnCompositionLoadedListener {
  /**
   * Called when the composition has been loaded.
   */
  void onCompositionLoaded(LottieComposition composition);
}
