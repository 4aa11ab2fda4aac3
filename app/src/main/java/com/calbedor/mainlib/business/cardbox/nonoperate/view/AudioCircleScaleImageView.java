/*
 * Circular image view that loads a URL through the Universal Image Loader singleton. It uses
 * display options built per view that clip the bitmap to a circle and fall back to a default audio
 * icon.
 */
package com.calbedor.mainlib.business.cardbox.nonoperate.view;

import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.calbedor.mainlib.R;
import com.calbedor.mainlib.common.view.AHCustomScaleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 *
 * <p>Description: 圆形图，用于直接显示图片原图</p>
 */
@Deprecated
public class AudioCircleScaleImageView extends AHCustomScaleImageView {

	private DisplayImageOptions mOptions;

	public AudioCircleScaleImageView(Context context) {
		this(context, null);
		init();
	}

	public AudioCircleScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// RGB_565 has no alpha channel and uses two bytes per pixel. The same default icon covers
		// both an empty URI and a failed load, and results are cached in memory and on disk.
		mOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ahlib_article_audio_circle_default_icon)
				.showImageOnFail(R.drawable.ahlib_article_audio_circle_default_icon)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new CircleBitmapDisplayer()).build();
	}

	public void setCircleImageUrl(String url){
		ImageLoader.getInstance().displayImage(url, this, mOptions);
	}
}
