package com.calbedor.advertlib.business.view.common.viewpager;

/**
 * <p>Title: WrapperPagerItemListener.java</p>
 */
public interface WrapperPagerItemListener {
	/**
	 * 与 {@link PagerAdapter} 装饰器class一起使用做click事件处理
	 * 
	 * @param data
	 * @param listedPosition  虚拟被插入的广告位置
	 * @param realPosition    列表真实位置
	 */
	void onWrapperItemClick(Object data, int listedPosition, int realPosition);
}
