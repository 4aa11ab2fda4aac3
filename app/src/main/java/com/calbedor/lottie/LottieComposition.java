package com.calbedor.lottie;

/**
 * A parsed animation. The parsing and drawing are the served library's (com.airbnb.lottie); this
 * holds its composition, which {@link LottieAnimationView#setComposition(LottieComposition)} shows.
 */
public class LottieComposition {

  final com.airbnb.lottie.LottieComposition composition;

  LottieComposition(com.airbnb.lottie.LottieComposition composition) {
    this.composition = composition;
  }

  /**
   * Duration in milliseconds.
   */
  public float getDuration() {
    return composition.getDuration();
  }

  @Override
  public String toString() {
    return composition.toString();
  }
}
