package com.calbedor.mainlib.common.view.slide;

/**
 * 滑动时执行的动画方法
 * 
 */
public interface SlideFinishTouchAnimAction {
	/**
	 * 手指滑动时执行的动画
	 * 
	 * @param duration
	 */
	void onTouchAnim(int openX, int openY, int dx, int dy, int duration);

}
