/*
 * Sends an HTTP GET request built from the shared parameter object, with two layers of retry.
 * Every pass goes through preformWithHardRetry, which repeats the whole request once, straight
 * away, if it throws an EOFException. When retryCount is above zero, execute wraps that in a loop
 * of further attempts. retryManager decides from the response code or exception whether to go on,
 * and callBack can supply a new URL for the later attempts.
 */
package com.calbedor.advertsdk.common.net.http;

import com.calbedor.advertsdk.common.util.L;

import java.io.EOFException;
import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class HttpGet extends Http {
    /**
     * Number of extra attempts after the first; 0, the default, makes execute run a single pass
     * with no loop.
     */
    private int retryCount;
    /**
     * Judges response codes and exceptions for retry and provides the pause between attempts;
     * nothing in this class replaces the default.
     */
    private HttpRetryManager retryManager = HttpRetryManager.DEFAULT;
    /**
     * When set, supplies the URL for every attempt after the first; while null, each attempt
     * reuses getRequestUrl().
     */
    private HttpRetryManager.RetryCallBack callBack = null;

    public void setRetryCallBack(HttpRetryManager.RetryCallBack callBack) {
        this.callBack = callBack;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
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
        // Stores the caller's map itself, so later setParams(key, value) calls write into that
        // same map.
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
    public Http setHeader(String key, String value) {
        if (parameter.requestHeaders == null) {
            parameter.requestHeaders = new HashMap<String, String>();
        }
        parameter.requestHeaders.put(key, value);
        return this;
    }

    @Override
    public Http setHeaders(Map<String, String> headers) {
        parameter.requestHeaders = headers;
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
        // Any call fails, so a GET built here never carries a body.
        throw new UnsupportedOperationException("Not supported for HTTP GET");
    }

    @Override
    public Http setFollowRedirects(boolean followRedirects) {
        parameter.followRedirects = followRedirects;
        return this;
    }

    @Override
    public int execute() throws Exception {
        // With no retries configured, one pass runs, and any exception other than the single EOF
        // repeat goes straight to the caller.
        if (retryCount == 0) {
            preformWithHardRetry(getRequestUrl());
        } else {
            // Runs at most retryCount + 1 attempts: with retryCount 2, tries takes 0, 1 and 2, and
            // attempts 1 and 2 ask callBack for their URL if it is set.
            for (int tries = 0; tries <= retryCount; tries++) {
                try {
                    if (tries > 0 && callBack != null) {
                        preformWithHardRetry(callBack.retry(getRequestUrl()));
                    } else {
                        preformWithHardRetry(getRequestUrl());
                    }
                    // Stops at the first response code the retry manager does not accept for
                    // retry.
                    if (!retryManager.isAllowRetry(getResponseCode())) {
                        break;
                    }
                } catch (Exception e) {
                    // Recoverable failures fall through to the wait; if the last attempt fails
                    // this way, execute still returns getResponseCode() instead of throwing.
                    if (!retryManager.isRecoverable(e)) {
                        throw e;
                    }
                }
                // Pause chosen by the retry manager from the attempt index.
                retryManager.wait(tries);
            }
        }
        return getResponseCode();
    }


    /**
     * Repeats the request only when the first pass throws EOFException; a failure of the repeat,
     * and every other exception, reaches the caller.
     */
    private void preformWithHardRetry(String url) throws Exception {
        try {
            preform(url);
        } catch (Exception e) {
            L.e(e.getMessage());
            if (e instanceof EOFException) {
                L.e("java.io.EOFException retry post again.");
                preform(url);
            } else {
                throw e;
            }
        }
    }

    private void preform(String url) throws Exception {
        try {
            // Writes the given URL into parameter, so a URL from callBack replaces the stored one.
            setUrl(url);
            // All request settings are applied to the new connection before the first parse call
            // reads the response.
            createConnection();
            setRequestMethod("GET");
            setRequestParams();
            setRequestHeaders();
            setCookies();
            setConnectionTimeout();
            setReadTimeout();
            setFollowRedirects();

            parseResponseCode();
            parseResponseHeaders();
            parseResponseCookies();
            parseRedirectUrl();
            parseResponseBody();
        } catch (Exception e) {
            throw e;
        } finally {
            // Disconnects after every pass, whether parsing finished or threw; each new pass calls
            // createConnection again.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
