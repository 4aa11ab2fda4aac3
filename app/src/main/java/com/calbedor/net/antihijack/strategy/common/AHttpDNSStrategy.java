/*
 * Rewrites a cloned request so it connects to an IP address from DNSManager instead of the
 * hostname, and keeps the hostname in the Host header. It throws HttpDNSNotAvailableException in
 * four cases: DNS is off globally, DNS is off for the request, no valid IP is found, or any
 * rewrite step fails. The chosen IP is kept in mDNSIP so that a later markStrategyFailed can
 * suspend it. Calls must therefore run in order: makeStrategyRequest first, then
 * markStrategyFailed. Whether an IP is suspended depends on the error type and, for test domains,
 * on the configured policy.
 */
package com.calbedor.net.antihijack.strategy.common;

import android.text.TextUtils;

import com.android.volley.Request;
import com.calbedor.net.AHNetConfigs;
import com.calbedor.net.antihijack.engine.AntiHijackEngine;
import com.calbedor.net.antihijack.exception.HttpDNSNotAvailableException;
import com.calbedor.net.antihijack.exception.MakeStrategyRequestFailException;
import com.calbedor.net.dns.DNSConfigs;
import com.calbedor.net.dns.DNSManager;
import com.calbedor.net.dns.bean.DNSIP;
import com.calbedor.net.dns.util.LogUtil;

