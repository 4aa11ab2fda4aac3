package com.calbedor.advertsdk.common.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * An ad image that may also show an animated GIF drawable (see GifCommonUtil).
 */
public class AdvertGifImageView extends AdvertImageView {

	public AdvertGifImageView(Context context) {
		super(context);
	}

	public AdvertGifImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
