package com.miravex.autohome.common.view.image.core.assist;

import android.widget.ImageView;

/**
 * Scale type of the View. Defines how View should be drawn in
 * {@link ImageView} bounds.<br />
 * Corresponds to {@link ImageView#getScaleType() ImageView scale type}.
 */
public enum ViewScaleType {
	/**
	 * Scale the image uniformly (maintain the image's aspect ratio) so that at
	 * least one dimension (width or height) of the image will be equal to the
	 * corresponding dimension of the view's padding region. After scaling the
	 * image is centered either vertically or horizontally depends on what margin
	 * will remain.<br />
	 * Matches to {@link ImageView.ScaleType#CENTER_INSIDE},
	 * {@link ImageView.ScaleType#FIT_CENTER}, {@link ImageView.ScaleType#FIT_XY},
	 * {@link ImageView.ScaleType#FIT_START} and {@link ImageView.ScaleType#FIT_END}
	 * {@link ImageView.ScaleType} imageviews. Other imageviews will be evaluated as {@link #CROP}.
	 */
	FIT_INSIDE,

	/**
	 * Scale the image uniformly (maintain the image's aspect ratio) so that both
	 * dimensions (width and height) of the image will be equal to or larger than
	 * the corresponding dimension of the view's padding region. If the image is
	 * then larger than view bounds it will be cropped for fit. <br />
	 * Matches all {@link ImageView.ScaleType} imageviews except
	 * {@link ImageView.ScaleType#CENTER_INSIDE}, {@link ImageView.ScaleType#FIT_CENTER},
	 * {@link ImageView.ScaleType#FIT_XY}, {@link ImageView.ScaleType#FIT_START} and
	 * {@link ImageView.ScaleType#FIT_END}.
	 */
	CROP;

	/** Defines appropriate {@link ViewScaleType} for incoming {@link ImageView} */
	public static ViewScaleType fromImageView(ImageView imageView) {
		// A null imageView throws here.
		switch (imageView.getScaleType()) {
			case FIT_CENTER:
			case FIT_XY:
			case FIT_START:
			case FIT_END:
			case CENTER_INSIDE:
				// These types keep the whole image inside the view bounds.
				return FIT_INSIDE;
			case MATRIX:
			case CENTER:
			case CENTER_CROP:
			// CENTER, MATRIX and any type not listed map to CROP: the image is sized to cover the
			// view and may be cut off.
			default:
				return CROP;
		}
	}
}
