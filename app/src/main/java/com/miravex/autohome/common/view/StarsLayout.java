/*
 * Shows a rating of up to five stars by inflating a layout whose first child is a LinearLayout of
 * StarImageView items. setCounts turns a number into a fill fraction per star, and
 * setColorAndDrawable gives every star the skin's foreground image.
 */
package com.miravex.autohome.common.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.miravex.autohome.R;
import com.miravex.autohome.common.util.SkinsUtil;

/**
 * 星级评分控件
 *
 */
public class StarsLayout extends LinearLayout {
	private Context mContext;
	private LinearLayout mLayout;

	public StarsLayout(Context context,AttributeSet atAttributeSet) {
		super(context, atAttributeSet);
		init(context);
	}

	public StarsLayout(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		// Inflates into this view, so the layout's first child becomes getChildAt(0), which
		// setCounts and setColorAndDrawable read as the row of stars.
		mLayout = (LinearLayout) LayoutInflater.from(this.getContext()).inflate(R.layout.item_stars_layout, this);
	}

	/**
	 * 设置星级评分的数值
	 *
	 * @param counts
	 *            星级评分的数值
	 */
	public void setCounts(float counts) {
		// Values above 5 leave the stars unchanged; values at 0 or below clear all five.
		if (counts > 5) {
			return;
		}
		LinearLayout starslayout = (LinearLayout) this.getChildAt(0);
		// Example 3.5: num is 3, stars 0 to 2 get 1.0, the loop leaves i at 3, star 3 gets 0.5,
		// and star 4 is cleared.
		int num = (int) counts;
		int i = -1;
		if (counts > 0) {
			for (i = 0; i < num; i++) {
				StarImageView starview = (StarImageView) starslayout.getChildAt(i);
				starview.setProgress(1.0f);
				starview.invalidate();
			}
			float f = counts - num;
			if (f > 0) {
				StarImageView startview0 = (StarImageView) starslayout.getChildAt(i);
				startview0.setProgress(f);
				startview0.invalidate();
			} else {
				// For a whole value, the star at index num is cleared. At 5 there is no sixth
				// star to clear.
				if (i != 5) {
					StarImageView startview1 = (StarImageView) starslayout.getChildAt(i);
					startview1.setProgress(0.0f);
					startview1.invalidate();
				}
			}
			// Starts after the star at index num, which the branch above already set.
			for (int j = num + 1; j < 5; j++) {
				StarImageView starview = (StarImageView) starslayout.getChildAt(j);
				starview.setProgress(0.0f);
				starview.invalidate();
			}
		} else {
			for (i = 0; i < 5; i++) {
				StarImageView starview = (StarImageView) starslayout.getChildAt(i);
				starview.setProgress(0.0f);
				starview.invalidate();
			}
		}
	}

	/**
	 * 设置颜色And图片资源
	 *
	 */
	public void setColorAndDrawable(Activity context) {
		LinearLayout mlayout = (LinearLayout) this.getChildAt(0);
		if (mlayout != null) {
			// Checks each child's type, so any other views in the row are skipped.
			for (int i = 0; i < mlayout.getChildCount(); i++) {
				View view = mlayout.getChildAt(i);
				if (view != null && view instanceof StarImageView) {
					((StarImageView) view).setForegoundDrawable(SkinsUtil.getDrawable(context,"star"));
				}
			}
		}
	}
}
