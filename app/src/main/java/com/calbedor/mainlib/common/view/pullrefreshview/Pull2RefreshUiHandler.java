package com.calbedor.mainlib.common.view.pullrefreshview;

/**
 * status is a raw byte; Pull2RefreshRingHeader acts only on the values 2 and 3.
 */
public interface Pull2RefreshUiHandler {

	/**
	 * 当View恢复默认则执行该方法
	 */
	void onUIReset(Pull2RefreshFrameLayout frame);

	/**
	 * 如果头部View已经出现则执行该方法
	 */
	void onUIRefreshPrepare(Pull2RefreshFrameLayout frame);

	/**
	 * 刷新开始的时候执行的方法
	 */
	void onUIRefreshBegin(final Pull2RefreshFrameLayout frame);

	/**
	 * 刷新完成的时候执行的方法
	 */
	void onUIRefreshComplete(final Pull2RefreshFrameLayout frame);

	/**
	 * 当位置改变的时候执行的方法
	 *
	 * @param isUnderTouch 当前是否触摸屏幕
	 * @param status 当前的状态
	 * @param ptrIndicator 当前位置改变的数据模型
	 */
	void onUIPositionChange(Pull2RefreshFrameLayout frame, final boolean isUnderTouch, final byte status,
			final Pull2RefreshIndicator ptrIndicator);
}
