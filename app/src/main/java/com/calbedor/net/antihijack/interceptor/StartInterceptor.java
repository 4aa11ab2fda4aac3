/*
 * Marker subtype of Interceptor that redeclares intercept unchanged, so start implementations can
 * be told apart by type.
 */
package com.calbedor.net.antihijack.interceptor;

public interface StartInterceptor extends Interceptor {

	@Override
	public InterceptRequest intercept(InterceptRequest interceptRequest);
}
