/*
 * A ProgressBar that, when it has a background drawable, takes its size from that drawable's own
 * width and height and ignores the parent's measure specs. Without a background it measures like a
 * plain ProgressBar.
 */
package com.miravex.autohome.common.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class NetLoadingProgressBar extends ProgressBar {

	public NetLoadingProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public NetLoadingProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NetLoadingProgressBar(Context context) {
		super(context);
	}

	// 有背景时按背景图片的原始尺寸测量
	@Override
	protected synchronized void onMeasure(int widthMeasureSpec,
			int heightMeasureSpec) {

		Drawable drawable = getBackground();

		if (drawable == null) {

			super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		} else {

			// The bar is exactly the size of the background image, whatever space the parent
			// offers. A drawable with no intrinsic size reports -1 for both dimensions.
			setMeasuredDimension(drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
		}
	}

}
