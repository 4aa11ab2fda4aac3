package com.quanora.framework.basiclibrary.http.listener;

import com.quanora.framework.basiclibrary.http.HttpRequest;

/**
 * 当http任务有进度时会调用
 *
 */
public interface HttpProgressListener extends HttpListener{
	/**
	 * @param request：http任务
	 * @param progress
	 *            进度
	 * @param currentSize
	 *            当前数量 byte
	 * @param sumSize
	 *            总数量 byte
	 */
	public void onProgress(HttpRequest request,float progress, long currentSize, long sumSize);
}
