package com.miravex.autohome.common.net.post;

import org.apache.http.Header;

/**
 * The callback of HttpRequestManager.post, holding the request that is posted. onStart runs on
 * the calling thread when the post is sent; onSuccess or onFailure run on the main thread.
 */
public abstract class OnRequestResponseCallBack<T> {

    private final PostRequest<T> mRequest;

    public OnRequestResponseCallBack(PostRequest<T> request) {
        mRequest = request;
    }

    public PostRequest<T> getRequest() {
        return mRequest;
    }

    public void onStart() {
    }

    /** A 2xx response whose body the request parsed into result. */
    public abstract void onSuccess(int httpStatusCode, Header[] headers, T result);

    /**
     * Any other outcome: no connection (status 0, headers null), a non-2xx status or a body that
     * could not be parsed (rawData holds the body when one was read).
     */
    public abstract void onFailure(int httpStatusCode, Header[] headers, String rawData, Throwable error);
}
