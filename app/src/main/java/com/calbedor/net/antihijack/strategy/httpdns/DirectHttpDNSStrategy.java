/*
 * Sends a request straight to an IP address found through HTTP DNS instead of its host name,
 * keeping the name in the Host header, and reports that IP when the request fails.
 * makeStrategyRequest clones the request, tags it with a request id, checks the global and
 * per-request DNS switches, then looks the host up with queryHttpNDSIP. No IP and an IP flagged as
 * local DNS are refused with different exceptions. The IP found is kept in mDNSIP, which
 * markStrategyFailed passes on.
 */
package com.calbedor.net.antihijack.strategy.httpdns;

import android.text.TextUtils;

import com.android.volley.Request;
import com.calbedor.net.antihijack.engine.AntiHijackEngine;
import com.calbedor.net.antihijack.exception.HttpDNSCacheOverdueException;
import com.calbedor.net.antihijack.exception.HttpDNSNotAvailableException;
import com.calbedor.net.antihijack.exception.HttpDNSNotEnabledException;
import com.calbedor.net.antihijack.exception.MakeStrategyRequestFailException;
import com.calbedor.net.antihijack.strategy.common.AHttpDNSStrategy;
import com.calbedor.net.dns.DNSConfigs;
import com.calbedor.net.dns.bean.DNSIP;
import com.calbedor.net.dns.util.LogUtil;

import java.net.URI;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class DirectHttpDNSStrategy extends AHttpDNSStrategy {
    private static final String TAG = "DirectHttpDNSStrategy";
    public static final String TYPE = "DIRECT_HTTPDNS";
    /**
     * Result of the last lookup; null when no lookup ran or none was found, and handed as-is to
     * dnsIPSuspended.
     */
    private DNSIP mDNSIP;

    public DirectHttpDNSStrategy(Request<?> origin) throws MakeStrategyRequestFailException {
        super(origin);
    }

    @Override
    public Request<?> makeStrategyRequest(Request<?> origin) throws MakeStrategyRequestFailException {
        Request<?> clone = origin.clone();
        markRequestWithReqId(clone);

        //全局控制
        if (!DNSConfigs.isDNSEnable()) {
            LogUtil.w(TAG, "dns not enabled");
            throw new HttpDNSNotEnabledException();
        }

        //请求控制
        if (!origin.isHttpDNSEnable()) {
            LogUtil.w(TAG, "dns not enabled 4 request");
            throw new HttpDNSNotEnabledException();
        }

        // A malformed URL throws from the URL or URI constructor and ends up in the last catch as
        // HttpDNSNotAvailableException.
        try {
            URI uri = new URL(clone.getUrl()).toURI();

            String originalHost = uri.getHost();

            mDNSIP = queryHttpNDSIP(originalHost, true);

            if (mDNSIP == null) {
                LogUtil.w(TAG, "dns not prepared or no cached ip request:" + origin.getUrl());
                throw new HttpDNSNotAvailableException();
            } else if (mDNSIP.isLocalDNSIP()) {
                LogUtil.w(TAG, "ip cache overdue request:" + origin.getUrl());
                throw new HttpDNSCacheOverdueException();
            } else {
                StringBuilder builder = new StringBuilder();

                builder.append(uri.getScheme()).append(":").append("//");

                String userInfo = uri.getRawUserInfo();
                if (!TextUtils.isEmpty(userInfo)) {
                    builder.append(userInfo).append("@");
                }

                builder.append(mDNSIP.getIP());
                int port = uri.getPort();
                if (port != -1) {
                    builder.append(":").append(port);
                }

                builder.append(uri.getRawPath());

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
            // The host name goes in the Host header so the server reached by IP can still tell
            // which site is wanted.
            headers.put("Host", originalHost);
            clone.setHeaders(headers);
            return clone;
        } catch (HttpDNSCacheOverdueException e) {
            throw new HttpDNSCacheOverdueException();
        } catch (MakeStrategyRequestFailException e) {
            throw new HttpDNSNotAvailableException();
        } catch (Exception e) {
            LogUtil.e(TAG, null, e);
            throw new HttpDNSNotAvailableException();
        }
    }


    @Override
    public void markStrategyFailed(AntiHijackEngine.ErrorType errorType) {
        super.markStrategyFailed(errorType);

        // Passes the IP from the last makeStrategyRequest call, which may be null if that call
        // failed early.
        dnsIPSuspended(errorType, mDNSIP);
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
