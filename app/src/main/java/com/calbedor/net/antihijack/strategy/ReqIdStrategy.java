/*
 * Request-id strategy that reports its type as REQID; building it goes through AReqIdStrategy and
 * can throw MakeStrategyRequestFailException.
 */
package com.calbedor.net.antihijack.strategy;

import com.android.volley.Request;
import com.calbedor.net.antihijack.exception.MakeStrategyRequestFailException;
import com.calbedor.net.antihijack.strategy.common.AReqIdStrategy;

public class ReqIdStrategy extends AReqIdStrategy {

	/**
	 * Public, so other code can match getType() results against it without needing an instance.
	 */
	public static final String TYPE = "REQID";

	public ReqIdStrategy(Request<?> request) throws MakeStrategyRequestFailException {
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
