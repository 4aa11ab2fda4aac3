/*
 * Displays an image from a URL or an existing local file through the image loader returned by
 * AdvertSDKConfig. setImageUrl and setLocalImagePath store mUri and call displayImage, which tags
 * the view with the URI and starts the load. Detaching from the window asks the loader to cancel
 * its display task for this view.
 */
package com.calbedor.advertsdk.common.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.calbedor.advertsdk.common.universalimageloader.IImageLoadingListener;
import com.calbedor.advertsdk.common.util.AdvertSDKConfig;

import java.io.File;

/**
 * 统一的加载网络图片的ImageView
 */
public class AdvertImageView extends ImageView {
	private static final String TAG = "AdvertImageView";
	/**
	 * Uri
	 */
	private String mUri;
	/**
	 * 上下文
	 */
	private Context mContext;
	/**
	 * 图片加载过程的监听器
	 */
	private IImageLoadingListener listener;
	
	public AdvertImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
	}

	public AdvertImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}

	public AdvertImageView(Context context) {
		super(context);
		this.mContext = context;
	}

	public String getUri() {
		return mUri;
	}

	public void setImageUrl(String uri) {
		// An empty or null URL is ignored, leaving the previous mUri and image in place.
		if (TextUtils.isEmpty(uri)) {
			return;
		}
		mUri = uri;
		displayImage();
	}

	public void setLocalImagePath(String path){
		if (TextUtils.isEmpty(path)) {
			return;
		}
		File file = new File(path);
		if(file.exists()){
			mUri = "file://" + path;
			displayImage();
		}
	}
	
	/**
	 * 设置默认图片:直接设置一张图片作为默认背景
	 * @param resId
	 */
	public void setDefaultImage(int resId) {
		// Sets the background, not the image, so a loaded image draws over it; the Drawable
		// overload sets the image itself, which a later load replaces.
		this.setBackgroundResource(resId);
	}
	
	/**
	 * 设置默认图片:Drawable
	 * @param drawable
	 */
	public void setDefaultImage(Drawable drawable) {
		setImageDrawable(drawable);
	}

	/**
	 * 加载Uri的图片
	 */
	private void displayImage() {
		if (TextUtils.isEmpty(mUri)) {
			return;
		}
		// The view's own tag receives the URI, replacing any tag set on it earlier.
		setTag(mUri);
		AdvertSDKConfig.getImageLoader().displayImage(mUri, this, listener);
	}

	/*
	 * 取消图片更新
	 * 
	 * @see android.view.View#onDetachedFromWindow()
	 */
	@Override
	protected void onDetachedFromWindow() {
		AdvertSDKConfig.getImageLoader().cancelDisplayTask(this);
		super.onDetachedFromWindow();
	}
	
	/**
	 * 添加图片加载过程的监听器
	 * @param listener
	 */
	public void setImageLoadingListener(IImageLoadingListener listener){
		// The listener is read when displayImage runs, so it must be set before setImageUrl or
		// setLocalImagePath to receive that load's callbacks.
		this.listener = listener;
	}

}
