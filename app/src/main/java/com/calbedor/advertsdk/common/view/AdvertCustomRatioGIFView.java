package com.calbedor.advertsdk.common.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 按比例定义宽高的GIF图片: the height is the width times the ratio once the width is fixed.
 */
public class AdvertCustomRatioGIFView extends AdvertGifImageView {

	private float ratio = 0.5625F;

	public AdvertCustomRatioGIFView(Context context) {
		super(context);
	}

	public AdvertCustomRatioGIFView(Context context, AttributeSet attrs) {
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
