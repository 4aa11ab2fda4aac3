package com.quanora.framework.basiclibrary.http;

import com.quanora.framework.basiclibrary.http.listener.HttpFilterListener;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends requests through HttpCore: in the background, or on the calling thread; a request in
 * parts is run on until its last step.
 */
public class HttpConnector {
    private static final ExecutorService sExecutor = Executors.newFixedThreadPool(4);
    private static HttpFilterListener sHttpFilterListener;

    public static void setHttpFilterListener(HttpFilterListener listener) {
        sHttpFilterListener = listener;
    }

    public static HttpFilterListener getHttpFilterListener() {
        return sHttpFilterListener;
    }

    public static void sendHttpRequest(final HttpRequest request) {
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                sendSynHttpRequest(request);
            }
        });
    }

    public static HttpResponse sendSynHttpRequest(HttpRequest request) {
        request.setExecute(true);
        if (sHttpFilterListener != null) {
            sHttpFilterListener.onBeginFilter(request);
        }
        HttpResponse response = HttpCore.excuteHttp(request);
        // A step of a request in parts (an upload's chunks) answers with the request to run next.
        while (response != null && response.getStateCode() == HttpResponse.STATE_SUCCESS
                && response.getHttpContinueRequest() != null) {
            response = HttpCore.excuteHttp(response.getHttpContinueRequest());
        }
        if (sHttpFilterListener != null) {
            sHttpFilterListener.onFinishFilter(request);
        }
        return response;
    }
}
