/*
 * Holds one proxy address and a single suspended flag shared by every host; the host argument is
 * ignored here, and the flag clears itself on the first check after the recover time elapses.
 */
package com.calbedor.net.proxy;

/**
 * Proxy Class
 * A suspension is lifted once the proxy recover time has passed
 */
public class Proxy {
    private boolean isSuspended = false;
    private String proxy;
    private long suspendTime = 0;

    public Proxy(String proxy) {
        this.proxy = proxy;
    }

    public String getProxy() {
        return proxy;
    }

    public synchronized boolean isSuspended(String host) {
        if (!isSuspended)
            return isSuspended;
        // Strictly greater: at exactly the recover time the proxy is still suspended.
        if (System.currentTimeMillis() - (suspendTime) > (ProxyManager.getInstance().getProxyRecoverTime())) {
            isSuspended = false;
            suspendTime = -1;
        }
        return isSuspended;
    }

    public synchronized void markSuspended(String host) {
        isSuspended = true;
        suspendTime = System.currentTimeMillis();
    }

}
