package com.miravex.autohome.common.view.image.core.listener;

import android.graphics.Bitmap;
import android.view.View;

import com.miravex.autohome.common.view.image.core.assist.FailReason;

/**
 * Listener for image loading process.
 * It notify UI when loading state is changed.
 *
 */
public interface ImageLoadingListener {
	void onLoadingStarted(String imageUri, View view);

	/**
	 * failReason tells why loading imageUri stopped. Cancellation is reported separately through
	 * onLoadingCancelled.
	 */
	void onLoadingFailed(String imageUri, View view, FailReason failReason);

	void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

	void onLoadingCancelled(String imageUri, View view);
}
