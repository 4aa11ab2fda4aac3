/*
 * Receives the outcome of a request adapter: onResponse with a status code and response, or
 * onFailure with an error code and message.
 */
package com.android.cronet.interfaces;

import com.android.cronet.HttpRequestAdapter;
import com.android.cronet.HttpResponseAdaptor;

public interface IHttpCallback {

    void onResponse(HttpRequestAdapter request, int statusCode, HttpResponseAdaptor response);

    void onFailure(HttpRequestAdapter request, int errorCode, String message);

}
