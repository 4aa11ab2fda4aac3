// Stand-in for volley's BasicNetwork (shadowing the served 1.2.1 class), in the changed form the
// app was written against: runs a request through the HttpStack under the app's anti-hijack engine.
// The engine picks the strategy request that is actually sent (direct, HttpDNS, reverse proxy …),
// judges each response, and answers RETRY, GIVENUP or nothing; a retry goes through the request's
// retry policy, which ends the attempts with the last error.
package com.android.volley.toolbox;

import android.os.SystemClock;

import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.calbedor.net.antihijack.engine.AntiHijackEngine;
import com.calbedor.net.antihijack.strategy.common.AntiHijackStrategy;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class BasicNetwork {

    private final HttpStack mHttpStack;

    public BasicNetwork(HttpStack httpStack) {
        mHttpStack = httpStack;
    }

    public NetworkResponse performRequest(Request<?> request) throws VolleyError {
        AntiHijackEngine engine = AntiHijackEngine.current();
        engine.handleNetRequestStart(request);
        while (true) {
            Request<?> sent = request;
            AntiHijackStrategy strategy = request.getAntiHijackStrategy();
            if (strategy != null && strategy.getStrategyRequest() != null) {
                sent = strategy.getStrategyRequest();
            }
            long start = SystemClock.elapsedRealtime();
            int statusCode = 0;
            // no answer: the engine gets an empty map of headers, which its reports read
            Map<String, String> headers = Collections.emptyMap();
            byte[] data = null;
            IOException exception = null;
            APMRecord apmRecord = null;
            try {
                HttpResponse response = mHttpStack.performRequest(sent, additionalHeaders(sent));
                statusCode = response.getCode();
                headers = response.getHeaders();
                apmRecord = response.getAPMRecord();
                data = ResponseUtil.stream2Bytes(response.getContent(), response.getContentLength(),
                        response.getContentEncoding());
            } catch (IOException e) {
                exception = e;
                if (apmRecord == null) {
                    apmRecord = sent.getAPMRecord();
                }
            }
            if (apmRecord == null) {
                apmRecord = new APMRecord();
            }
            apmRecord.setTimeEnQueue(request.getEnQueueTime());
            apmRecord.setAheadReqSize(request.getAheadReqSize());

            NetworkResponse networkResponse = null;
            VolleyError error;
            if (exception != null) {
                if (exception instanceof SocketTimeoutException
                        || exception instanceof org.apache.http.conn.ConnectTimeoutException) {
                    error = new TimeoutError();
                    error.initCause(exception);
                } else {
                    error = new NetworkError(exception);
                }
            } else {
                networkResponse = new NetworkResponse(statusCode, data == null ? new byte[0] : data,
                        headers == null ? Collections.<String, String>emptyMap() : headers, false,
                        SystemClock.elapsedRealtime() - start);
                error = statusCode >= 200 && statusCode < 300 ? null : new ServerError(networkResponse);
            }

            AntiHijackEngine.Action action = engine.handleNetResponse(request, statusCode, headers, data,
                    exception, apmRecord);
            if (action == AntiHijackEngine.Action.RETRY) {
                request.getRetryPolicy().retry(error != null ? error : new ServerError(networkResponse));
                request.onRetry();
                if (engine.handleNetRequestRetry(request) != AntiHijackEngine.Action.GIVENUP) {
                    continue;
                }
            }
            if (error != null) {
                throw error;
            }
            if (action != AntiHijackEngine.Action.NULL) {
                throw new ServerError(networkResponse);
            }
            return networkResponse;
        }
    }

    /** A form body that the request gzips is sent with its content encoding named. */
    private static Map<String, String> additionalHeaders(Request<?> request) {
        Map<String, String> headers = new HashMap<String, String>();
        if (request.isPostParamGzipCompress() && request.getPostJson() == null
                && request.getPostFileParts() == null) {
            headers.put("Content-Encoding", "gzip");
        }
        return headers;
    }
}
