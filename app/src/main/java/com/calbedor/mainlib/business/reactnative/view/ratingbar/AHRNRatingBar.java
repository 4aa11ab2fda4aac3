/*
 * Extends the rating bar so that any layout request is followed straight away by a measure and
 * layout at the view's current size and bounds, which are skipped while the view has no size.
 */
package com.calbedor.mainlib.business.reactnative.view.ratingbar;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.util.AttributeSet;

import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.view.AHRatingBar;

public class AHRNRatingBar extends AHRatingBar {

	public AHRNRatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AHRNRatingBar(Context context) {
		super(context, null);
	}

	@CallSuper
	@Override public void requestLayout() {
		super.requestLayout();
		LogUtil.d("", "requestLayout");
		redrawVideoView();
	}

	public void redrawVideoView() {
		if (getWidth() > 0 && getHeight() > 0) {
			measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
			layout(getLeft(), getTop(), getRight(), getBottom());
		}
	}
}
