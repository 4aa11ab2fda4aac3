/*
 * Sends an HTTP POST built from the shared parameter object. execute runs one pass through
 * preform, and only if that throws EOFException does it run a second full pass. Other exceptions,
 * and a failure of the second pass, reach the caller. There is no configurable retry loop as in
 * HttpGet, and preform never sets the URL, so it relies on what setUrl stored before execute.
 */
package com.calbedor.advertsdk.common.net.http;

import com.calbedor.advertsdk.common.util.L;

import java.io.EOFException;
import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <strong>功能：</strong>http/https post方法 <br/>
 * <strong>功能详述：</strong>支持http/https post方法<br/>
 * <strong>使用场景：</strong>http/https post网络请求 <br/>
 * <strong>注意事项：</strong>http/https post网络请求 <br/>
 */
public final class HttpPost extends Http {
    @Override
    public Http setHeader(String key, String value) {
        if (parameter.requestHeaders == null) {
            parameter.requestHeaders = new HashMap<String, String>();
        }
        parameter.requestHeaders.put(key, value);
        return this;
    }

    @Override
    public Http setHeaders(Map<String, String> headers) {
        // Keeps the caller's map itself, so later setHeader calls add to that same map.
        parameter.requestHeaders = headers;
        return this;
    }

    @Override
    public Http setUrl(String url) {
        parameter.url = url;
        return this;
    }

    @Override
    public Http setParams(String key, String value) {
        if (parameter.requestParams == null) {
            parameter.requestParams = new HashMap<String, String>();
        }
        parameter.requestParams.put(key, value);
        return this;
    }

    @Override
    public Http setParams(Map<String, String> params) {
        parameter.requestParams = params;
        return this;
    }

    @Override
    public Http setMultiParams(String key, String[] value) {
        if (parameter.requestMultiParams == null) {
            parameter.requestMultiParams = new HashMap<String, String[]>();
        }
        parameter.requestMultiParams.put(key, value);
        return this;
    }

    @Override
    public Http setMultiParams(Map<String, String[]> params) {
        parameter.requestMultiParams = params;
        return this;
    }

    @Override
    public Http setCookie(HttpCookie cookie) {
        if (parameter.cookies == null) {
            parameter.cookies = new ArrayList<HttpCookie>();
        }
        parameter.cookies.add(cookie);
        return this;
    }

    @Override
    public Http setCookies(List<HttpCookie> cookies) {
        parameter.cookies = cookies;
        return this;
    }

    @Override
    public Http setConnectionTimeout(int connectionTimeout) {
        parameter.connectionTimeout = connectionTimeout;
        return this;
    }

    @Override
    public Http setReadTimeout(int readTimeout) {
        parameter.readTimeout = readTimeout;
        return this;
    }

    @Override
    public Http setBody(String body) {
        // Only stored here; it is sent when preform calls setRequestBody.
        parameter.requestBody = body;
        return this;
    }

    @Override
    public Http setFollowRedirects(boolean followRedirects) {
        parameter.followRedirects = followRedirects;
        return this;
    }

    @Override
    public int execute() throws Exception {
        try {
            preform();
        } catch (Exception e) {
            L.e(e.getMessage());
            if (e instanceof EOFException) {
                L.e("java.io.EOFException retry post again.");
                // Second and last pass; if it throws, that exception goes to the caller, after the
                // first one's message was logged.
                preform();
            } else {
                throw e;
            }
        }
        // Returns the raw status code, not a success flag, so callers must check it themselves.
        return getResponseCode();
    }

    private void preform() throws Exception {
        try {
            // Each pass starts from a new connection, so the EOF repeat in execute does not reuse
            // the failed one.
            createConnection();
            setRequestMethod("POST");

            // Unlike HttpGet.preform, there is no setRequestParams call here, so values given
            // through setParams and setMultiParams are not applied by this method.
            setRequestHeaders();
            setCookies();
            setConnectionTimeout();
            setReadTimeout();
            setFollowRedirects();
            // The body goes out after every other setting and before the first parse call, so all
            // settings are in place when it is written.
            setRequestBody();

            parseResponseCode();
            parseResponseHeaders();
            parseResponseCookies();
            parseRedirectUrl();
            parseResponseBody();
        } finally {
            // Disconnects whether the pass finished or threw.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
