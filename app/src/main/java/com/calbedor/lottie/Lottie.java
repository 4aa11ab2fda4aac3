/*
 * Passes a LottieConfig's network fetcher, cache provider and systrace flag to L's static setters,
 * in that order.
 */
package com.calbedor.lottie;

import android.support.annotation.NonNull;

public class Lottie {
  private Lottie() {}

  public static void initialize(@NonNull LottieConfig config) {
    L.setFetcher(config.networkFetcher);
    L.setCacheProvider(config.cacheProvider);
    L.setTraceEnabled(config.enableSystraceMarkers);
  }
}
