/*
 * Sends a plain clone of the request, adding only the request-id headers. Because
 * isReqIdStrategy() is false, markRequestWithReqId writes "sample" as "0" whenever a reqid header
 * is added.
 */
package com.calbedor.net.antihijack.strategy;

import com.android.volley.Request;
import com.calbedor.net.antihijack.exception.MakeStrategyRequestFailException;
import com.calbedor.net.antihijack.strategy.common.AReqIdStrategy;

public class DirectStrategy extends AReqIdStrategy {

    public static final String TYPE = "DIRECT";


    public DirectStrategy(Request<?> request) throws MakeStrategyRequestFailException {
        super(request);
    }


    @Override
    public Request<?> makeStrategyRequest(Request<?> request) throws MakeStrategyRequestFailException {
        // Marks the clone unconditionally, unlike the base makeStrategyRequest, which marks only
        // when isReqIdStrategy() is true.
        Request<?> copyRequest = request.clone();
        markRequestWithReqId(copyRequest);
        return copyRequest;
    }



    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    public boolean isReqIdStrategy() {
        return false;
    }
}
