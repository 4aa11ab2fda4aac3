package com.quanora.framework.basiclibrary.http.listener;

import com.quanora.framework.basiclibrary.http.HttpRequest;
import com.quanora.framework.basiclibrary.http.HttpResponse;

/**
 * 过滤请求结果的接口
 *
 */
public interface HttpFilterListener {
	/**
	 * 请求开始时
	 */
	public void onBeginFilter(HttpRequest request);
	/**
	 * 请求完成时
	 */
	public void onFinishFilter(HttpRequest request);
	/**
	 * 是否可以重复请求
	 * @param request 需要请求的
	 * @param response 之前的缓存结果(为null表示之前的请求都被删除了)
	 */
	public boolean onRepeatFilter(HttpRequest request,HttpResponse response);
}
