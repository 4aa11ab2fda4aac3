package com.calbedor.commonlib.view.imageview;

import android.view.View;

/**
 * 为一个具体的视图和定义属性接口的组装器
 * 
 */
interface ImageAware {

	/**
	 * 返回宽度
	 * 
	 * @return 返回宽度或是0如果宽度没有定义/在布局参数上定义/不能用
	 */
	int getWidth();

	/**
	 * 返回给定的视图高度
	 * 
	 * @return 返回高度或是0如果高度没有定义/非布局参数/无效的
	 */
	int getHeight();

	/**
	 * <br /><br /><b>NOTE:</b> 如果提供的宽度和高度用于范围位图裁剪和背景图片处理。
	 * 
	 * @param maxImageWidth OutOfMemory的最大宽度如果没有，则返回0
	 * @param maxImageHeight OutOfMemory的最大高度如果没有，则返回0
	 * @return <b>int[2]</b>, <b>[0]</b> = <b>宽度</b>,<b>[1]</b> = <b>高度</b>
	 */
	int[] getResizeOption(int maxImageWidth, int maxImageHeight);

	/**
	 * 如果返回“true”，那么加载的图像将调整无论如何，否则
	 * 就会知道在<b>网络</b>请求图像大小的处理和数据。
	 */
	boolean needResetWidth();

	/**
	 * 如果返回“true”，那么加载的图像将调整无论如何，否则
	 * 就会知道在<b>网络</b>请求图像大小的处理和数据。
	 */
	
	boolean needResetHeight();

	/**
	 * 获取一个封装好<b>视图</b>(假设这是一个 {@link View},
	 * 对于ImageView亦如此视图)
	 * 
	 * @return 封装一个<b>显示单元</b>。
	 */
	View getWrappedView();

	/**
	 * 如果View已被回收则返回“true”
	 */
	boolean isCollected();

	/**
	 * @return 视图的id（即 {@link View#hashCode()}）
	 */
	int getId();
}
