// Stand-in for Cronet, Chromium's network stack (a native engine that can't be had here): a request
// sent through the served okhttp, which follows redirects itself. The callback runs on the given
// executor: the response start, then each chunk read into the caller's buffer, then success or
// failure, after which the engine's finished-request listeners hear of it.
package org.chromium.net.impl;

import org.chromium.net.CronetException;
import org.chromium.net.ExperimentalCronetEngine;
import org.chromium.net.ExperimentalUrlRequest;
import org.chromium.net.RequestFinishedInfo;
import org.chromium.net.UploadDataProvider;
import org.chromium.net.UrlRequest;
import org.chromium.net.UrlResponseInfo;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class UrlRequestImpl extends ExperimentalUrlRequest {

    public static class Builder extends ExperimentalUrlRequest.Builder {
        private final ExperimentalCronetEngine mEngine;
        private final OkHttpClient mClient;
        private final String mUrl;
        private final Callback mCallback;
        private final Executor mExecutor;
        private final Headers.Builder mHeaders = new Headers.Builder();
        private String mMethod;
        private UploadDataProvider mUpload;

        public Builder(ExperimentalCronetEngine engine, OkHttpClient client, String url, Callback callback,
                       Executor executor) {
            mEngine = engine;
            mClient = client;
            mUrl = url;
            mCallback = callback;
            mExecutor = executor;
        }

        @Override
        public Builder setHttpMethod(String method) {
            mMethod = method;
            return this;
        }

        @Override
        public Builder addHeader(String header, String value) {
            mHeaders.add(header, value);
            return this;
        }

        @Override
        public Builder setUploadDataProvider(UploadDataProvider uploadDataProvider, Executor executor) {
            mUpload = uploadDataProvider;
            return this;
        }

        @Override
        public Builder addRequestAnnotation(Object annotation) {
            return this;
        }

        /** GET without a body and POST with one, unless a method is set. */
        @Override
        public UrlRequestImpl build() {
            Headers headers = mHeaders.build();
            RequestBody body = null;
            if (mUpload != null) {
                String type = headers.get("Content-Type");
                body = RequestBody.create(type == null ? null : MediaType.parse(type), mUpload.getData());
            }
            String method = mMethod != null ? mMethod : body != null ? "POST" : "GET";
            Request request = new Request.Builder().url(mUrl).headers(headers).method(method, body).build();
            return new UrlRequestImpl(mEngine, mClient.newCall(request), mUrl, mCallback, mExecutor,
                    mUpload == null ? 0 : mUpload.getLength());
        }
    }

    private final ExperimentalCronetEngine mEngine;
    private final Call mCall;
    private final String mUrl;
    private final Callback mCallback;
    private final Executor mExecutor;
    private final long mSentBytes;
    private long mStartTime;
    private Response mResponse;
    private UrlResponseInfo mInfo;

    private UrlRequestImpl(ExperimentalCronetEngine engine, Call call, String url, Callback callback,
                           Executor executor, long sentBytes) {
        mEngine = engine;
        mCall = call;
        mUrl = url;
        mCallback = callback;
        mExecutor = executor;
        mSentBytes = sentBytes;
    }

    @Override
    public void start() {
        mStartTime = System.currentTimeMillis();
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    mResponse = mCall.execute();
                    List<Map.Entry<String, String>> headers = new ArrayList<Map.Entry<String, String>>();
                    for (int i = 0; i < mResponse.headers().size(); i++) {
                        headers.add(new AbstractMap.SimpleImmutableEntry<String, String>(
                                mResponse.headers().name(i), mResponse.headers().value(i)));
                    }
                    mInfo = new UrlResponseInfo(mResponse.request().url().toString(), mResponse.code(),
                            mResponse.message(), headers, mResponse.protocol().toString(), null);
                    mCallback.onResponseStarted(UrlRequestImpl.this, mInfo);
                } catch (Exception e) {
                    fail(e);
                }
            }
        });
    }

    @Override
    public void followRedirect() {
    }

    @Override
    public void read(final ByteBuffer buffer) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] chunk = new byte[buffer.remaining()];
                    int count = mResponse.body().source().read(chunk);
                    if (count == -1) {
                        mResponse.close();
                        mCallback.onSucceeded(UrlRequestImpl.this, mInfo);
                        finished(RequestFinishedInfo.SUCCEEDED, null);
                        return;
                    }
                    buffer.put(chunk, 0, count);
                    mInfo.addReceivedBytes(count);
                    mCallback.onReadCompleted(UrlRequestImpl.this, mInfo, buffer);
                } catch (Exception e) {
                    fail(e);
                }
            }
        });
    }

    @Override
    public void cancel() {
        mCall.cancel();
        mCallback.onCanceled(this, mInfo);
        finished(RequestFinishedInfo.CANCELED, null);
    }

    private void fail(Exception e) {
        if (mResponse != null) {
            mResponse.close();
        }
        CronetException error = e instanceof CronetException ? (CronetException) e
                : new CronetExceptionImpl(e instanceof IOException ? "Exception in network: " + e.getMessage()
                : "Exception received from UrlRequest.Callback", e);
        mCallback.onFailed(this, mInfo, error);
        finished(RequestFinishedInfo.FAILED, error);
    }

    private void finished(int reason, CronetException error) {
        RequestFinishedInfo.Metrics metrics = new RequestFinishedInfo.Metrics(mStartTime, System.currentTimeMillis(),
                mInfo == null ? 0 : mInfo.getReceivedByteCount(), mSentBytes);
        mEngine.reportFinished(new RequestFinishedInfo(mUrl, reason, metrics, mInfo, error));
    }
}
