// Stand-in for Cronet's native engine (not served) behind the served cronet-api: a request sent
// through the served okhttp, which follows redirects itself. The upload body is read from its
// provider when the request starts. The callback runs on the given executor: the response start,
// then each chunk read into the caller's buffer, then success or failure, after which the engine's
// finished-request listeners hear of it.
package org.chromium.net.impl;

import org.chromium.net.CronetException;
import org.chromium.net.ExperimentalUrlRequest;
import org.chromium.net.RequestFinishedInfo;
import org.chromium.net.UploadDataProvider;
import org.chromium.net.UploadDataSink;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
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
        private final OkHttpCronetEngine mEngine;
        private final OkHttpClient mClient;
        private final String mUrl;
        private final Callback mCallback;
        private final Executor mExecutor;
        private final Headers.Builder mHeaders = new Headers.Builder();
        private final List<Object> mAnnotations = new ArrayList<Object>();
        private String mMethod;
        private UploadDataProvider mUpload;

        Builder(OkHttpCronetEngine engine, OkHttpClient client, String url, Callback callback, Executor executor) {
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
        public Builder disableCache() {
            return this;
        }

        @Override
        public Builder setPriority(int priority) {
            return this;
        }

        @Override
        public Builder setUploadDataProvider(UploadDataProvider uploadDataProvider, Executor executor) {
            mUpload = uploadDataProvider;
            return this;
        }

        @Override
        public Builder allowDirectExecutor() {
            return this;
        }

        @Override
        public Builder addRequestAnnotation(Object annotation) {
            mAnnotations.add(annotation);
            return this;
        }

        @Override
        public UrlRequestImpl build() {
            return new UrlRequestImpl(this);
        }
    }

    private final Builder mBuilder;
    private volatile Call mCall;
    private volatile boolean mDone;
    private long mStartTime;
    private long mSentBytes;
    private Response mResponse;
    private UrlResponseInfoImpl mInfo;

    private UrlRequestImpl(Builder builder) {
        mBuilder = builder;
    }

    /** GET without a body and POST with one, unless a method is set. */
    @Override
    public void start() {
        mStartTime = System.currentTimeMillis();
        mBuilder.mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Headers headers = mBuilder.mHeaders.build();
                    RequestBody body = null;
                    if (mBuilder.mUpload != null) {
                        String type = headers.get("Content-Type");
                        byte[] data = readUpload(mBuilder.mUpload);
                        mSentBytes = data.length;
                        body = RequestBody.create(type == null ? null : MediaType.parse(type), data);
                    }
                    String method = mBuilder.mMethod != null ? mBuilder.mMethod : body != null ? "POST" : "GET";
                    Request request = new Request.Builder().url(mBuilder.mUrl).headers(headers)
                            .method(method, body).build();
                    mCall = mBuilder.mClient.newCall(request);
                    mResponse = mCall.execute();
                    List<Map.Entry<String, String>> responseHeaders = new ArrayList<Map.Entry<String, String>>();
                    for (int i = 0; i < mResponse.headers().size(); i++) {
                        responseHeaders.add(new AbstractMap.SimpleImmutableEntry<String, String>(
                                mResponse.headers().name(i), mResponse.headers().value(i)));
                    }
                    mInfo = new UrlResponseInfoImpl(mBuilder.mUrl, mResponse.request().url().toString(),
                            mResponse.code(), mResponse.message(), responseHeaders, mResponse.protocol().toString());
                    mBuilder.mCallback.onResponseStarted(UrlRequestImpl.this, mInfo);
                } catch (Exception e) {
                    fail(e);
                }
            }
        });
    }

    /** The provider's data, read through a sink that takes each chunk as the provider fills it. */
    private static byte[] readUpload(UploadDataProvider provider) throws IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final ByteBuffer buffer = ByteBuffer.allocate(8192);
        final Exception[] error = new Exception[1];
        final boolean[] last = new boolean[1];
        UploadDataSink sink = new UploadDataSink() {
            @Override
            public void onReadSucceeded(boolean finalChunk) {
                last[0] = finalChunk;
            }

            @Override
            public void onReadError(Exception exception) {
                error[0] = exception;
            }

            @Override
            public void onRewindSucceeded() {
            }

            @Override
            public void onRewindError(Exception exception) {
                error[0] = exception;
            }
        };
        long length = provider.getLength();
        while (length < 0 ? !last[0] : out.size() < length) {
            buffer.clear();
            provider.read(sink, buffer);
            if (error[0] != null) {
                throw new IOException("upload read failed", error[0]);
            }
            if (buffer.position() == 0 && length >= 0) {
                break;
            }
            out.write(buffer.array(), 0, buffer.position());
        }
        provider.close();
        return out.toByteArray();
    }

    @Override
    public void followRedirect() {
    }

    @Override
    public void read(final ByteBuffer buffer) {
        mBuilder.mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] chunk = new byte[buffer.remaining()];
                    int count = mResponse.body().source().read(chunk);
                    if (count == -1) {
                        mResponse.close();
                        mDone = true;
                        mBuilder.mCallback.onSucceeded(UrlRequestImpl.this, mInfo);
                        finished(RequestFinishedInfo.SUCCEEDED, null);
                        return;
                    }
                    buffer.put(chunk, 0, count);
                    mInfo.addReceivedBytes(count);
                    mBuilder.mCallback.onReadCompleted(UrlRequestImpl.this, mInfo, buffer);
                } catch (Exception e) {
                    fail(e);
                }
            }
        });
    }

    @Override
    public void cancel() {
        if (mDone) {
            return;
        }
        mDone = true;
        if (mCall != null) {
            mCall.cancel();
        }
        mBuilder.mCallback.onCanceled(this, mInfo);
        finished(RequestFinishedInfo.CANCELED, null);
    }

    @Override
    public boolean isDone() {
        return mDone;
    }

    @Override
    public void getStatus(StatusListener listener) {
        listener.onStatus(mDone ? Status.INVALID : mResponse != null ? Status.READING_RESPONSE
                : mCall != null ? Status.WAITING_FOR_RESPONSE : Status.IDLE);
    }

    private void fail(Exception e) {
        if (mDone) {
            return;
        }
        mDone = true;
        if (mResponse != null) {
            mResponse.close();
        }
        CronetException error = e instanceof CronetException ? (CronetException) e
                : new CronetExceptionImpl(e instanceof IOException ? "Exception in network: " + e.getMessage()
                : "Exception received from UrlRequest.Callback", e);
        mBuilder.mCallback.onFailed(this, mInfo, error);
        finished(RequestFinishedInfo.FAILED, error);
    }

    private void finished(int reason, CronetException error) {
        Collection<Object> annotations = new ArrayList<Object>(mBuilder.mAnnotations);
        mBuilder.mEngine.reportFinished(new RequestFinishedInfoImpl(mBuilder.mUrl, annotations, reason,
                mStartTime, System.currentTimeMillis(), mInfo == null ? 0 : mInfo.getReceivedByteCount(),
                mSentBytes, mInfo, error));
    }
}
