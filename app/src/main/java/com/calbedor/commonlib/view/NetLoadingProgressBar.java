/*
 * A ProgressBar that takes its size from its background drawable's intrinsic width and height when
 * a background is set, and measures normally when none is.
 */
package com.calbedor.commonlib.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class NetLoadingProgressBar extends ProgressBar {

	public NetLoadingProgressBar(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public NetLoadingProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NetLoadingProgressBar(Context context) {
		super(context);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec,
			int heightMeasureSpec) {
		Drawable drawable = getBackground();
		if (drawable == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			// The parent's measure specs are ignored here. A drawable with no intrinsic size
			// reports -1 for it.
			setMeasuredDimension(drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
		}
	}
}
