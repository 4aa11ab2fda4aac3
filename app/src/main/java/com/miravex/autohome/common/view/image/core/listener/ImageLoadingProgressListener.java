package com.miravex.autohome.common.view.image.core.listener;

import android.view.View;

/**
 * Listener for image loading progress.
 * It notify UI about progress changes.
 *
 */
public interface ImageLoadingProgressListener {
	/**
	 * current and total describe how far loading of imageUri has progressed.
	 */
	void onProgressUpdate(String imageUri, View view, int current, int total);
}
