/*
 * Wraps a start interceptor: each request first goes to ApisignUtils.addHeader with the label
 * "start " and then to the wrapped interceptor. With no wrapped interceptor, the same request
 * object is returned.
 */
package com.calbedor.loginservice.net;

import com.calbedor.mainlib.common.util.ApisignUtils;
import com.calbedor.net.antihijack.interceptor.InterceptRequest;
import com.calbedor.net.antihijack.interceptor.StartInterceptor;

class StartInterceptorWrapper implements StartInterceptor {
	private StartInterceptor baseInterceptor;
	public StartInterceptorWrapper(StartInterceptor baseInterceptor) {
		this.baseInterceptor = baseInterceptor;
	}
	public InterceptRequest intercept(InterceptRequest request) {
		ApisignUtils.addHeader("start ", request);
		if (baseInterceptor != null) {
			return baseInterceptor.intercept(request);
		}
		return request;
	}

}
