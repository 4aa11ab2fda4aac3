/*
 * Progress bar that measures itself to its background drawable's intrinsic size when it has a
 * background, so the view takes the size of that image; with no background it measures like a
 * normal ProgressBar.
 */
package com.calbedor.mainlib.common.view;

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
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With no background, the parent's measure specs decide the size in the usual way.
		Drawable bd = getBackground();
		if(bd == null){
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}else {
			// Intrinsic size ignores the measure specs entirely. A drawable without one, such as a
			// plain color, reports -1.
			int width = bd.getIntrinsicWidth();
			int height = bd.getIntrinsicHeight();
			setMeasuredDimension(width, height);
		}
	}

}
