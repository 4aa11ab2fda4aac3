/*
 * Callback fired just before an image starts loading.
 */
package com.miravex.autohome.common.IF;

public interface IimageDoLoadListener {

	/**
	 * 当开始加载图片之前，
	 */
	void onBegin();

}
