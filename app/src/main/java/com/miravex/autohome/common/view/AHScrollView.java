/*
 * Horizontal scroll view used inside OwnerContrastGoListActivity that records itself as the
 * touched view on its host's mOwnerContrastGoFragmentPlus and passes only that view's scroll
 * changes there.
 */
package com.miravex.autohome.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.miravex.autohome.business.user.owner.ui.activity.OwnerContrastGoListActivity;

public class AHScrollView extends HorizontalScrollView {

	/**
	 * Holds the hosting activity; each constructor casts the context to it, so inflating this view
	 * under any other context throws ClassCastException.
	 */
	public OwnerContrastGoListActivity fragment;

	public AHScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		fragment = (OwnerContrastGoListActivity) context;
	}

	public AHScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		fragment = (OwnerContrastGoListActivity) context;
	}

	public AHScrollView(Context context) {
		super(context);
		fragment = (OwnerContrastGoListActivity) context;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// 记录触摸的ScrollView
		fragment.mOwnerContrastGoFragmentPlus.mTouchView = this;
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// Only the view last touched forwards its scroll offsets; every other instance falls back
		// to the default handling.
		if (fragment.mOwnerContrastGoFragmentPlus.mTouchView == this) {
			fragment.mOwnerContrastGoFragmentPlus.onScrollChanged(l, t, oldl, oldt);
		} else {
			super.onScrollChanged(l, t, oldl, oldt);
		}
	}
}
