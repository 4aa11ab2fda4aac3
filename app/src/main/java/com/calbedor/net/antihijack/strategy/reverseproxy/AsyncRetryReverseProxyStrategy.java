/*
 * Declares the ASYNC_RETRY_REVERSE_PROXY variant of AReverseProxyStrategy, adding only its public
 * type string and a fixed true answer to isReqIdStrategy.
 */
package com.calbedor.net.antihijack.strategy.reverseproxy;

import com.android.volley.Request;
import com.calbedor.net.antihijack.exception.MakeStrategyRequestFailException;
import com.calbedor.net.antihijack.strategy.common.AReverseProxyStrategy;

public class AsyncRetryReverseProxyStrategy extends AReverseProxyStrategy {

	public static final String TYPE = "ASYNC_RETRY_REVERSE_PROXY";
	
	/**
	 * Construction can fail with MakeStrategyRequestFailException, which comes from the superclass
	 * constructor.
	 */
	public AsyncRetryReverseProxyStrategy(Request<?> requestInfo) throws MakeStrategyRequestFailException {
		super(requestInfo);
	}

	@Override
	public String getType() {
		return TYPE;
	}

	@Override
	public boolean isReqIdStrategy() {
		return true;
	}

}
