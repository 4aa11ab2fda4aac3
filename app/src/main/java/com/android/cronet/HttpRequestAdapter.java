/*
 * Wraps a Cronet UrlRequest; id comes from the request's hash code, so separate adapters around
 * one request share an id.
 */
package com.android.cronet;

import org.chromium.net.UrlRequest;

public class HttpRequestAdapter {
    private UrlRequest mCronetRequest;

    public HttpRequestAdapter(UrlRequest cronetRequest) {
        mCronetRequest = cronetRequest;
    }

    public int id() {
        return mCronetRequest.hashCode();
    }

    protected UrlRequest cronetRequest() {
        return mCronetRequest;
    }
}
