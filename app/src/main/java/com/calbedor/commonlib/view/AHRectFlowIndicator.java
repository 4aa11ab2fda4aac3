/*
 * Draws a page indicator: a row of equal inactive rectangles and one active rectangle whose
 * position follows a page index plus a fractional scroll offset. Sizes are kept in pixels
 * converted from dp, with defaults set in the constructor. The pitch between rectangles comes from
 * getRightSquareSeparation and is shared by onDraw and measureWidth. When the active rectangle
 * runs past the right edge, the overflow is drawn again from the left padding, so it wraps around.
 * Count, index and stroke/fill color setters invalidate; the dp size setters and
 * setActiveColor/setNormalColor only store values.
 */
package com.calbedor.commonlib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.calbedor.commontools.android.ScreenUtils;

public class AHRectFlowIndicator extends View {

	private static final String TAG = "AHRectFlowIndicator";

	private Paint mPaintActive = new Paint(Paint.ANTI_ALIAS_FLAG);// 激活效果
	private Paint mPaintInactive = new Paint(Paint.ANTI_ALIAS_FLAG);// 沉默效果

	/**
	 * Stays 6 until setCount. With 0, no inactive rectangles are drawn, but the active one still
	 * is.
	 */
	private int mCount = 6;// 总个数
	private int mCurrentIndex = 0;// 当前选中的index
	private int mNormalColor = 0x99FFFFFF;// 正常颜色 默认 透明白色
	private int mActiveColor = 0xffffffff;// 选中颜色 默认 白色

	/**
	 * Fraction of a page scrolled past mCurrentIndex; a value of 1 moves the active rectangle one
	 * full pitch.
	 */
	private float mCurrentOffset = 0;// viewpage滚动的百分比
	private float mCurrentTarget = 0;// 从当前index 到目标index滚动的百分比

	private static final int STYLE_STROKE = 0;//空心
	private static final int STYLE_FILL = 1;//实心

	/**
	 * 未选中矩形的高度(单位px)
	 */
	private float mInactiveRectHeight;
	/**
	 * 未选中矩形的宽度(单位px)
	 */
	private float mInactiveRectWidth;
	/**
	 * 选中矩形的高度(单位px)
	 */
	private float mActiveRectHeight;
	/**
	 * 选中矩形的宽度(单位px)
	 */
	private float mActiveRectWidth;
	/**
	 * 矩形之间的空白宽度(单位px)
	 */
	private float mRectSeparation;

	public AHRectFlowIndicator(Context context) {
		this(context, null);
	}

