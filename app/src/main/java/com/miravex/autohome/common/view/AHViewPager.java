package com.miravex.autohome.common.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * ViewPager：与 com.calbedor.commonlib.view.AHViewPager 是同一个类，这里沿用本包的名字
 */
public class AHViewPager extends com.calbedor.commonlib.view.AHViewPager {

	public AHViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AHViewPager(Context context) {
		super(context);
	}
}
