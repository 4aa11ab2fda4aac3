package com.calbedor.advertsdk.common.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 按比例定义宽高的图片: the height is the width times the ratio once the width is fixed.
 */
public class AdvertCustomRatioImageView extends AdvertImageView {

	private float ratio = 0.5625F;

	public AdvertCustomRatioImageView(Context context) {
		super(context);
	}

	public AdvertCustomRatioImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRatio(float ratio) {
		this.ratio = ratio;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY ? MeasureSpec.makeMeasureSpec(
						(int) (MeasureSpec.getSize(widthMeasureSpec) * ratio), MeasureSpec.EXACTLY) : heightMeasureSpec);
	}
}
