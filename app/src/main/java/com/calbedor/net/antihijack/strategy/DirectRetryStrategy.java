/*
 * Request-id strategy that reports its type as DIRECT_RETRY; building it goes through
 * AReqIdStrategy and can throw MakeStrategyRequestFailException.
 */
package com.calbedor.net.antihijack.strategy;

import com.android.volley.Request;
import com.calbedor.net.antihijack.exception.MakeStrategyRequestFailException;
import com.calbedor.net.antihijack.strategy.common.AReqIdStrategy;

public class DirectRetryStrategy extends AReqIdStrategy {

	/**
	 * Private, unlike ReqIdStrategy.TYPE, so other code can read this value only through
	 * getType().
	 */
	private static final String TYPE = "DIRECT_RETRY";

	public DirectRetryStrategy(Request<?> request) throws MakeStrategyRequestFailException {
		super(request);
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
