package com.calbedor.lottie;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

/**
 * The animation view: the served library's view, which plays and draws the composition, with the
 * render mode and composition type that this package's callers use.
 */
public class LottieAnimationView extends com.airbnb.lottie.LottieAnimationView {

  public LottieAnimationView(Context context) {
    super(context);
  }

  public LottieAnimationView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public LottieAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public void setComposition(LottieComposition composition) {
    setComposition(composition.composition);
  }

  /**
   * HARDWARE draws on a hardware layer, SOFTWARE on a software one; AUTOMATIC takes the hardware
   * layer where the platform draws the animation's masks and paths right (API 25 and newer).
   */
  public void setRenderMode(RenderMode renderMode) {
    switch (renderMode) {
      case HARDWARE:
        useHardwareAcceleration(true);
        break;
      case SOFTWARE:
        useHardwareAcceleration(false);
        break;
      default:
        useHardwareAcceleration(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1);
        break;
    }
  }
}
