package com.miravex.autohome.common.view.image.core.display;

import android.graphics.Bitmap;

import com.miravex.autohome.common.view.image.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Displays {@link Bitmap bitmap} in {@link ImageAware image aware view}.
 *
 */
public interface BitmapDisplayer {
	/**
	 * Displays bitmap in {@link com.nostra13.universalimageloader.core.imageaware.ImageAware image aware view}
	 *
	 * @param bitmap Bitmap to display
	 * @param imageAware {@link com.nostra13.universalimageloader.core.imageaware.ImageAware Image aware view} which should display image
	 * @param loadedFrom {@link com.miravex.autohome.common.view.image.core.assist.LoadedFrom Loaded from} specifies image source (memory cache, disc cache, network)
	 */
	void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom);
}
