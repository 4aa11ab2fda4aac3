/*
 * Single callback that receives the response once an HTTP request has finished.
 */
package com.quanora.framework.basiclibrary.http.listener;

import com.quanora.framework.basiclibrary.http.HttpResponse;

public interface HttpSimpleListener{
	/**
	 * http列表执行完成
	 */
	public void onHttpFinish(HttpResponse httpResponse);
}
