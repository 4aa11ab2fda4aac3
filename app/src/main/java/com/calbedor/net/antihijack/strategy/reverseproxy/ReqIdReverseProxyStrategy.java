/*
 * Declares the REQID_REVERSE_PROXY reverse proxy strategy; it differs from the other reverse proxy
 * strategies here only by the type string getType returns, and always reports being a request-id
 * strategy.
 */
package com.calbedor.net.antihijack.strategy.reverseproxy;

import com.android.volley.Request;
import com.calbedor.net.antihijack.exception.MakeStrategyRequestFailException;
import com.calbedor.net.antihijack.strategy.common.AReverseProxyStrategy;

public class ReqIdReverseProxyStrategy extends AReverseProxyStrategy {

	public static final String TYPE = "REQID_REVERSE_PROXY";
	
	public ReqIdReverseProxyStrategy(Request<?> requestInfo) throws MakeStrategyRequestFailException {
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
