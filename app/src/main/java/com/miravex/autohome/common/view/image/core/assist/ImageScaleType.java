package com.miravex.autohome.common.view.image.core.assist;

/**
 * Defines image scale type specific for image processing and displaying.
 * 
 */
public enum ImageScaleType {
	/** <b>Doesn't scale image</b>. */
	NONE,
	/** <b>Doesn't scale image</b>. */
	NONE_SAFE,
	/** <b>Scale the image using a multiple of 2.</b><br />
	 * <br />
	 * This scale is performed by {@link android.graphics.BitmapFactory.Options#inSampleSize BitmapFactory.Options} */
	IN_SAMPLE_POWER_OF_2,
	/** <b>Scale the image using an integer.</b><br />
	 * <br />
	 * This scale is performed by {@link android.graphics.BitmapFactory.Options#inSampleSize BitmapFactory.Options} */
	IN_SAMPLE_INT,
	/** <b>Scale the image to fit exactly into target view bounds</b>. */
	EXACTLY,
	/** <b>Scale the image to fit exactly into target view bounds</b>. */
	EXACTLY_STRETCHED;
}
