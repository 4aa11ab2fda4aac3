/*
 * Shows a URL's image in an ImageView through the Universal Image Loader singleton, with one fixed
 * drawable as the view's background placeholder. The two-argument form passes null options to the
 * three-argument form. An empty or null URL only sets the placeholder and starts no load.
 * Otherwise the placeholder is set when loading starts, fails or is cancelled.
 */
package com.calbedor.mainlib.business.view.videoplayer.callback;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.calbedor.mainlib.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ImageCallBackImpl implements IImageCallBack {

	public ImageCallBackImpl() {
	}

	@Override
	public void setImageUrl(String url, ImageView imageView) {
		setImageUrl(url, imageView, null);
	}

	@Override
	public void setImageUrl(String url, final ImageView imageView,
			DisplayImageOptions options) {

		// A null view is ignored entirely, so no load is started and no background is set.
		if (imageView != null) {
			if (TextUtils.isEmpty(url)) {
				imageView.setBackgroundResource(getDefaultBackground());
			} else {
				ImageLoader.getInstance().displayImage(url, imageView,
						options, new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri, View view) {
								imageView
										.setBackgroundResource(getDefaultBackground());
							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
								imageView
										.setBackgroundResource(getDefaultBackground());
							}

							// Nothing happens on success, so the background set at load start
							// stays in place behind the loaded image.
							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap bitmap) {
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
								imageView
										.setBackgroundResource(getDefaultBackground());
							}
						});
			}
		}
	}

	/**
	 * 默认给定img background
	 */
	private int getDefaultBackground() {
		return R.drawable.ahlib_logo_video_card_default_big;
	}
}