import java.net.URI;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public abstract class AHttpDNSStrategy extends AReqIdStrategy {

    public static final String TYPE = "HTTPDNS";

    private static final String TAG = "HttpDNSStrategy";

    /**
     * Assigned on each call that reaches the lookup, and null when the lookup found nothing. Calls
     * that fail earlier leave the previous value in place.
     */
    private DNSIP mDNSIP;

    public AHttpDNSStrategy(Request<?> request) throws MakeStrategyRequestFailException {
        super(request);
    }



    @Override
    public Request<?> makeStrategyRequest(Request<?> request) throws MakeStrategyRequestFailException {
        // With isReqIdStrategy() false as returned here, the base clone carries no reqid headers.
        Request<?> copyRequest = super.makeStrategyRequest(request);

        // Both enable checks run after cloning, so a failure throws before any URL rewriting.
        if (!DNSConfigs.isDNSEnable()) {
            LogUtil.w(TAG, "dns not enabled");
            throw new HttpDNSNotAvailableException();
        }

        // The per-request flag is read from the original request, not the clone.
        if (!request.isHttpDNSEnable()) {
            LogUtil.w(TAG, "dns not enabled 4 request");
            throw new HttpDNSNotAvailableException();
        }

        try {
            URL url = new URL(copyRequest.getUrl());
            URI uri = url.toURI();

            String host = uri.getHost();
            // Passes wait as false. The protected helper lets subclasses look up an IP with a
            // different wait value.
            mDNSIP = queryHttpNDSIP(host, false);
            if (mDNSIP == null) {
                LogUtil.w(TAG, "no valid ip request:" + request.getUrl());
                throw new HttpDNSNotAvailableException();
            }

            StringBuilder finalUrlBuilder = new StringBuilder();
            finalUrlBuilder.append(uri.getScheme());
            finalUrlBuilder.append(":");
            finalUrlBuilder.append("//");

            String userInfo = uri.getRawUserInfo();
            if (!TextUtils.isEmpty(userInfo)) {
                finalUrlBuilder.append(userInfo);
                finalUrlBuilder.append("@");
            }

            finalUrlBuilder.append(mDNSIP.getIP());

            int port = uri.getPort();
            if (port != -1) {
                finalUrlBuilder.append(":");
                finalUrlBuilder.append(port);
            }

            finalUrlBuilder.append(uri.getRawPath());

            String query = uri.getRawQuery();
            if (!TextUtils.isEmpty(query)) {
                finalUrlBuilder.append("?").append(query);
            }

            String fragment = uri.getRawFragment();
            if (!TextUtils.isEmpty(fragment)) {
                finalUrlBuilder.append("#").append(fragment);
            }


            copyRequest.setUrl(finalUrlBuilder.toString());

            Map<String, String> headers = copyRequest.getHeaders();
            if (headers == null) {
                headers = new HashMap<>();
            }
            // The Host header carries the original name without the port, since the URL now names
            // only the IP.
            headers.put("Host", host);
            copyRequest.setHeaders(headers);



        }catch(MakeStrategyRequestFailException e){
            // Any strategy failure raised inside the block is re-thrown as
            // HttpDNSNotAvailableException, so every failure here reaches callers as that one
            // type.
            throw new HttpDNSNotAvailableException();


        }catch (Exception e) {
            // Other errors, such as a malformed URL or a URI syntax error, are logged and
            // converted the same way.
            LogUtil.e(TAG, null, e);
            throw new HttpDNSNotAvailableException();
        }
        return copyRequest;
    }

    protected DNSIP queryHttpNDSIP(String host, boolean wait){
        // The test-domain flag is passed through to the IP lookup.
        boolean isTestDoamin = AHNetConfigs.getInstance().isTestDomain(host);
        return DNSManager.getInstance().queryValidIP(host, wait, isTestDoamin);
    }

    @Override
    public void markStrategyFailed(AntiHijackEngine.ErrorType errorType) {
        super.markStrategyFailed(errorType);
        dnsIPSuspended(errorType,  mDNSIP);
    }

    /**
     * Test domains follow a configured policy. Policy 1 suspends only on the three timeout types.
     * Policy 2 suspends on timeouts, no response, SSL and certificate errors, and refused
     * connections. Policy 3 suspends on anything but NULL, PARSE_JSON_ERROR or BUSINESS_ERROR.
     * Policy 4 never suspends. Any other policy value falls through to the default rule below. For
     * example, a test domain under policy 1 with CONNECT_REFUSED is not suspended.
     */
    protected void dnsIPSuspended(AntiHijackEngine.ErrorType errorType, DNSIP dnsIP) {
        if (dnsIP == null) {
            return;
        }
        // The test-domain check uses the IP record's host, not the request URL.
        if (AHNetConfigs.getInstance().isTestDomain(dnsIP.getHost())) {
            int policy = AHNetConfigs.getInstance().getFailedSuspendedIPType();
            if (policy == 1) {
                if (errorType ==  AntiHijackEngine.ErrorType.CONNECT_TIMEOUT
                        || errorType ==  AntiHijackEngine.ErrorType.SSL_HANDSHAKE_TIMEOUT
                        || errorType ==  AntiHijackEngine.ErrorType.READ_WRITE_TIMEOUT) {
                    dnsIP.markSuspended();
                }
                return;
            }
            if (policy == 2) {
                if (errorType ==  AntiHijackEngine.ErrorType.CONNECT_TIMEOUT
                        || errorType ==  AntiHijackEngine.ErrorType.NO_RESPONSE
                        || errorType ==  AntiHijackEngine.ErrorType.READ_WRITE_TIMEOUT
                        || errorType ==  AntiHijackEngine.ErrorType.SSL_HANDSHAKE_TIMEOUT
                        || errorType ==  AntiHijackEngine.ErrorType.SSL_CERT_PATH_UNTRUSTED
                        || errorType ==  AntiHijackEngine.ErrorType.SSL_CERT_DATE_INVALID
                        || errorType ==  AntiHijackEngine.ErrorType.SSL_CERT_DATE_EXPIRED
                        || errorType ==  AntiHijackEngine.ErrorType.SSL_CERT_COMMON_ERROR
                        || errorType ==  AntiHijackEngine.ErrorType.SSL_HANDSHAKE_COMMON_ERROR
                        || errorType ==  AntiHijackEngine.ErrorType.SSL_HOSTNAME_DISMATCH
                        || errorType ==  AntiHijackEngine.ErrorType.CONNECT_REFUSED) {
                    dnsIP.markSuspended();
                }
                return;
            }
            if (policy == 3) {
                if (errorType !=  AntiHijackEngine.ErrorType.NULL
                        && errorType !=  AntiHijackEngine.ErrorType.PARSE_JSON_ERROR
                        && errorType !=  AntiHijackEngine.ErrorType.BUSINESS_ERROR) {
                    dnsIP.markSuspended();
                }
                return;
            }
            if (policy == 4) {
                return;
            }
        }
        // Default rule for other hosts and unmatched policies: suspend on every error except NULL,
        // PARSE_JSON_ERROR and BUSINESS_ERROR. For example, DNS_LOOKUP_FAILED suspends the IP.
        if (errorType ==  AntiHijackEngine.ErrorType.NULL
                || errorType ==  AntiHijackEngine.ErrorType.PARSE_JSON_ERROR
                || errorType ==  AntiHijackEngine.ErrorType.BUSINESS_ERROR) {
            return;
        }
        if (dnsIP != null) {
            dnsIP.markSuspended();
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
