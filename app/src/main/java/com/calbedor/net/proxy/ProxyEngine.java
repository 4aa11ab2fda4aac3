/*
 * A package-private contract for loading proxies and picking a valid one per host.
 */
package com.calbedor.net.proxy;

interface ProxyEngine {
    void initProxys(String... proxys);

    void initProxys(long proxyRecoverTime, String... proxys);

    void setProxyRecoverTime(long proxyRecoverTime);

    long getProxyRecoverTime();

    /**
     * Returns a Proxy chosen for the given host.
     */
    Proxy getValidProxy(String host);
}
