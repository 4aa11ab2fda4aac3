package com.calbedor.lottie;

/**
 * The settings that Lottie.initialize hands to L: the fetcher and the cache provider for
 * compositions loaded from the network, and whether trace sections are written.
 */
public class LottieConfig {
  public final Object networkFetcher;
  public final Object cacheProvider;
  public final boolean enableSystraceMarkers;

  public LottieConfig(Object networkFetcher, Object cacheProvider, boolean enableSystraceMarkers) {
    this.networkFetcher = networkFetcher;
    this.cacheProvider = cacheProvider;
    this.enableSystraceMarkers = enableSystraceMarkers;
  }
}
