/*
 * A RoundImageView with a corner radius of 10 that loads its picture from a URL through the shared
 * ImageLoader. The first time it is used, it starts the image library through the application
 * object. Callers can register a completion listener, which receives the decoded Bitmap, and a
 * failure listener for failed loads; both are invoked from the ImageLoader's callback. A default
 * image can be set either as a background resource or as a drawable.
 */
package com.miravex.autohome.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.miravex.autohome.MyApplication;
import com.miravex.autohome.common.IF.IimageDoLoadListener;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.view.image.core.ImageLoader;
import com.miravex.autohome.common.view.image.core.assist.FailReason;
import com.miravex.autohome.common.view.image.core.listener.ImageLoadingListener;

public class RemoteRoundImageView extends RoundImageView {

	private  Context	mContext			= null;

	public IimageDoLoadListener	imageDoLoadListener;

	public int							inGroup				= -1;

	public RemoteRoundImageView(Context context) {
		super(context);
		mContext = context;
		setRoundRadius(10);
	}

	public RemoteRoundImageView(Context context, AttributeSet attr) {
		super(context, attr);
		mContext = context;
		setRoundRadius(10);
	}

	public void setImageUrl(String url) {

		if (!TextUtils.isEmpty(url)) {
			// The URL is stored as the view tag before loading, so code holding the view can read
			// which URL it was last asked to show. A null or empty URL does nothing and leaves the
			// old tag and image.
			setTag(url);

			final String imageUrl = url;
			// Initializes the loader lazily, the first time any instance needs it. The cast
			// requires the application object to be a MyApplication; otherwise it throws
			// ClassCastException.
			if (!ImageLoader.getInstance().isInited() && mContext != null) {
				MyApplication app = ((MyApplication) mContext.getApplicationContext());
				app.initImageSdk();
				LogUtil.d("", "ImageLoader config init()");

			}
			// The listener fields are read when the callback runs, not when loading starts, so a
			// listener set after setImageUrl still receives the result.
			ImageLoader.getInstance().displayImage(imageUrl, this, new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {

				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					// 图片下载失败时的动作
					if (mLoadImageFailListener != null)
						mLoadImageFailListener.onLoadFail();
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					// A null bitmap is not reported, so the completion listener never receives
					// null.
					if (loadedImage != null && mLoadImageCompletedListener != null) {
						mLoadImageCompletedListener.onLoadCompleted(loadedImage);
					}
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {

				}
			});
			
		}
	}

	/**
	 * Sets the background rather than the image, so a loaded image is drawn over this placeholder
	 * instead of replacing it.
	 */
	public void setDefaultImage(Integer resid) {
		this.setBackgroundResource(resid);
	}
	
	/**
	 * Unlike the resource overload, this sets the image itself, which a later successful load
	 * replaces.
	 */
	public void setDefaultImage(Drawable drawable) {
		this.setImageDrawable(drawable);
	}

	private LoadImageCompletedListener mLoadImageCompletedListener;

	public void setLoadImageCompleted(LoadImageCompletedListener loadImageCompletedListener) {
		this.mLoadImageCompletedListener = loadImageCompletedListener;
	}

	public interface LoadImageCompletedListener {

		public void onLoadCompleted(Bitmap mbitmap);
	}

	/*
	 * 加载图片失败处理
	 */
	LoadImageFailListener mLoadImageFailListener;

	public void setLoadFailListener(LoadImageFailListener loadImageFailListener) {
		this.mLoadImageFailListener = loadImageFailListener;
	}

	public interface LoadImageFailListener {

		public void onLoadFail();
	}

	@Override
	protected void finalize() throws Throwable {
		recyleObjects();
		super.finalize();
	}

	/**
	 * Drops the completion listener and download listener references. The failure listener is
	 * kept.
	 */
	private void recyleObjects() {
		if (mLoadImageCompletedListener != null)
			mLoadImageCompletedListener = null;
		if (imageDoLoadListener != null)
			imageDoLoadListener = null;
	}

}
