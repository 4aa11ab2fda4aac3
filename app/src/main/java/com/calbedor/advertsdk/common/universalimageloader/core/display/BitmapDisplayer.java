package com.calbedor.advertsdk.common.universalimageloader.core.display;

import android.graphics.Bitmap;

import com.calbedor.advertsdk.common.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/** Displays bitmap in {@link com.calbedor.advertsdk.common.universalimageloader.core.imageaware.ImageAware} */
public interface BitmapDisplayer {
	/**
	 * Displays bitmap in {@link com.calbedor.advertsdk.common.universalimageloader.core.imageaware.ImageAware ImageAware}. Must call<br />
	 * {@link com.calbedor.advertsdk.common.universalimageloader.core.imageaware.ImageAware#setImageBitmap(android.graphics.Bitmap)
	 * imageAware.setImageBitmap(bitmap)} in UI thread.
	 *
	 * @param bitmap
	 *            {@linkplain android.graphics.Bitmap}
	 * @param imageAware
	 *            {@link com.calbedor.advertsdk.common.universalimageloader.core.imageaware.ImageAware} which should display image
	 * @param loadedFrom
	 *            {@linkplain com.calbedor.advertsdk.common.universalimageloader.core.assist.LoadedFrom Load source} of
	 *            bitmap
	 */
	void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom);
}
