/*
 * Wraps a retry interceptor: each request first goes to ApisignUtils.addHeader with the label
 * "retry " and then to the wrapped interceptor. With no wrapped interceptor, the same request
 * object is returned.
 */
package com.calbedor.loginservice.net;

import com.calbedor.mainlib.common.util.ApisignUtils;
import com.calbedor.net.antihijack.interceptor.InterceptRequest;
import com.calbedor.net.antihijack.interceptor.RetryInterceptor;

class RetryInterceptorWrapper implements RetryInterceptor {
	private RetryInterceptor baseInterceptor;
	public RetryInterceptorWrapper(RetryInterceptor baseInterceptor) {
		this.baseInterceptor = baseInterceptor;
	}
	public InterceptRequest intercept(InterceptRequest request) {
		ApisignUtils.addHeader("retry ",request);
		if (baseInterceptor != null) {
			return baseInterceptor.intercept(request);
		}
		return request;
	}

}
