/*
 * Declares the ASYNC_RETRY_HTTPDNS variant of AHttpDNSStrategy, adding only its public type string
 * and inheriting everything else.
 */
package com.calbedor.net.antihijack.strategy.httpdns;

import com.android.volley.Request;
import com.calbedor.net.antihijack.exception.MakeStrategyRequestFailException;
import com.calbedor.net.antihijack.strategy.common.AHttpDNSStrategy;

public class AsyncRetryHttpDNSStrategy extends AHttpDNSStrategy {

	public static final String TYPE = "ASYNC_RETRY_HTTPDNS";
	
	public AsyncRetryHttpDNSStrategy(Request<?> request) throws MakeStrategyRequestFailException {
		super(request);
	}


	@Override
	public String getType() {
		return TYPE;
	}


	/**
	 * Returns true unconditionally, so every instance reports itself as a request-id strategy.
	 */
	@Override
	public boolean isReqIdStrategy() {
		return true;
	}
}
