package com.android.cronet;

import org.chromium.net.UrlResponseInfo;

import java.nio.charset.Charset;

/**
 * A finished response handed to the caller: Cronet's response info and the received body.
 */
public class HttpResponseAdaptor {
    private final UrlResponseInfo mInfo;
    private final byte[] mBody;

    public HttpResponseAdaptor(UrlResponseInfo info, byte[] body) {
        mInfo = info;
        mBody = body;
    }

    /**
     * The body as UTF-8 text.
     */
    public String getBodyString() {
        return mBody == null ? "" : new String(mBody, Charset.forName("UTF-8"));
    }
}
