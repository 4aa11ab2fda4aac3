/*
 * Declares the RETRY_REVERSE_PROXY variant of AReverseProxyStrategy, contributing just the type
 * string that getType returns.
 */
package com.calbedor.net.antihijack.strategy.reverseproxy;

import com.android.volley.Request;
import com.calbedor.net.antihijack.exception.MakeStrategyRequestFailException;
import com.calbedor.net.antihijack.strategy.common.AReverseProxyStrategy;

public class RetryReverseProxyStrategy extends AReverseProxyStrategy {

	public static final String TYPE = "RETRY_REVERSE_PROXY";
	
	public RetryReverseProxyStrategy(Request<?> service) throws MakeStrategyRequestFailException {
		super(service);
	}

	@Override
	public String getType() {
		return TYPE;
	}

	/**
	 * Always true, so callers that branch on isReqIdStrategy treat this strategy as a request-id
	 * one.
	 */
	@Override
	public boolean isReqIdStrategy() {
		return true;
	}

}
