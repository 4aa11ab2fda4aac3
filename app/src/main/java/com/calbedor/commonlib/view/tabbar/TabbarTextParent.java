/*
 * Lays out a tab-bar cell whose first child is a TextView and second an ImageView. Unless image
 * scaling is on, the cell is measured to the text's width and height, the image is forced to
 * exactly that size, and every visible child is centered horizontally. When setImageScaledWidth
 * gets a positive width, measuring and layout fall back to FrameLayout. The cell is then resized
 * by rewriting its LayoutParams in updateScaleImage, which interpolates between two heights shared
 * by all instances.
 */
package com.calbedor.commonlib.view.tabbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.commonlib.R;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.commontools.android.ScreenUtils;

public class TabbarTextParent extends FrameLayout {
	
	private static final String TAG = "TabbarTextParent";
	
	//调整后的宽
	private int scaledWidth;
	private ImageView imageView;
	private TextView textView;
	private boolean fixedWidth = false;
	private boolean imageScaled = false;
	
	/** 当图片跟随缩放效果时，设置需要对比的最小高度(px)，在init里面初始化 */
	private static float sNormalHeight;
	/** 当图片跟随缩放效果时，设置需要对比的最大高度(px)，在init里面初始化 */
	private static float sMaxHeight;
	
	private int maxWidth = -1; //默认不设min和max，当textview宽度大于最大宽度并且需要使用TabbarTextParent的最大宽度是可用maxwidth进行调节

	public TabbarTextParent(Context context) {
		this(context, null);
	}
	
	public TabbarTextParent(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public TabbarTextParent(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context context) {
		// The two heights are static and read from resources only while still zero, so the first
		// instance loads them and later instances reuse them.
		if (sNormalHeight == 0) {
            sNormalHeight = context.getResources().getDimension(R.dimen.ahlib_nav_img_min_height);
        }
		if (sMaxHeight == 0) {
            sMaxHeight = context.getResources().getDimension(R.dimen.ahlib_nav_img_max_height);
        }
	}
	
	@Deprecated
	public void setWidth(int pixel, int defaultPiexl) {
	}
	
	public void setMaxWidth(int width) {
		this.maxWidth = width;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (imageScaled) { //当左右文字需要跟随缩放时不需要对这个类做特殊处理，直接计算即可
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// Requires child 0 to be a TextView and child 1 an ImageView; both references are
		// refreshed on every non-scaled measure pass.
		imageView = (ImageView) getChildAt(1);
		textView = (TextView) getChildAt(0);
		measureChild(textView, widthMeasureSpec, heightMeasureSpec);
		int textMeasuredWidth = textView.getMeasuredWidth();
		if (fixedWidth) {
			// Width is estimated as character count times text size in px, e.g. 4 characters at
			// 30px give 120, then capped by maxWidth only when maxWidth is positive.
			textMeasuredWidth = (int) (textView.getText().length()*textView.getTextSize());
			if(maxWidth>0 && textMeasuredWidth>maxWidth){
				textMeasuredWidth=maxWidth;
			}
		}
		if(imageView.getVisibility() == View.VISIBLE) {
			int textMeasuredHeight = textView.getMeasuredHeight();
			// The image is measured to exactly the text's box, so the two overlap at the same
			// size.
			int childImageWidth = MeasureSpec.makeMeasureSpec(textMeasuredWidth, MeasureSpec.EXACTLY);
			int childImageHeight = MeasureSpec.makeMeasureSpec(textMeasuredHeight, MeasureSpec.EXACTLY);
			measureChild(imageView, childImageWidth, childImageHeight);
			if (LogUtils.isDebug)
				LogUtils.i(TAG, "onMeasure " + textView.getText() + " textView [" + textMeasuredWidth + " * " + textMeasuredHeight + "] imageView [" + imageView.getMeasuredWidth() + " * " + imageView.getMeasuredHeight() + "]");
		}
		// Outside EXACTLY mode the cell takes the text's width and height, which the image already
		// matches.
		width = (widthMode == MeasureSpec.EXACTLY) ? width : (textMeasuredWidth);
		height = (heightMode == MeasureSpec.EXACTLY) ? height : (textView.getMeasuredHeight());
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (imageScaled) { //当左右文字需要跟随缩放时不需要对这个类做特殊处理，直接计算即可
			super.onLayout(changed, left, top, right, bottom);
			return;
		}
		final int count = getChildCount();
		for (int i=0 ; i< count ; i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				int diff = 0;
				if (i == 1) {
				    View upView = getChildAt(0);
				    if (upView instanceof TextView && child instanceof TextView) {
				    	//两个文字高度不一致会影响居中显示，这里处理此类型高度差。
				        if (((TextView) upView).getTextSize() == ((TextView) child).getTextSize()
				                && upView.getMeasuredHeight() > child.getMeasuredHeight()) {
				            // Example: a first text 50px tall and a second 40px tall with equal
				            // text size give diff 10, pushing the second child down 10px; every
				            // other child starts at the top.
				            diff = Math.abs(upView.getMeasuredHeight() - child.getMeasuredHeight());
				        }
				    }
				}
				// A child wider than the cell is clamped to start at 0 rather than at a negative
				// left.
				int lleft = Math.max((getWidth() - child.getMeasuredWidth()) / 2, 0);
                int ltop = diff;
                child.layout(lleft, ltop, lleft + child.getMeasuredWidth(), child.getMeasuredHeight() + ltop);
			}
		}
	}
	
	public int getMaxWidth(){
		return maxWidth;
	}
	
	public boolean isFixedWidth() {
		return fixedWidth;
	}
	
	public void setFixedWidth(boolean fixedWidth) {
		this.fixedWidth = fixedWidth;
	}
	
	@Deprecated
	public void defineTitileIcon(boolean isScaled) {
	}
	
	public boolean isImageScaled() {
        return imageScaled;
    }
	
	/**
	 * 记录缩放前的宽度，供后面图片缩放使用
	 * @param width 未缩放时的宽度(dp)
	 * @return 是否需要处理缩放
	 */
	public boolean setImageScaledWidth(int width) {
		// Stored in px; a zero or negative width turns scaling off, and onMeasure and onLayout
		// return to the text-sized path.
		scaledWidth = ScreenUtils.dpToPxInt(getContext(), width);
        imageScaled = width > 0;
        if (imageScaled) {
			return updateScaleImage(0);
		}
        return false;
	}
	
	/**
	 * 根据滚动的距离来更新当前的图片宽高
	 * @param percent 滑动占总距离的比例，[0,1]
	 * @return 是否需要处理缩放
	 */
	public boolean updateScaleImage(float percent) {
		boolean notify = imageScaled;
		if (!notify) {
			return notify;
		}
		percent = Math.abs(percent);
		ViewGroup.LayoutParams lp = getLayoutParams();
		notify = lp != null;
		if (notify) {
			// Linear interpolation: with heights 40 and 60 and percent 0.5 the height is 50, and
			// the width is scaledWidth times 50/60 as a float ratio before truncation, so percent
			// 1 gives the full scaledWidth. Returns false when the view has no LayoutParams.
			lp.height = (int) (sNormalHeight + (sMaxHeight - sNormalHeight) * percent);
			lp.width = (int) (scaledWidth * (lp.height / sMaxHeight));
			setLayoutParams(lp);
		}
		return notify;
	}
	
}
