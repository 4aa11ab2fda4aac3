/*
 * Image view fixed to a 16:9 shape: after each superclass constructor it passes the ratio 0.5625,
 * which is 9 divided by 16, to setRatio, on top of the center-crop scaling its parent applies.
 */
package com.calbedor.mainlib.common.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 16:9
 */
@Deprecated
public class AHCustom16to9ImageView extends AHCustomScaleImageView {
	private static final float RATIO = 0.5625f;
	
	public AHCustom16to9ImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initRatio();
	}

	public AHCustom16to9ImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initRatio();
	}

	public AHCustom16to9ImageView(Context context) {
		super(context);
		initRatio();
	}
	
	private void initRatio() {
		setRatio(RATIO);
	}
	
}
