/*
 * Deprecated single-method interface whose implementers expose cancel().
 */
package com.calbedor.lottie;

@Deprecated
public interface Cancellable {
  void cancel();
}
