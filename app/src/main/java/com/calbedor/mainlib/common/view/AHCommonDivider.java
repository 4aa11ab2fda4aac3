/*
 * Draws a horizontal divider as a single child view whose height and background depend on a type:
 * a thin line or a taller spacer. Each constructor adds the child, reads the optional XML color
 * and type, and then applies setStyle. A color set in XML or through setDividerColor replaces the
 * type's default color.
 */
package com.calbedor.mainlib.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calbedor.mainlib.R;

public class AHCommonDivider extends LinearLayout {

	
	public static final int TYPE_LINE = 1;
	
	public static final int TYPE_SPACE = 2;
	
	private int mType = TYPE_LINE;
	
	private Context mContext;
	private View tv;
	private int mDividerColorRes = -1;
	/**
	 * Kept apart from the color because the fallback -1 is itself a valid color int (opaque
	 * white), so it cannot mark an unset value.
	 */
	private boolean mHasDividerColor = false;
	
	public AHCommonDivider(Context context) {
		super(context);
		initViews(context, null);
	}

	public AHCommonDivider(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context, attrs);
	}

	public AHCommonDivider(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context, attrs);
	}

	private void initViews(Context context, AttributeSet attrs) {
		mContext = context;
		tv = new View(mContext);
		// Must run before setStyle, which reads and edits the child's layout params; addView gives
		// the child default LinearLayout params, so they are not null there.
		addView(tv);
		getAttrs(attrs);
		setStyle(mType);
	}
	
	private void getAttrs(AttributeSet attrs) {
		if(null == attrs) return;
		TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.AHCommonDivider);
		mDividerColorRes = typedArray.getColor(R.styleable.AHCommonDivider_divider_color, -1);
		mHasDividerColor = typedArray.hasValue(R.styleable.AHCommonDivider_divider_color);
		// Defaults to 1, the line type, when the attribute is absent.
		mType = typedArray.getInt(R.styleable.AHCommonDivider_type, 1);
		typedArray.recycle();
	}
	
	/**
	 * 设置颜色
	 * @param dividerColorRes
	 */
	public void setDividerColor(int dividerColorRes) {
		// Only the background changes here; the current height is kept, and any later setStyle
		// call reuses this color.
		mHasDividerColor = true;
		mDividerColorRes = dividerColorRes;
		tv.setBackgroundColor(mDividerColorRes);
	}

	/**
	 * 默认为TYPE_LINE
	 * <p>
	 * 参照 {@link AHCommonDivider#TYPE_LINE} or {@link AHCommonDivider#TYPE_SPACE}
	 * @param type
	 */
	public void setStyle(int type) {
		switch (type) {
		case TYPE_LINE:
			ViewGroup.LayoutParams layoutParams = tv.getLayoutParams();
			layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.ahlib_common_divider_line_height);
			tv.setLayoutParams(layoutParams);
			tv.setBackgroundColor(!mHasDividerColor 
					? getResources().getColor(R.color.ahlib_color_b7) : mDividerColorRes);
			break;
		case TYPE_SPACE:
			layoutParams = tv.getLayoutParams();
			layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.ahlib_common_divider_space_height);
			tv.setLayoutParams(layoutParams);
			tv.setBackgroundColor(!mHasDividerColor 
					? getResources().getColor(R.color.ahlib_color_b8) : mDividerColorRes);
			break;
		// Any other type value gets the line height but a different default color.
		default:
			layoutParams = tv.getLayoutParams();
			layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.ahlib_common_divider_line_height);
			tv.setLayoutParams(layoutParams);
			tv.setBackgroundColor(!mHasDividerColor
					? getResources().getColor(R.color.ahlib_color07) : mDividerColorRes);
			break;
		}		
	}
	
}
