/*
 * A LinearLayout whose two constructors each inflate pamini_sdk_widget_progress into the view
 * itself. The layout's views become this view's children. It has no logic of its own beyond that
 * inflation.
 */
package com.pingan.mini.sdk.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.pingan.mini.sdk.R;

public class MyProgressbar extends LinearLayout {

	public MyProgressbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflateLayout(context);
	}

	/**
	 * Passing this as the root attaches the inflated views directly as children.
	 */
	private void inflateLayout(Context context) {
		final LayoutInflater inflater = LayoutInflater.from(context);
		// 将xml视图渲染至此
		inflater.inflate(R.layout.pamini_sdk_widget_progress, this);
	}

	public MyProgressbar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		inflateLayout(context);
	}
}
