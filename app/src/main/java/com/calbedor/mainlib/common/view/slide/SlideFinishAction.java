package com.calbedor.mainlib.common.view.slide;

/**
 * 判断是否可以滑动关闭页面的操作
 * 
 */
public interface SlideFinishAction extends SlideFinishTouchCheckAction {
	/**
	 * 手指按下
	 */
	void onTouchDown();

	/**
	 * 滑动
	 */
	void onScroll();

	/**
	 * View开始滚动
	 * 
	 * @param startX
	 * @param startY
	 * @param dx
	 * @param dy
	 * @param isOpen
	 */
	void startScroll(int startX, int startY, int dx, int dy, boolean isOpen);

}
