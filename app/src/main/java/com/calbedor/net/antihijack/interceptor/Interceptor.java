/*
 * Single-method contract that takes an InterceptRequest and returns an InterceptRequest.
 */
package com.calbedor.net.antihijack.interceptor;

public interface Interceptor {
	public InterceptRequest intercept(InterceptRequest interceptRequest);
}
