package com.calbedor.lottie;

public interface LottieOnCompositionLoadedListener {
  /**
   * Called when the composition has been loaded.
   */
  void onCompositionLoaded(LottieComposition composition);
}
