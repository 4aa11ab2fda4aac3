/*
 * HTTP DNS strategy of type DIRECT_RETRY_HTTPDNS whose makeStrategyRequest builds the outgoing
 * request from a clone of the raw one and tags that clone with a request id.
 */
package com.calbedor.net.antihijack.strategy.httpdns;

import com.android.volley.Request;
import com.calbedor.net.antihijack.exception.MakeStrategyRequestFailException;
import com.calbedor.net.antihijack.strategy.common.AHttpDNSStrategy;

public class DirectRetryHttpDNSStrategy extends AHttpDNSStrategy {
	
	private static final String TYPE = "DIRECT_RETRY_HTTPDNS";

	public DirectRetryHttpDNSStrategy(Request<?> requestInfo) throws MakeStrategyRequestFailException {
		super(requestInfo);
	}

	@Override
	public String getType() {
		return TYPE;
	}

	@Override
	public Request<?> makeStrategyRequest(Request<?> rawRequest) throws MakeStrategyRequestFailException {
		
		Request<?> req = rawRequest.clone();
			
		// isReqIdStrategy returns true below, so this branch runs unless a subclass overrides it;
		// only the clone is passed on, never rawRequest.
		if (isReqIdStrategy()) {
			markRequestWithReqId(req);
		}
		
		return req;
	}
	
	@Override
	public boolean isReqIdStrategy() {
		return true;
	}
	
}
