package com.quanora.framework.basiclibrary.http.listener;

import com.quanora.framework.basiclibrary.http.HttpRequest;

/**
 * http的监听，开始与完成
 */
public interface HttpListener extends HttpSimpleListener{
	/**
	 * http开始执行
	 */
	public void onHttpBegin(HttpRequest httpRequest);
}
