/*
 * Sends each HTTPS hostname check to the platform's default verifier, so results match plain
 * HttpsURLConnection behaviour.
 */
package com.calbedor.net.file.https;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * SSL域名校验，交由系统默认的域名校验处理
 * 
 */
public class SkirtHttpsHostnameVerifier implements HostnameVerifier{

    /**
     * Captured once at class load, so a default verifier installed later through
     * HttpsURLConnection is not picked up.
     */
    private static final HostnameVerifier DEFAULT_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

    @Override
    public boolean verify(String hostname, SSLSession session) {
        return DEFAULT_VERIFIER.verify(hostname, session);
    }    
}
