/*
 * Holds one request's settings, filled by the setters of HttpGet and HttpPost and read when the
 * request runs.
 */
package com.calbedor.advertsdk.common.net.http;

import java.net.HttpCookie;
import java.util.List;
import java.util.Map;

/**
 * <strong>功能：</strong>Http请求参数 <br/>
 * <strong>功能详述：</strong>Http请求参数<br/>
 * <strong>使用场景：</strong>Http请求参数 <br/>
 * <strong>注意事项：</strong>Http请求参数 <br/>
 */
final class HttpParameter {
    public String url;
    public Map<String, String> requestParams;
    public Map<String, String[]> requestMultiParams;
    public Map<String, String> requestHeaders;
    public List<HttpCookie> cookies;
    /**
     * Typed as Object; HttpPost stores a String here.
     */
    public Object requestBody;
    public int connectionTimeout;
    public int readTimeout;
    /**
     * Redirects are followed unless a caller switches them off.
     */
    public boolean followRedirects = true;
}
