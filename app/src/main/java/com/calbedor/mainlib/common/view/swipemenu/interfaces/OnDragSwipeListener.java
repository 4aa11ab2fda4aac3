package com.calbedor.mainlib.common.view.swipemenu.interfaces;

/**
 * 拖拽状态监听
 * 
 */
public interface OnDragSwipeListener {

	/**
	 * 开始拖拽菜单
	 */
	void onStartTrackingTouch();

	/**
	 * 结束拖拽菜单
	 * 
	 * @param isOpen
	 *            菜单是否打开
	 */
	void onStopTrackingTouch(boolean isOpen);
}
