/*
 * Loads a network image, centre-cropped with rounded corners, and relays load events to up to
 * three optional listeners. setImageUrlAndCorner builds fresh display options on each call, tags
 * the view with the URL, installs one shared internal callback and then sets the URL. The callback
 * reads the listener fields only when an event arrives, so listeners may be set before or after
 * the URL, and unset ones are skipped.
 */
package com.calbedor.mainlib.business.cardbox.nonoperate.view;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.calbedor.commonlib.view.imageview.AHDisplayOptions;
import com.calbedor.commonlib.view.imageview.AHRoundingParams;
import com.calbedor.commonlib.view.imageview.ILoadFailCallback;
import com.calbedor.commonlib.view.imageview.ILoadStartCallback;
import com.calbedor.commonlib.view.imageview.ILoadSuccessCallback;
import com.calbedor.commonlib.view.imageview.ImageInfo;
import com.calbedor.commonlib.view.imageview.LoadCallback;

/**
 *
 * 功能描述:按一定的比例，圆角显示网络图片。</br>
 */
public class RoundRatioImageView_V2 extends EqualRatioImageView_V2 {

	/**
	 * 图片加载开始监听器
	 */
	private ILoadStartCallback mLoadStartListener;

	/**
	 * 图片加载完成监听器
	 */
	private ILoadSuccessCallback mImageLoadCompletedListener;

	/**
	 * 图片加载失败监听器
	 */
	private ILoadFailCallback mImageLoadFailListener;

	
	public RoundRatioImageView_V2(Context context) {
		super(context);
	}

	public RoundRatioImageView_V2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundRatioImageView_V2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 设置图片加载开始监听
	 * @param loadStartListener
	 */
	public void setImageLoadStartListener(ILoadStartCallback loadStartListener) {
		this.mLoadStartListener = loadStartListener;
	}

	/**
	 * 设置图片加载完成监听
	 * @param loadImageCompletedListener
	 */
	public void setImageLoadCompletedListener(ILoadSuccessCallback loadImageCompletedListener) {
		this.mImageLoadCompletedListener = loadImageCompletedListener;
	}

	/**
	 * 设置图片加载失败监听
	 * @param mLoadImageFailListener
	 */
	public void setImageLoadFailListener(ILoadFailCallback mLoadImageFailListener) {
		this.mImageLoadFailListener = mLoadImageFailListener;
	}

	/**
	 * 设置图片url，以及圆角大小
	 * @param roundRadius 圆角大小
	 */
	public void setImageUrlAndCorner(String imageUrl, int roundRadius) {
		// A null or empty URL returns at once, so the previous tag, options and image are left as
		// they were.
		if(!TextUtils.isEmpty(imageUrl)) {
			// A negative radius is clamped, e.g. -4 becomes 0, which gives square corners.
			if(roundRadius < 0) {
				roundRadius = 0;
			}

			setTag(imageUrl);

			// A new options object on each call keeps one call's radius from carrying over into
			// the next.
			AHDisplayOptions opt = AHDisplayOptions.newInstance(getResources(),
					ImageView.ScaleType.CENTER_CROP);

			opt.setRoundingParams(new AHRoundingParams()
					.setCornersRadius(roundRadius));

			setDisplayOptions(opt);

			// The same callback instance serves every load; because it checks the listener fields
			// at event time, a listener set after this call still receives that load's events.
			setLoadCallback(mImageLoadCallback);
			setPictureUrl(imageUrl);
		}
	}

	/**
	 * 图片加载监听类，实现onStart方法，onSuccess，onFailure
	 */
    private LoadCallback<ImageInfo, Animatable> mImageLoadCallback = new LoadCallback<ImageInfo, Animatable>() {

    	@Override
    	public void onStart(Uri uri, View v) {
    		// With no start listener set, the event is dropped.
    		if(mLoadStartListener != null) {
    			mLoadStartListener.onStart(uri, v);
    		}
    	}

    	@Override
    	public void onSuccess(Uri uri, View v, ImageInfo result, Animatable exInfo) {

    		// A success with no image info is sent to the fail listener with a null throwable, so
    		// fail listeners must accept a null throwable.
    		if(result != null) {
    			if(mImageLoadCompletedListener != null) {
    				mImageLoadCompletedListener.onSuccess(uri, v, result, exInfo);
    			}
    		} else {
    			if(mImageLoadFailListener != null) {
    				mImageLoadFailListener.onFailure(uri, v, null);
    			}
    		}

    	}

    	@Override
    	public void onFailure(Uri uri, View v, Throwable throwable) {

    		// The throwable is passed through unchanged, and it may be null.
    		if(mImageLoadFailListener != null) {
    			mImageLoadFailListener.onFailure(uri, v, throwable);
    		}

    	}
    };


}
