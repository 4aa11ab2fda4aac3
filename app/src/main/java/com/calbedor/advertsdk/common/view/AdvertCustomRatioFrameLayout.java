package com.calbedor.advertsdk.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 按比例定义宽高的FrameLayout
 */
public class AdvertCustomRatioFrameLayout extends FrameLayout {
	
	public AdvertCustomRatioFrameLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public AdvertCustomRatioFrameLayout(Context context) {
		this(context, null);
	}

	public AdvertCustomRatioFrameLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Height is width times ratio. For example, 1080 wide gives 607 high (1080 × 0.5625 = 607.5,
	 * truncated).
	 */
	private float ratio = 0.5625F;

	public void setRatio(float ratio){
		this.ratio = ratio;
		requestLayout();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Only an EXACTLY width fixes the height. Any other width mode keeps the parent's
			// height spec.
			super.onMeasure(widthMeasureSpec, 
					MeasureSpec.getMode(widthMeasureSpec)==MeasureSpec.EXACTLY?MeasureSpec
					.makeMeasureSpec(
							(int) ((MeasureSpec.getSize(widthMeasureSpec) * ratio)),
							MeasureSpec.EXACTLY):heightMeasureSpec
					);
	}
}
