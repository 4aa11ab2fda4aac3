/*
 * Result of one request: status code, redirect target, headers, cookies and raw body bytes.
 */
package com.calbedor.advertsdk.common.net.http;

import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <strong>功能：</strong>请求返回结果 <br/>
 * <strong>功能详述：</strong>请求返回结果<br/>
 * <strong>使用场景：</strong>http请求返回结果 <br/>
 * <strong>注意事项：</strong>http请求返回结果 <br/>
 */
final class HttpResponse {
    public int code;
    public String redirectUrl;
    /**
     * Final and created once, so entries are added in place rather than the collection being
     * replaced.
     */
    public final Map<String, List<String>> headers = new HashMap<String, List<String>>();
    public final List<HttpCookie> cookies = new ArrayList<HttpCookie>();
    public byte[] body;

    public boolean isSuccess() {
        // Integer division keeps the hundreds digit: 204 gives 2 and counts as success, while 302
        // gives 3 and an unset 0 gives 0, so neither does.
        return code / 100 == 2;
    }
}
