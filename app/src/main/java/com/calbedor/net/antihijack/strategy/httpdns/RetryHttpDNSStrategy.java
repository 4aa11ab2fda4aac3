/*
 * Declares the RETRY_HTTPDNS variant of AHttpDNSStrategy: it supplies only its type string and
 * reports true as a request-id strategy, inheriting all other behaviour.
 */
package com.calbedor.net.antihijack.strategy.httpdns;

import com.android.volley.Request;
import com.calbedor.net.antihijack.exception.MakeStrategyRequestFailException;
import com.calbedor.net.antihijack.strategy.common.AHttpDNSStrategy;

public class RetryHttpDNSStrategy extends AHttpDNSStrategy {
	
	private static final String TYPE = "RETRY_HTTPDNS";

	public RetryHttpDNSStrategy(Request<?> requestInfo) throws MakeStrategyRequestFailException {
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
