/*
 * Retry interceptor for advert requests that returns every request it is given unchanged, so a
 * retried request goes out exactly as it was first built.
 */
package com.calbedor.advertlib.common.net;

import com.calbedor.net.antihijack.interceptor.InterceptRequest;
import com.calbedor.net.antihijack.interceptor.RetryInterceptor;

/**
 * <p>Description: 广告重试拦截器，原样返回请求</p>
 */
public class ADRetryInterceptor implements RetryInterceptor {

	private static final String RETRY_PARAMETER = "isretry=";

	@Override
	public InterceptRequest intercept(InterceptRequest request) {
		return request;
	}

}
