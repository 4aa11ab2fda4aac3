package com.miravex.autohome.common.view.image.core.process;

import android.graphics.Bitmap;

/**
 * Provides process for {@link Bitmap}. Used for advance change image morphological features (e.g. blur, tint,
 * make round bitmap etc.)
 *
 */
public interface BitmapProcessor {
	/** Makes some changes of <b>bitmap</b> and returns the result. */
	Bitmap process(Bitmap bitmap);
}
