package com.miravex.autohome.business.car.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.calbedor.mainlib.business.view.satisfywidget.WrapContentGridView;

/**
 * The grid of a used car's details and of a review's pictures: a grid as tall as all its rows.
 */
public class AHUsedDetailCarGridView extends WrapContentGridView {
	public AHUsedDetailCarGridView(Context context) {
		super(context);
	}

	public AHUsedDetailCarGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
