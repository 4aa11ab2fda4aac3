/*
 * Process-wide static proxy switches. The enable flag starts true and always-use starts false.
 */
package com.calbedor.net.proxy;

public class ProxyConfigs {

    /**
     * Read and written without locking, unlike the always-use flag.
     */
    private static boolean sIsProxyEnable = true;

    public static boolean isProxyEnable() {
        return sIsProxyEnable;
    }

    public static void setProxyEnable(boolean isProxyEnable) {
        sIsProxyEnable = isProxyEnable;
    }

    private static boolean sIsAlwaysUseProxy = false;

    /**
     * Synchronized on the class, so readers see the latest value written.
     */
    public synchronized static boolean isAlwaysUseProxy() {
        return sIsAlwaysUseProxy;
    }

    public synchronized static void setAlwaysUseProxy(boolean isAlwaysUseProxy) {
        ProxyConfigs.sIsAlwaysUseProxy = isAlwaysUseProxy;
    }

    /**
     * Sets the flag through the synchronized setter.
     */
    public static void markAlwaysUseProxy() {
        setAlwaysUseProxy(true);
    }

    public static void resetAlwaysUseProxy() {
        setAlwaysUseProxy(false);
    }
}
