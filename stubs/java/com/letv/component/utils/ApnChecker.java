package com.letv.component.utils;

import android.content.Context;
import android.net.Proxy;

import java.net.InetSocketAddress;

/**
 * Stand-in for the Letv SDK's APN check: the proxy that the system names, or null for a direct
 * connection.
 */
public class ApnChecker {

    @SuppressWarnings("deprecation")
    public static java.net.Proxy getProxy(Context context) {
        String host = Proxy.getDefaultHost();
        int port = Proxy.getDefaultPort();
        if (host == null || port <= 0) {
            return null;
        }
        return new java.net.Proxy(java.net.Proxy.Type.HTTP, new InetSocketAddress(host, port));
    }
}
