/*
 * Same as ProxyEngineImpl except each entry is a HostProxy, so suspensions are kept per host
 * rather than for the whole proxy.
 */
package com.calbedor.net.proxy;

import java.util.ArrayList;

/**
 * Manages proxies.
 *
 */
class HostProxyEngineImpl extends ProxyEngineImpl {

    @Override
    public synchronized void initProxys(String... proxys) {
        if (mProxys == null)
            mProxys = new ArrayList<Proxy>();
        else
            mProxys.clear();
        for (String proxy : proxys)
            mProxys.add(new HostProxy(proxy));
        ProxyConfigs.resetAlwaysUseProxy();
    }

}
