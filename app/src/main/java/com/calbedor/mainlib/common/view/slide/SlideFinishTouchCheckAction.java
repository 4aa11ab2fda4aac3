package com.calbedor.mainlib.common.view.slide;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

/**
 * 判断是否是否可以点击及滑动操作
 * 
 */
public interface SlideFinishTouchCheckAction extends SlideFinishTouchAnimAction {
	/**
	 * 在该区域内才会有滑动效果
	 */
	boolean inChild(Rect rect, Point point);

	/**
	 * 需要滑动的View
	 */
	View getChild();

	/**
	 * 是否可以滚动
	 */
	boolean onScrollToClose();

}
