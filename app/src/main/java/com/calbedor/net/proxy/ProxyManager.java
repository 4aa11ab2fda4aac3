/*
 * Process-wide singleton that forwards every ProxyEngine call to its current engine, a host-aware
 * one by default.
 */
package com.calbedor.net.proxy;

public class ProxyManager implements ProxyEngine {
    /**
     * Created eagerly at class load, since Proxy.isSuspended calls getInstance() to read the
     * recover time.
     */
    private static final ProxyManager PROXY_MANAGER = new ProxyManager();
    private ProxyEngine mProxyEngine;

    private ProxyManager() {
        mProxyEngine = new HostProxyEngineImpl();
    }

    public static ProxyManager getInstance() {
        return PROXY_MANAGER;
    }

    @Override
    public void initProxys(String... proxys) {
        mProxyEngine.initProxys(proxys);
    }

    @Override
    public void initProxys(long recoverTime, String... proxys) {
        mProxyEngine.initProxys(recoverTime, proxys);
    }

    @Override
    public void setProxyRecoverTime(long recoverTime) {
        mProxyEngine.setProxyRecoverTime(recoverTime);
    }

    @Override
    public long getProxyRecoverTime() {
        return mProxyEngine.getProxyRecoverTime();
    }


    @Override
    public Proxy getValidProxy(String host) {
        return mProxyEngine.getValidProxy(host);
    }

    /**
     * 是否支持通过host进行熔断
     */
    public void enableHostProxyEngine(boolean enable){
        // Each call installs a brand-new engine with no proxies and the default 300000 ms recover
        // time, so initProxys and any custom recover time must be applied again afterwards.
        if(enable)
            mProxyEngine = new HostProxyEngineImpl();
        else
            mProxyEngine = new ProxyEngineImpl();
    }
}
