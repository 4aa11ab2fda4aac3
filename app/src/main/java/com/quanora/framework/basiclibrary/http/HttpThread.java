package com.quanora.framework.basiclibrary.http;

import android.os.Handler;
import android.os.Looper;

import com.quanora.framework.basiclibrary.http.listener.HttpListener;
import com.quanora.framework.basiclibrary.http.listener.HttpProgressListener;
import com.quanora.framework.basiclibrary.http.listener.HttpSimpleListener;

/**
 * Tells a request's listener of its steps, on the request's handler or else on the main thread.
 */
public class HttpThread {
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private static void post(HttpRequest request, Runnable runnable) {
        Handler handler = request.getHandler() != null ? request.getHandler() : sMainHandler;
        handler.post(runnable);
    }

    public static void postHttpBegin(final HttpRequest request) {
        final HttpSimpleListener listener = request.getHttpListener();
        if (listener instanceof HttpListener) {
            post(request, new Runnable() {
                @Override
                public void run() {
                    ((HttpListener) listener).onHttpBegin(request);
                }
            });
        }
    }

    public static void postProgress(final HttpRequest request, final long currentSize, final long sumSize) {
        final HttpSimpleListener listener = request.getHttpListener();
        if (listener instanceof HttpProgressListener) {
            post(request, new Runnable() {
                @Override
                public void run() {
                    float progress = sumSize > 0 ? currentSize * 100f / sumSize : 0;
                    ((HttpProgressListener) listener).onProgress(request, progress, currentSize, sumSize);
                }
            });
        }
    }

    public static void postUploadProgress(HttpRequest request, long uploadSize, long sumSize) {
        postProgress(request, uploadSize, sumSize);
    }

    public static void postHttpFinish(final HttpRequest request, final HttpResponse response) {
        request.setResponse(true);
        final HttpSimpleListener listener = request.getHttpListener();
        if (listener != null && (response.getStateCode() != HttpResponse.STATE_SUCCESS
                || response.getHttpContinueRequest() == null)) {
            post(request, new Runnable() {
                @Override
                public void run() {
                    listener.onHttpFinish(response);
                }
            });
        }
    }

    /**
     * Tells the listener of a failed request; the failure response.
     */
    public static HttpResponse postHttpError(HttpRequest request) {
        HttpResponse response = request.createErrorResponse(HttpResponse.STATE_FAILED, request);
        postHttpFinish(request, response);
        return response;
    }
}
