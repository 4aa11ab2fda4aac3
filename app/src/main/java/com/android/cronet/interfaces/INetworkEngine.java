/*
 * Abstracts an engine that builds a request adapter from a URL, headers, method and callback, then
 * starts that adapter.
 */
package com.android.cronet.interfaces;

import com.android.cronet.HttpRequestAdapter;

import java.util.Map;

public interface INetworkEngine {

    HttpRequestAdapter buildRequest(String url, Map<String, String> headers, String method, IHttpCallback callback);

    void start(HttpRequestAdapter request);

}
