package com.quanora.framework.basiclibrary.http.action;

import com.quanora.framework.basiclibrary.http.HttpRequest;
import com.quanora.framework.basiclibrary.http.HttpResponse;

/**
 * The answer of an HttpActionRequest: its text or JSON object, null on failure.
 */
public class HttpActionResponse extends HttpResponse {
    private final Object mResponseData;

    public HttpActionResponse(int stateCode, HttpRequest httpRequest, Object responseData) {
        super(stateCode, httpRequest);
        mResponseData = responseData;
    }

    public Object getResponseData() {
        return mResponseData;
    }

    @Override
    public HttpResponse createSameResponse(HttpRequest httpRequest) {
        return new HttpActionResponse(getStateCode(), httpRequest, mResponseData);
    }
}
