package com.calbedor.lottie;

import android.support.annotation.Nullable;
import android.support.v4.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Callable;

/**
 * Loads compositions: parsing is the served library's; a composition loaded under a cache key is
 * kept, and the same key gives it back without parsing again.
 */
public class LottieCompositionFactory {

  private static final LruCache<String, LottieComposition> CACHE = new LruCache<>(20);

  private LottieCompositionFactory() {
  }

  /**
   * Reads and closes the stream.
   */
  public static LottieTask<LottieComposition> fromJsonInputStream(final InputStream stream, @Nullable String cacheKey) {
    LottieComposition cached = cacheKey == null ? null : CACHE.get(cacheKey);
    if (cached != null) {
      try {
        stream.close();
      } catch (IOException ignored) {
      }
      return new LottieTask<>(cached);
    }
    return cache(cacheKey, new Callable<com.airbnb.lottie.LottieComposition>() {
      @Override
      public com.airbnb.lottie.LottieComposition call() {
        return com.airbnb.lottie.LottieComposition.Factory.fromInputStreamSync(stream, true);
      }
    });
  }

  public static LottieTask<LottieComposition> fromJsonString(final String json, @Nullable String cacheKey) {
    return cache(cacheKey, new Callable<com.airbnb.lottie.LottieComposition>() {
      @Override
      public com.airbnb.lottie.LottieComposition call() {
        return com.airbnb.lottie.LottieComposition.Factory.fromJsonSync(json);
      }
    });
  }

  private static LottieTask<LottieComposition> cache(@Nullable final String cacheKey,
      final Callable<com.airbnb.lottie.LottieComposition> parse) {
    LottieComposition cached = cacheKey == null ? null : CACHE.get(cacheKey);
    if (cached != null) {
      return new LottieTask<>(cached);
    }
    return new LottieTask<>(new Callable<LottieComposition>() {
      @Override
      public LottieComposition call() throws Exception {
        com.airbnb.lottie.LottieComposition parsed = parse.call();
        if (parsed == null) {
          throw new IllegalStateException("Unable to parse composition");
        }
        LottieComposition composition = new LottieComposition(parsed);
        if (cacheKey != null) {
          CACHE.put(cacheKey, composition);
        }
        return composition;
      }
    });
  }
}
