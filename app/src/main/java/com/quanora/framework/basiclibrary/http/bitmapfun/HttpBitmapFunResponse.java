package com.quanora.framework.basiclibrary.http.bitmapfun;

import com.quanora.framework.basiclibrary.http.HttpRequest;
import com.quanora.framework.basiclibrary.http.HttpResponse;

/**
 * How many bytes of an image an HttpBitmapFunRequest loaded, of how many the server named.
 */
public class HttpBitmapFunResponse extends HttpResponse {
    private final long mDownloadLength;
    private final long mContentLength;

    public HttpBitmapFunResponse(int stateCode, HttpRequest httpRequest, long downloadLength, long contentLength) {
        super(stateCode, httpRequest);
        mDownloadLength = downloadLength;
        mContentLength = contentLength;
    }

    public long getDonwloadLength() {
        return mDownloadLength;
    }

    public long getContentLength() {
        return mContentLength;
    }

    @Override
    public HttpResponse createSameResponse(HttpRequest httpRequest) {
        return new HttpBitmapFunResponse(getStateCode(), httpRequest, mDownloadLength, mContentLength);
    }
}
