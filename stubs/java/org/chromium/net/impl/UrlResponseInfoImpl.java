// Stand-in for Cronet's native engine (not served) behind the served cronet-api: what is known of
// a response: url and the one it came from, status, headers, protocol and bytes received.
package org.chromium.net.impl;

import org.chromium.net.UrlResponseInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class UrlResponseInfoImpl extends UrlResponseInfo {

    private final List<String> mUrlChain;
    private final int mHttpStatusCode;
    private final String mHttpStatusText;
    private final List<Map.Entry<String, String>> mHeaders;
    private final String mNegotiatedProtocol;
    private long mReceivedByteCount;

    UrlResponseInfoImpl(String requestUrl, String url, int httpStatusCode, String httpStatusText,
                        List<Map.Entry<String, String>> headers, String negotiatedProtocol) {
        List<String> chain = new ArrayList<String>();
        chain.add(requestUrl);
        if (!requestUrl.equals(url)) {
            chain.add(url);
        }
        mUrlChain = Collections.unmodifiableList(chain);
        mHttpStatusCode = httpStatusCode;
        mHttpStatusText = httpStatusText;
        mHeaders = Collections.unmodifiableList(headers);
        mNegotiatedProtocol = negotiatedProtocol;
    }

    @Override
    public String getUrl() {
        return mUrlChain.get(mUrlChain.size() - 1);
    }

    @Override
    public List<String> getUrlChain() {
        return mUrlChain;
    }

    @Override
    public int getHttpStatusCode() {
        return mHttpStatusCode;
    }

    @Override
    public String getHttpStatusText() {
        return mHttpStatusText;
    }

    @Override
    public List<Map.Entry<String, String>> getAllHeadersAsList() {
        return mHeaders;
    }

    /** The headers by name, without regard to case, each with its values in order. */
    @Override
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

    @Override
    public boolean wasCached() {
        return false;
    }

    @Override
    public String getNegotiatedProtocol() {
        return mNegotiatedProtocol;
    }

    @Override
    public String getProxyServer() {
        return null;
    }

    @Override
    public long getReceivedByteCount() {
        return mReceivedByteCount;
    }

    void addReceivedBytes(long count) {
        mReceivedByteCount += count;
    }
}
