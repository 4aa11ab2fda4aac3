// Stand-in for Cronet, Chromium's network stack (a native engine that can't be had here): how a request ended, with its timing.
package org.chromium.net;

import java.util.Date;
import java.util.concurrent.Executor;

public class RequestFinishedInfo {

    public static final int SUCCEEDED = 0;
    public static final int FAILED = 1;
    public static final int CANCELED = 2;

    /** Hears of each finished request of an engine, on its own executor. */
    public static abstract class Listener {
        private final Executor mExecutor;

        public Listener(Executor executor) {
            mExecutor = executor;
        }

        public abstract void onRequestFinished(RequestFinishedInfo requestInfo);

        public Executor getExecutor() {
            return mExecutor;
        }
    }

    /** Times of a request's phases; this stand-in knows only its start and end. */
    public static class Metrics {
        private final Date mRequestStart;
        private final Date mRequestEnd;
        private final long mReceivedByteCount;
        private final long mSentByteCount;

        public Metrics(long requestStart, long requestEnd, long receivedByteCount, long sentByteCount) {
            mRequestStart = new Date(requestStart);
            mRequestEnd = new Date(requestEnd);
            mReceivedByteCount = receivedByteCount;
            mSentByteCount = sentByteCount;
        }

        public Date getRequestStart() {
            return mRequestStart;
        }

        public Date getDnsStart() {
            return null;
        }

        public Date getDnsEnd() {
            return null;
        }

        public Date getConnectStart() {
            return null;
        }

        public Date getConnectEnd() {
            return null;
        }

        public Date getSslStart() {
            return null;
        }

        public Date getSslEnd() {
            return null;
        }

        public Date getSendingStart() {
            return null;
        }

        public Date getSendingEnd() {
            return null;
        }

        public Date getPushStart() {
            return null;
        }

        public Date getPushEnd() {
            return null;
        }

        public Date getResponseStart() {
            return null;
        }

        public Date getRequestEnd() {
            return mRequestEnd;
        }

        public boolean getSocketReused() {
            return false;
        }

        public Long getTtfbMs() {
            return null;
        }

        public Long getTotalTimeMs() {
            return mRequestEnd.getTime() - mRequestStart.getTime();
        }

        public Long getSentByteCount() {
            return mSentByteCount;
        }

        public Long getReceivedByteCount() {
            return mReceivedByteCount;
        }
    }

    private final String mUrl;
    private final int mFinishedReason;
    private final Metrics mMetrics;
    private final UrlResponseInfo mResponseInfo;
    private final CronetException mException;

    public RequestFinishedInfo(String url, int finishedReason, Metrics metrics, UrlResponseInfo responseInfo,
                               CronetException exception) {
        mUrl = url;
        mFinishedReason = finishedReason;
        mMetrics = metrics;
        mResponseInfo = responseInfo;
        mException = exception;
    }

    public String getUrl() {
        return mUrl;
    }

    public int getFinishedReason() {
        return mFinishedReason;
    }

    public Metrics getMetrics() {
        return mMetrics;
    }

    public UrlResponseInfo getResponseInfo() {
        return mResponseInfo;
    }

    public CronetException getException() {
        return mException;
    }
}
