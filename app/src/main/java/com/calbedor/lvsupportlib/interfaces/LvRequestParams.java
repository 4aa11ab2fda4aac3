/*
 * Describes one request as a base class whose hook methods return neutral defaults (method 0, null
 * maps, null parsed result), so a subclass overrides only what its request needs. Public fields
 * carry the URL, the URL actually requested, the raw response and timing data. The three network
 * option flags default to HTTP DNS on, with anti-hijack and reverse proxy off.
 */
package com.calbedor.lvsupportlib.interfaces;

import java.util.Map;

/**
 * 请求的参数
 *
 */
public class LvRequestParams<T> {
    public String url;
    public String realReqUrl;
    public String responseData;
    public boolean isTakeTime = false;
    public boolean openDataCheck = true;
    public long reqStartTime;

    private boolean isAntiHijackEnable = false;
    private boolean isReverseProxyEnable = false;
    private boolean isHttpDNSEnable = true;

    public boolean isAntiHijackEnable() {
        return isAntiHijackEnable;
    }

    public boolean isReverseProxyEnable() {
        return isReverseProxyEnable;
    }

    public boolean isHttpDNSEnable() {
        return isHttpDNSEnable;
    }

    public void setAntiHijackEnable(boolean antiHijackEnable) {
        isAntiHijackEnable = antiHijackEnable;
    }

    public void setReverseProxyEnable(boolean reverseProxyEnable) {
        isReverseProxyEnable = reverseProxyEnable;
    }

    public void setHttpDNSEnable(boolean HttpDNSEnable) {
        isHttpDNSEnable = HttpDNSEnable;
    }

    public int getMethod(){
        return 0;
    }

    public Map<String, String> getPostParams() {
        return null;
    }

    public Map<String, LvFilePart> getPostParts() {
        return null;
    }

    public Map<String, String> getHeaders(){
        return null;
    }

    /**
     * The default returns null without reading its input. Subclasses turn the response text into T
     * and may throw to signal a parse failure.
     */
    public T parseData(String act) throws Exception {
        return null;
    }

    @Override
    public String toString() {
        return "LvRequestParams{" +
                "url='" + url + '\'' +
                ", isTakeTime=" + isTakeTime +
                ", openDataCheck=" + openDataCheck +
                '}';
    }
}
