package com.calbedor.advertsdk.common.universalimageloader.core.listener;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;

/**
 * Listener for image loading process.
 *
 * Provide method calling during image loading:
 * <ol>
 * <li>
 * {@link #onLoadingStarted(String, android.view.View) onLoadingStarted(...)}</li>
 * <li>
 * {@link #onLoadingFailed(String, android.view.View, FailReason)
 * onLoadingFailed(...)}
 * <b>or</b>
 * {@link #onLoadingComplete(String, android.view.View, android.graphics.Bitmap) onLoadingComplete(...)}</li>
 * </ol>
 *
 * */
public interface ImageLoadingListener {
	/**
	 * Is called when image loading task was started
	 *
	 * @param imageUri
	 *            Image URI
	 * @param view
	 *            View for image. Can be <b>null</b>.
	 *
	 */
	void onLoadingStarted(String imageUri, View view);

	/**
	 * Is called when an error was occurred during image loading
	 *
	 * @param imageUri
	 *            Image URI
	 * @param view
	 *            View for image. Can be <b>null</b>.
	 * @param failReason
	 *            {@linkplain FailReason The reason} why image loading was failed
	 *
	 */
	void onLoadingFailed(String imageUri, View view, FailReason failReason);

	/**
	 * Is called when image loading task was completed successfully
	 *
	 * @param imageUri
	 *            Image URI
	 * @param view
	 *            View for image. Can be <b>null</b>.
	 * @param loadedImage
	 *            Bitmap of loaded and decoded image.
	 *
	 */
	void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

	/**
	 * Is called when image loading task was cancelled because View for image was reused in newer task
	 *
	 * @param imageUri
	 *            Image URI
	 * @param view
	 *            View for image. Can be <b>null</b>.
	 *
	 */
	void onLoadingCancelled(String imageUri, View view);
}
