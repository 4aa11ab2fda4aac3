// Stand-in for Cronet, Chromium's network stack (a native engine that can't be had here): what is known of a response: url, status, headers, protocol and bytes received.
package org.chromium.net;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class UrlResponseInfo {

    private final String mUrl;
    private final int mHttpStatusCode;
    private final String mHttpStatusText;
    private final List<Map.Entry<String, String>> mHeaders;
    private final String mNegotiatedProtocol;
    private final String mProxyServer;
    private long mReceivedByteCount;

    public UrlResponseInfo(String url, int httpStatusCode, String httpStatusText,
                           List<Map.Entry<String, String>> headers, String negotiatedProtocol, String proxyServer) {
        mUrl = url;
        mHttpStatusCode = httpStatusCode;
        mHttpStatusText = httpStatusText;
        mHeaders = Collections.unmodifiableList(headers);
        mNegotiatedProtocol = negotiatedProtocol;
        mProxyServer = proxyServer;
    }

    public String getUrl() {
        return mUrl;
    }

    public int getHttpStatusCode() {
        return mHttpStatusCode;
    }

    public String getHttpStatusText() {
        return mHttpStatusText;
    }

    public List<Map.Entry<String, String>> getAllHeadersAsList() {
        return mHeaders;
    }

    /** The headers by name, without regard to case, each with its values in order. */
    public Map<String, List<String>> getAllHeaders() {
        Map<String, List<String>> map = new TreeMap<String, List<String>>(String.CASE_INSENSITIVE_ORDER);
        for (Map.Entry<String, String> header : mHeaders) {
            List<String> values = map.get(header.getKey());
            if (values == null) {
                values = new ArrayList<String>();
                map.put(header.getKey(), values);
            }
            values.add(header.getValue());
        }
        return Collections.unmodifiableMap(map);
    }

    public boolean wasCached() {
        return false;
    }

    public String getNegotiatedProtocol() {
        return mNegotiatedProtocol;
    }

    public String getProxyServer() {
        return mProxyServer;
    }

    public long getReceivedByteCount() {
        return mReceivedByteCount;
    }

    public void addReceivedBytes(long count) {
        mReceivedByteCount += count;
    }
}
