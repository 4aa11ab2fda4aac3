/*
 * Callback that writes a request's parameter data onto an open HttpURLConnection.
 */
package com.quanora.framework.basiclibrary.http.listener;

import java.net.HttpURLConnection;

/**
 * 写入请求数据回调
 *
 */
public interface HttpWriteParamCallback {
	public void writeParam(HttpURLConnection conn) throws Exception;
}
