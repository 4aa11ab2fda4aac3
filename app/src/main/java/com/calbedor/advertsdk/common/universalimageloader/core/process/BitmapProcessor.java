package com.calbedor.advertsdk.common.universalimageloader.core.process;

import android.graphics.Bitmap;

/**
 * Provide post-processing for bitmaps
 */
public interface BitmapProcessor {
	/**
	 * Process incoming bitmap.
	 * Image will be saved into disk cache after it.
	 *
	 * @param bitmap Original bitmap. <b>Must not be recycled in this method.</b>
	 * @return Processed bitmap
	 */
	Bitmap process(Bitmap bitmap);
}
