/*
 * Logging callback with debug and warning, each with or without a Throwable; error always takes
 * one.
 */
package com.calbedor.lottie;

public interface LottieLogger {
  void debug(String message);

  void debug(String message, Throwable exception);

  void warning(String message);

  void warning(String message, Throwable exception);

  void error(String message, Throwable exception);
}
