/*
 * Produces a direct reverse-proxy request: it takes the request built by the parent strategy,
 * clones it and marks the clone with a request id, while reporting false from isReqIdStrategy and
 * DIRECT_REVERSE_PROXY as its type.
 */
package com.calbedor.net.antihijack.strategy.reverseproxy;

import com.android.volley.Request;
import com.calbedor.net.antihijack.exception.MakeStrategyRequestFailException;
import com.calbedor.net.antihijack.strategy.common.AReverseProxyStrategy;

/**
 * Description: 直接反代
 */

public class DirectReverseProxyStrategy extends AReverseProxyStrategy {

    public static final String TYPE = "DIRECT_REVERSE_PROXY";

    public DirectReverseProxyStrategy(Request<?> baseRequest) throws MakeStrategyRequestFailException {
        super(baseRequest);
    }

    @Override
    public boolean isReqIdStrategy() {
        return false;
    }

    @Override
    public Request<?> makeStrategyRequest(Request<?> baseRequest) throws MakeStrategyRequestFailException {
        Request<?> tmp = super.makeStrategyRequest(baseRequest);
        // Marking happens on the clone, so the request the parent returned is not the one that
        // gets marked.
        Request<?> re = tmp.clone();
        markRequestWithReqId(re);
        return re;
    }

    @Override
    public String getType() {
        return TYPE;
    }
}