	public AHRectFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);

		// By default, active and inactive rectangles are both 10x3 dp with no gap, so the
		// centering offset in onDraw is 0 and the pitch equals the inactive width.
		float activeRectHeight = ScreenUtils.dpToPx(getContext(), 3);
		float activeRectWidth = ScreenUtils.dpToPx(getContext(), 10);
		float inactiveRectHeight = ScreenUtils.dpToPx(getContext(), 3);
		float inactiveRectWidth = ScreenUtils.dpToPx(getContext(), 10);
		float rectSeparation = ScreenUtils.dpToPx(getContext(), 0);

		this.mActiveRectHeight = activeRectHeight;
		this.mActiveRectWidth = activeRectWidth;
		this.mInactiveRectHeight = inactiveRectHeight;
		this.mInactiveRectWidth = inactiveRectWidth;
		this.mRectSeparation = rectSeparation;

		// 初始化选中 和沉默的颜色 样式
		initColors(mActiveColor, mNormalColor, STYLE_FILL, STYLE_FILL);
	}

	/**
	 * 初始化
	 *
	 * @param activeColor
	 *            选中的颜色
	 * @param inactiveColor
	 *            非选中的颜色
	 * @param activeStyle
	 *            选中的样式
	 * @param inactiveStyle
	 *            非选中的样式
	 */
	private void initColors(int activeColor, int inactiveColor, int activeStyle, int inactiveStyle) {

		// Any value other than STYLE_STROKE fills the active paint; for the inactive paint, any
		// value other than STYLE_FILL strokes it.
		if (activeStyle != STYLE_STROKE) {
			mPaintActive.setStyle(Paint.Style.FILL);
		} else {
			mPaintActive.setStyle(Paint.Style.STROKE);
		}

		mPaintActive.setColor(activeColor);

		if (inactiveStyle != STYLE_FILL) {
			mPaintInactive.setStyle(Paint.Style.STROKE);
		} else {
			mPaintInactive.setStyle(Paint.Style.FILL);
		}

		mPaintInactive.setColor(inactiveColor);
	}

	/**
	 * 重新初始化颜色、样式
	 *
	 * @param inactiveColor
	 * @param activeColor
	 * @param activeStyle
	 * @param inactiveStyle
	 */
	private void reInitColors(int inactiveColor, int activeColor, int activeStyle, int inactiveStyle) {

		// Callers in this class pass 1 (STYLE_FILL) for both styles, so both paints stay filled
		// and only the colors change.
		initColors(activeColor, inactiveColor, inactiveStyle, activeStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		float activeRectHeight = mActiveRectHeight;
		float activeRectWidth = mActiveRectWidth;
		float inactiveRectHeight = mInactiveRectHeight;
		float inactiveRectWidth = mInactiveRectWidth;

		// Centers each inactive rectangle under the active width when the widths differ: active
		// 14, inactive 10 shifts the inactive rectangles right by 2.
		float leftInactiveRectOffsetLeft = (activeRectWidth - inactiveRectWidth)/2;

		float rightInactiveRectSeparation = getRightSquareSeparation();

		for (int i = 0; i < mCount; i++) {


			float inactiveRectLeft = getPaddingLeft() + leftInactiveRectOffsetLeft + i * (inactiveRectWidth+rightInactiveRectSeparation);
			float inactiveRectTop = getPaddingTop();

			float inactiveRectRight = inactiveRectLeft + inactiveRectWidth;
			float inactiveRectBottom = inactiveRectTop + inactiveRectHeight;
			canvas.drawRect(inactiveRectLeft,inactiveRectTop,inactiveRectRight,inactiveRectBottom,mPaintInactive);


		}

		// Slides by the pitch per page fraction. E.g. inactive 30, gap 0,
		// index 2, offset 0.5 gives left = 60 + 15 + paddingLeft.
		float activeRectLeft = ((inactiveRectWidth + rightInactiveRectSeparation) * mCurrentIndex ) + ((inactiveRectWidth + rightInactiveRectSeparation) * mCurrentOffset) + getPaddingLeft();
		float activeRectTop = getPaddingTop();

		float activeRectRight = activeRectLeft+activeRectWidth;
		float activeRectBottom = activeRectTop+activeRectHeight;

		float extraLength =  0;//超出右边界的长度，需在左侧补画
		// Overflow is measured against getWidth(), so right padding is not excluded. Example:
		// width 60, left 55, active width 10 gives right 65; 55 to 60 is drawn, then paddingLeft
		// to paddingLeft+5.
		if(activeRectRight > getWidth()){
			extraLength = activeRectRight - getWidth();
			activeRectRight = getWidth();
		}

		canvas.drawRect(activeRectLeft,activeRectTop,activeRectRight,activeRectBottom, mPaintActive);

		if(extraLength==0){
			return;
		}

		activeRectLeft = getPaddingLeft();
		canvas.drawRect(activeRectLeft, activeRectTop,activeRectLeft + extraLength,activeRectBottom, mPaintActive);
	}



	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int measuredWidth = measureWidth(widthMeasureSpec);
		int measuredHeight = measureHeight(heightMeasureSpec);
		setMeasuredDimension(measuredWidth, measuredHeight);
	}

	/**
	 *
	 * @param measureSpec
	 * @return
	 */
	private int measureWidth(int measureSpec) {
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		int width;
		if (specMode == MeasureSpec.EXACTLY) {
			// We were told how big to be
			width = specSize;
		} else {
			// Calculate the width according the views count
			float rightInactiveRectSeparation = getRightSquareSeparation();
			float horizontalPadding = getPaddingLeft() + getPaddingRight();
			float allRightInactiveRectSeparationLength = (mCount-1) * rightInactiveRectSeparation;
			float allInactiveRectWidth = mCount * mInactiveRectWidth;
			float rectWidthDelta = mActiveRectWidth - mInactiveRectWidth;
			// Example: count 6, inactive 30, gap 0, active 30, no padding gives 180 + 0 + 0 + 1 =
			// 181; the extra 1 is added before the int cast truncates.
			width = (int) (horizontalPadding  + allRightInactiveRectSeparationLength + allInactiveRectWidth + rectWidthDelta+1);

			// Respect AT_MOST value if that was what is called for by
			// measureSpec
			if (specMode == MeasureSpec.AT_MOST) {
				width = Math.min(width, specSize);
			}
		}
		return width;
	}

	/**
	 *
	 * @param measureSpec
	 * @return
	 */
	private int measureHeight(int measureSpec) {


		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		int height;
		if (specMode == MeasureSpec.EXACTLY) {
			// We were told how big to be
			height = specSize;
		} else {
			// Estimate the height based on the defined padding and height
			height = (int) (mActiveRectHeight +  getPaddingTop()  + getPaddingBottom() + 1);
			// Respect AT_MOST value if that was what is called for by
			// measureSpec
			if (specMode == MeasureSpec.AT_MOST) {
				height = Math.min(height, specSize);
			}
		}

		return height;

	}




	//	 ------------------------外部接口--------------------------------
	public void setCount(int count) {
		mCount = count;
		invalidate();
	}

	public int getCount() {
		return mCount;
	}

	/**
	 * Keeps the previous offset, so an offset set earlier through the two-argument overload stays
	 * applied.
	 */
	public void setCurrentIndex(int currentIndex) {
		mCurrentIndex = currentIndex;
		invalidate();
	}





	/**
	 * 设置当前索引及当前页面百分比偏移
	 *
	 * @param currentIndex 当前索引
	 * @param currentOffset 当前页面偏移百分比
	 */
	public void setCurrentIndex(int currentIndex,float currentOffset){
		mCurrentOffset = currentOffset;
		mCurrentIndex = currentIndex;
		invalidate();
	}


	/**
	 * Changes the paint only. mNormalColor is untouched, so a later setActiveColor or
	 * setNormalColor puts the stored inactive color back; setFillColor behaves the same way for
	 * the active paint.
	 */
	public void setStrokeColor(int color) {
		mPaintInactive.setColor(color);
		invalidate();
	}

	public void setFillColor(int color) {
		mPaintActive.setColor(color);
		invalidate();
	}

	/**
	 * Reapplies both stored colors through reInitColors without invalidate, so the change shows on
	 * the next draw.
	 */
	public void setActiveColor(int activeColor){
		this.mActiveColor = activeColor;
		reInitColors(mNormalColor,mActiveColor,1,1);
	}

	public void setNormalColor(int notActiveColor){
		this.mNormalColor = notActiveColor;
		reInitColors(mNormalColor,mActiveColor,1,1);
	}

	/**
	 * This and the following size setters store pixels without invalidate or requestLayout, so set
	 * sizes before layout or trigger one afterwards.
	 */
	public void setActiveRectHeightDP(float activeRectHeight){
		this.mActiveRectHeight = ScreenUtils.dpToPx(getContext(),activeRectHeight);
	}

	public void setActiveRectWidthDP(float activeRectWidth){
		this.mActiveRectWidth = ScreenUtils.dpToPx(getContext(),activeRectWidth);
	}

	public void setInactiveRectHeightDP(float inactiveRectHeight){
		this.mInactiveRectHeight = ScreenUtils.dpToPx(getContext(),inactiveRectHeight);
	}

	public void setInactiveRectWidthDP(float inactiveRectWidth){
		this.mInactiveRectWidth = ScreenUtils.dpToPx(getContext(),inactiveRectWidth);
	}

	public void setRectSeparationDP(float rectSeparation){
		this.mRectSeparation = ScreenUtils.dpToPx(getContext(),rectSeparation);
	}

	/**
	 * 获取矩形之间实际使用的间距：取设定间距与宽度差一半的较大值（向下取整）
	 *
	 * @return
	 */
	private float getRightSquareSeparation(){

		// Example: active 15, inactive 10, separation 1 gives a half-delta of 2.5, max 2.5,
		// floored to 2. An inactive rectangle wider than the active one makes the delta negative,
		// so the set separation wins.
		float rectWidthDelta =  (mActiveRectWidth - mInactiveRectWidth)/2;

		float rightInactiveSquareSeparation = Math.max(rectWidthDelta,mRectSeparation);

		//不能小于0
		rightInactiveSquareSeparation = (float) Math.floor(rightInactiveSquareSeparation);
		rightInactiveSquareSeparation = Math.max(rightInactiveSquareSeparation,0);

		return rightInactiveSquareSeparation;

	}

}
