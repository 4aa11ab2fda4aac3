/*
 * Supplies the bitmap for a LottieImageAsset; the result may be null.
 */
package com.calbedor.lottie;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;

import com.airbnb.lottie.LottieImageAsset;

public interface ImageAssetDelegate {
  @Nullable Bitmap fetchBitmap(LottieImageAsset asset);
}
