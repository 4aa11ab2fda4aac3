/*
 * A network servant base that reports the request URL, start time and raw response to subclass
 * hooks, and checks each response's JSON envelope. The start interceptor fires once per request
 * and the retry interceptor on each retry. The data checker passes the raw body to onResponseData
 * before judging it.
 */
package com.calbedor.mainlib.littleVideo.utils.impl;

import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.net.antihijack.interceptor.InterceptRequest;
import com.calbedor.net.antihijack.interceptor.RetryInterceptor;
import com.calbedor.net.antihijack.interceptor.StartInterceptor;
import com.calbedor.net.datachecker.CheckerResult;
import com.calbedor.net.datachecker.IDataChecker;
import com.calbedor.net.dns.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class LvBaseServant<T> extends BaseServant {

    @Override
    public StartInterceptor getStartInterceptor() {
        return new StartInterceptor() {
            @Override
            public InterceptRequest intercept(InterceptRequest interceptRequest) {
                if (interceptRequest != null) {
                    // The URL is recorded here and again on each retry, so the last recorded URL
                    // is the one actually sent.
                    onFinalUrl(interceptRequest.getUrl());
                    // Only the start interceptor sets the time, so a retry keeps the first
                    // attempt's start time.
                    onRequestStartTime(System.currentTimeMillis());
                }
                return interceptRequest;

            }
        };
    }

    @Override
    public RetryInterceptor getRetryInterceptor() {
        return new RetryInterceptor() {
            @Override
            public InterceptRequest intercept(InterceptRequest interceptRequest) {
                if (interceptRequest != null) {
                    onFinalUrl(interceptRequest.getUrl());
                }
                return interceptRequest;
            }
        };
    }

    @Override
    public IDataChecker getDataChecker() {
        return new IDataChecker() {
            @Override
            public CheckerResult checkData(String data) {
                try {
                    // Called before parsing, so the subclass receives the raw body even when it is
                    // not valid JSON.
                    onResponseData(data);
                    JSONObject jsonObject = new JSONObject(data);
                    // The body must hold both "returncode" and "message". A missing key fails with
                    // code -1. A nonzero returncode fails with that code and the server's message,
                    // and only 0 passes.
                    if (!jsonObject.has("returncode")) {
                        LogUtil.w("json", "no returncode");
                        return new CheckerResult(false, -1, "data has no 'returncode' param!");
                    }
                    int returncode = jsonObject.getInt("returncode");
                    if (!jsonObject.has("message")) {
                        LogUtil.w("json", "no message");
                        return new CheckerResult(false, -1, "data has no 'message' param!");
                    }
                    String message = jsonObject.getString("message");
                    if (returncode != 0) {
                        LogUtil.w("json", "returncode != 0");
                        return new CheckerResult(false, returncode, message);
                    }
                    LogUtil.i("json", "check success");
                    return new CheckerResult(true, 0, "");
                } catch (JSONException e) {
                    LogUtil.e("json", "null", e);
                    e.printStackTrace();
                    // Malformed JSON, or a "returncode" that is not an int, ends here with code -1
                    // and the parser's message.
                    return new CheckerResult(false, -1, e.getMessage());
                }
            }
        };
    }

    protected abstract void onResponseData(String responseData);

    protected abstract void onFinalUrl(String realReqUrl);

    protected abstract void onRequestStartTime(long reqStartTime);
}
