/*
 * Builds a request that reaches the server through an IP address from HTTP DNS instead of normal
 * name lookup. It throws MakeStrategyFailException when HTTP DNS is turned off in
 * AHImgNetworkConfigs or DNSConfigs, or when no valid IP is found for the host. Otherwise it
 * clones the request, puts the IP where the host was in the URL and adds a Host header carrying
 * the original host name. The chosen DNSIP is kept so that markStrategyFailed can suspend that IP
 * after a failure.
 */
package com.calbedor.net.img;

import android.text.TextUtils;

import com.calbedor.net.dns.DNSConfigs;
import com.calbedor.net.dns.DNSManager;
import com.calbedor.net.dns.bean.DNSIP;

import java.net.URI;
import java.net.URL;

/**
 * 基于httpdns的策略
 */
public class HttpDNSStrategy extends AHImgRequestStrategy{

    /**
     * Set only by makeStrategyRequest, and stays null when that method stops before the lookup.
     */
    private DNSIP mDNSIP;

    HttpDNSStrategy(AHImgRequest request) throws MakeStrategyFailException {
        super(request);
    }

    @Override
    AHImgRequest makeStrategyRequest(AHImgRequest request) throws MakeStrategyFailException{
        if (!AHImgNetworkConfigs.getInstance().isHttpDNSEnabled()) {
            throw new MakeStrategyFailException();
        }
        if(!DNSConfigs.isDNSEnable()){
            throw new MakeStrategyFailException();
        }
        // The clone is made before parsing, so a parse failure below still returns a usable copy
        // with the original URL.
        AHImgRequest strategyRequest = request.clone();
        try{
            URI _uri = new URL(request.url()).toURI();
            String host = _uri.getHost();
            mDNSIP = DNSManager.getInstance().queryValidIP(host);
            if(mDNSIP == null){
                throw new MakeStrategyFailException();
            }
            StringBuilder builder = new StringBuilder();
            builder.append(_uri.getScheme());
            builder.append(":");
            builder.append("//");
            String userInfo = _uri.getRawUserInfo();
            if(!TextUtils.isEmpty(userInfo)){
                builder.append(userInfo);
                builder.append("@");
            }
            builder.append(mDNSIP.getIP());
            int port = _uri.getPort();
            // getPort returns -1 when the URL has no explicit port, and then no port is written.
            if(port != -1){
                builder.append(":");
                builder.append(port);
            }
            builder.append(_uri.getRawPath());
            String query = _uri.getRawQuery();
            if(!TextUtils.isEmpty(query)){
                builder.append("?");
                builder.append(query);
            }
            String fragment = _uri.getRawFragment();
            if(!TextUtils.isEmpty(fragment)){
                builder.append("#");
                builder.append(fragment);
            }
            strategyRequest.url(builder.toString());
            // A null or empty host would be skipped by header(), leaving no Host header.
            strategyRequest.header(new AHImgHeader("Host", host));
        }catch (MakeStrategyFailException e){
            throw e;
        }catch (Exception e){
            // url解析失败时沿用原请求的副本
        }
        return strategyRequest;
    }

    @Override
    void markStrategyFailed(AHImgNetworkStack.Error error) {
        // The base handling always runs; only the IP suspension below depends on the error value.
        super.markStrategyFailed(error);
        // Error.NULL leaves the DNS IP active; any other error suspends it, if one was chosen.
        if(error == AHImgNetworkStack.Error.NULL){
            return;
        }
        if(mDNSIP != null){
            mDNSIP.markSuspended();
        }
    }

    @Override
    public String type() {
        return "HTTPDNS";
    }
}
