/*
 * Sends a cloned request through a reverse proxy picked for its host and suspends that proxy when
 * the rewritten request fails. makeStrategyRequest lets the superclass build the clone, checks the
 * global and per-request proxy switches, asks ProxyManager for a proxy, swaps it in as the URL
 * host, and keeps the original host name in the Host header. The proxy is kept in mProxy, which
 * markStrategyFailed reads afterwards, so that call belongs after makeStrategyRequest on the same
 * instance.
 */
package com.calbedor.net.antihijack.strategy.common;

import android.text.TextUtils;

import com.android.volley.Request;
import com.calbedor.net.antihijack.engine.AntiHijackEngine;
import com.calbedor.net.antihijack.exception.MakeStrategyRequestFailException;
import com.calbedor.net.antihijack.exception.ReverseProxyNotAvailableException;
import com.calbedor.net.dns.util.LogUtil;
import com.calbedor.net.proxy.Proxy;
import com.calbedor.net.proxy.ProxyConfigs;
import com.calbedor.net.proxy.ProxyManager;

import java.net.URI;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public abstract class AReverseProxyStrategy extends AReqIdStrategy {
    private static final String TAG = "ReverseProxyStrategy";
    public static final String TYPE = "REVERSE_PROXY";
    private static final String HEADER_HOST_KEY = "Host";

    /**
     * Proxy from the last makeStrategyRequest call; it stays null if that call stopped before the
     * lookup, and then markStrategyFailed suspends nothing.
     */
    private Proxy mProxy;

    public AReverseProxyStrategy(Request<?> origin) throws MakeStrategyRequestFailException {
        super(origin);
    }

    @Override
    public Request<?> makeStrategyRequest(Request<?> origin) throws MakeStrategyRequestFailException {
        Request<?> clone = super.makeStrategyRequest(origin);

        //全局控制
        if (!ProxyConfigs.isProxyEnable()) {
            LogUtil.w(TAG, "proxy not enabled");
            throw new ReverseProxyNotAvailableException();
        }

        //请求控制
        if (!origin.isReverseProxyEnable()) {
            LogUtil.w(TAG, "proxy not enabled 4 request");
            throw new ReverseProxyNotAvailableException();
        }

        try {
            URI uri = new URL(clone.getUrl()).toURI();

            String originalHost = uri.getHost();
            String path = uri.getRawPath();

            mProxy = ProxyManager.getInstance().getValidProxy(originalHost);

            if (mProxy == null) {
                LogUtil.w(TAG, "no valid proxy request:" + origin.getUrl());
                throw new ReverseProxyNotAvailableException();
            } else {
                LogUtil.w(TAG, "get valid proxy proxy:" + mProxy.getProxy() + " request:" + origin.getUrl());
                StringBuilder builder = new StringBuilder();

                builder.append(uri.getScheme()).append(":").append("//");

                String userInfo = uri.getRawUserInfo();
                if (!TextUtils.isEmpty(userInfo)) {
                    builder.append(userInfo).append("@");
                }

                builder.append(mProxy.getProxy());
                int port = uri.getPort();
                // getPort gives -1 when the URL names no port, so none is appended and the
                // scheme's default port is used for the proxy as well.
                if (port != -1) {
                    builder.append(":").append(port);
                }

                builder.append(path);

                String query = uri.getRawQuery();
                if (!TextUtils.isEmpty(query)) {
                    builder.append("?").append(query);
                }

                String fragment = uri.getRawFragment();
                if (!TextUtils.isEmpty(fragment)) {
                    builder.append("#").append(fragment);
                }

                clone.setUrl(builder.toString());
            }

            Map<String, String> headers = clone.getHeaders();
            if (null == headers) {
                headers = new HashMap<String, String>();
            }
            // Host keeps the original name so the server behind the proxy still knows which site
            // is wanted, and markStrategyFailed reads it back from here; any existing Host value
            // is overwritten.
            headers.put(HEADER_HOST_KEY, originalHost);
            clone.setHeaders(headers);
            return clone;
        } catch (MakeStrategyRequestFailException e) {
            throw new ReverseProxyNotAvailableException();
        } catch (Exception e) {
            LogUtil.e(TAG, null, e);
            throw new ReverseProxyNotAvailableException();
        }
    }


    @Override
    public void markStrategyFailed(AntiHijackEngine.ErrorType errorType) {
        super.markStrategyFailed(errorType);

        // NULL, PARSE_JSON_ERROR and BUSINESS_ERROR leave the proxy in use; any other error type
        // suspends it for the original host.
        if (errorType != AntiHijackEngine.ErrorType.NULL && errorType != AntiHijackEngine.ErrorType.PARSE_JSON_ERROR && errorType != AntiHijackEngine.ErrorType.BUSINESS_ERROR) {
            if (mProxy != null) {
                String originalHost="";
                try {
                    // If reading the header throws, originalHost stays empty and the empty string
                    // is what markSuspended receives.
                    originalHost = getStrategyRequest().getHeaders().get(HEADER_HOST_KEY);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mProxy.markSuspended(originalHost);
                LogUtil.i(TAG, "mark proxy suspended proxy:" + mProxy.getProxy() +" originalHost:"+originalHost+" strtegy request:"+ getStrategyRequest().getUrl());
            }
        }
    }

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    public boolean isReqIdStrategy() {
        return false;
    }
}
