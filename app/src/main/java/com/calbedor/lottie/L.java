package com.calbedor.lottie;

/**
 * The library-wide settings of this copy of lottie, as Lottie.initialize sets them.
 */
public class L {
  private static Object fetcher;
  private static Object cacheProvider;
  private static boolean traceEnabled;

  private L() {}

  public static void setFetcher(Object fetcher) {
    L.fetcher = fetcher;
  }

  public static void setCacheProvider(Object cacheProvider) {
    L.cacheProvider = cacheProvider;
  }

  public static void setTraceEnabled(boolean enabled) {
    traceEnabled = enabled;
  }
}
