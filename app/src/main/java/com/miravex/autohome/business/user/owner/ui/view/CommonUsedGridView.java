package com.miravex.autohome.business.user.owner.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.calbedor.mainlib.business.view.satisfywidget.WrapContentGridView;

/**
 * The grid of common functions and fees on the series, spec and price pages: a grid as tall as
 * all its rows.
 */
public class CommonUsedGridView extends WrapContentGridView {
	public CommonUsedGridView(Context context) {
		super(context);
	}

	public CommonUsedGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
