/*
 * Image view that loads a URL with rounded corners through the Universal Image Loader singleton
 * and passes the loader's callbacks on to optional start, completion and failure listeners. The
 * setters store those listeners in fields that an internal ImageLoadingListener reads on each
 * callback, so a listener set before setImageUrlAndCorner fires for that load.
 */
package com.calbedor.mainlib.business.cardbox.nonoperate.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.calbedor.commonlib.view.imageview.AHImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 
 * <p>
 * Description: 圆角ImageView，暂时给老原创短视频使用，后续可以用圆角ImageView替换，给视频上用
 * </p>
 */
@Deprecated
public class RoundRatioImageView extends EqualRatioImageView {

	public RoundRatioImageView(Context context) {
		super(context);
	}

	public RoundRatioImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundRatioImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * These overrides keep each listener in this class's own field instead of passing it up to the
	 * parent, because mImageLoadingListener reads these fields.
	 */
	@Override
	public void setImageLoadStartListener(AHImageView.ImageLoadStartListener listener) {
		this.mLoadStartListener = listener;
	}

	@Override
	public void setImageLoadCompletedListener(AHImageView.ImageLoadCompletedListener listener) {
		this.mImageLoadCompletedListener = listener;
	}

	@Override
	public void setImageLoadFailListener(AHImageView.ImageLoadFailListener listener) {
		this.mImageLoadFailListener = listener;
	}

	private AHImageView.ImageLoadStartListener mLoadStartListener;
	private AHImageView.ImageLoadCompletedListener mImageLoadCompletedListener;
	private AHImageView.ImageLoadFailListener mImageLoadFailListener;

	/**
	 * Relays the loader's callbacks, skipping any listener that is null; a cancelled load is
	 * ignored.
	 */
	private ImageLoadingListener mImageLoadingListener = new ImageLoadingListener() {
		public void onLoadingStarted(String imageUri, View view) {
			if (null != mLoadStartListener)
				mLoadStartListener.onLoadStarted();
		}

		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			if (null != mImageLoadFailListener)
				mImageLoadFailListener.onLoadFail();
		}

		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A completed load that returns a null bitmap is reported as a failure, not as a
			// completion.
			if (null != loadedImage) {
				if (null != mImageLoadCompletedListener)
					mImageLoadCompletedListener.onLoadCompleted(loadedImage);
			} else {
				if (null != mImageLoadFailListener)
					mImageLoadFailListener.onLoadFail();
			}

		}

		public void onLoadingCancelled(String imageUri, View view) {
		}
	};

	public void setImageUrlAndCorner(String imageUrl, int cornerRadius) {
		// An empty or null URL returns early and leaves the current image and tag unchanged.
		if (TextUtils.isEmpty(imageUrl)) {
			return;
		}
		int radius = cornerRadius;
		// A negative radius becomes 0, so -4 gives square corners. New options holding only the
		// rounded displayer are built on every call.
		if (radius < 0) {
			radius = 0;
		}
		this.setTag(imageUrl);
		DisplayImageOptions options = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(radius))
				.build();

		ImageLoader.getInstance().displayImage(imageUrl, this, options, mImageLoadingListener);

	}

}
