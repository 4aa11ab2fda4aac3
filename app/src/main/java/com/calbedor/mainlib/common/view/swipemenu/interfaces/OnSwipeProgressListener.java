package com.calbedor.mainlib.common.view.swipemenu.interfaces;

/**
 * 滑动进度监听事件
 * 
 */
public interface OnSwipeProgressListener {

	/**
	 * 进度变化
	 * 
	 * @param progress
	 *            进度值（左右滑动时为 左右偏移量，上下滑动时为上下偏移量）
	 */
	void onProgressChange(float progress);

	/**
	 * 进度变化结束
	 * 
	 * @param isOpen
	 *            菜单是否打开
	 */
	void onProgressChangeEnd(boolean isOpen);
}
