// Stand-in for Cronet's native engine (not served) behind the served cronet-api: how a request
// ended, with its timing; this stand-in knows only a request's start and end of all its phases.
package org.chromium.net.impl;

import org.chromium.net.CronetException;
import org.chromium.net.RequestFinishedInfo;
import org.chromium.net.UrlResponseInfo;

import java.util.Collection;
import java.util.Date;

public class RequestFinishedInfoImpl extends RequestFinishedInfo {

    private final String mUrl;
    private final Collection<Object> mAnnotations;
    private final int mFinishedReason;
    private final Metrics mMetrics;
    private final UrlResponseInfo mResponseInfo;
    private final CronetException mException;

    RequestFinishedInfoImpl(String url, Collection<Object> annotations, int finishedReason, final long requestStart,
                            final long requestEnd, final long receivedByteCount, final long sentByteCount,
                            UrlResponseInfo responseInfo, CronetException exception) {
        mUrl = url;
        mAnnotations = annotations;
        mFinishedReason = finishedReason;
        mResponseInfo = responseInfo;
        mException = exception;
        mMetrics = new Metrics() {
            @Override
            public Date getRequestStart() {
                return new Date(requestStart);
            }

            @Override
            public Date getDnsStart() {
                return null;
            }

            @Override
            public Date getDnsEnd() {
                return null;
            }

            @Override
            public Date getConnectStart() {
                return null;
            }

            @Override
            public Date getConnectEnd() {
                return null;
            }

            @Override
            public Date getSslStart() {
                return null;
            }

            @Override
            public Date getSslEnd() {
                return null;
            }

            @Override
            public Date getSendingStart() {
                return null;
            }

            @Override
            public Date getSendingEnd() {
                return null;
            }

            @Override
            public Date getPushStart() {
                return null;
            }

            @Override
            public Date getPushEnd() {
                return null;
            }

            @Override
            public Date getResponseStart() {
                return null;
            }

            @Override
            public Date getRequestEnd() {
                return new Date(requestEnd);
            }

            @Override
            public boolean getSocketReused() {
                return false;
            }

            @Override
            public Long getTtfbMs() {
                return null;
            }

            @Override
            public Long getTotalTimeMs() {
                return requestEnd - requestStart;
            }

            @Override
            public Long getSentByteCount() {
                return sentByteCount;
            }

            @Override
            public Long getReceivedByteCount() {
                return receivedByteCount;
            }
        };
    }

    @Override
    public String getUrl() {
        return mUrl;
    }

    @Override
    public Collection<Object> getAnnotations() {
        return mAnnotations;
    }

    @Override
    public Metrics getMetrics() {
        return mMetrics;
    }

    @Override
    public int getFinishedReason() {
        return mFinishedReason;
    }

    @Override
    public UrlResponseInfo getResponseInfo() {
        return mResponseInfo;
    }

    @Override
    public CronetException getException() {
        return mException;
    }
}
