package com.calbedor.lottie;

/**
 * Listener that receives a result.
 */
public interface LottieListener<T> {
  /**
   * The parameter is named composition but carries any result type T.
   */
  void onResult(T composition);
}
