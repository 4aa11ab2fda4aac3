package com.miravex.autohome;

/**
 * Build settings of the app: the performance-test build is off.
 */
public final class BuildConfig {
  public static final boolean PERFORMANCE_TEST = false;
}
