/*
 * Keeps an ordered list of proxies built from address strings and hands out the first one not
 * suspended for a given host. initProxys must run before getValidProxy returns anything; each call
 * replaces the whole list and so drops earlier suspensions.
 */
package com.calbedor.net.proxy;

import com.calbedor.net.dns.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Manages proxies.
 *
 */
class ProxyEngineImpl implements ProxyEngine {

    private static final String TAG = "ProxyEngineImpl";
    protected List<Proxy> mProxys;
    /**
     * Milliseconds; Proxy and HostProxy read it through ProxyManager, so it only takes effect on
     * the engine that ProxyManager currently holds.
     */
    private long mProxyRecoverTime = 5*60*1000;     //default is 5 min

    @Override
    public synchronized void initProxys(String... proxys) {
        if (mProxys == null)
            mProxys = new ArrayList<Proxy>();
        else
            mProxys.clear();
        for (String proxy : proxys)
            mProxys.add(new Proxy(proxy));
        ProxyConfigs.resetAlwaysUseProxy();
    }
    @Override
    public void initProxys(long recoverTime,String... proxys) {
        initProxys(proxys);
        setProxyRecoverTime(recoverTime);

    }
    @Override
    public void setProxyRecoverTime(long recoverTime) {
        mProxyRecoverTime = recoverTime;
    }
    @Override
    public long getProxyRecoverTime() {
        return mProxyRecoverTime;
    }
    @Override
    public synchronized Proxy getValidProxy(String host) {
        LogUtil.i(TAG, "get valid proxy");
        if (mProxys == null) {
            LogUtil.w(TAG, "proxys null");
            return null;
        }
        Proxy result = null;
        // Scans in the order passed to initProxys, so earlier addresses are preferred; returns
        // null when every proxy is suspended for this host.
        for (Proxy proxy : mProxys) {
            if (!proxy.isSuspended(host)) {
                result = proxy;
                LogUtil.i(TAG, "valid proxy:" + result.getProxy());
                break;
            }
        }
        if (result == null)
            LogUtil.i(TAG, "no valid proxy");
        return result;
    }

}
