/*
 * Image view that forces center-crop scaling once each superclass constructor has finished, on top
 * of the ratio behaviour it inherits.
 */
package com.calbedor.mainlib.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

@Deprecated
public class AHCustomScaleImageView extends AHCustomRatioImageView {
	public static final ImageView.ScaleType CUSTOM_SCALE_TYPE = ImageView.ScaleType.CENTER_CROP;

	public AHCustomScaleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initScaleType();
	}

	public AHCustomScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initScaleType();
	}

	public AHCustomScaleImageView(Context context) {
		super(context);
		initScaleType();
	}

	private void initScaleType() {
		// Runs after ImageView has read any XML scaleType, so this value replaces it.
		setScaleType(CUSTOM_SCALE_TYPE);
	}

}
