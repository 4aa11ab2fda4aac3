/*
 * Extends Proxy so failures are tracked per host: markSuspended records the current time for that
 * host only, and isSuspended answers true for a host marked within the recover time.
 */
package com.calbedor.net.proxy;

import android.text.TextUtils;

import java.util.HashMap;

public class HostProxy extends Proxy {

    HashMap<String,Long> mNoAvailProxyMap = new HashMap<String,Long>();

    public HostProxy(String proxy) {
        super(proxy);
    }

    @Override
    public synchronized boolean isSuspended(String host) {
        if (TextUtils.isEmpty(host))
            return false;
        boolean result = super.isSuspended(host);
        if(result)
            return result;
        synchronized(mNoAvailProxyMap){
            if(mNoAvailProxyMap.containsKey(host)){
                long lastTime = mNoAvailProxyMap.get(host);
                // Example: recover time 300000 ms, marked at t; at t+299999 the host is still
                // suspended, at t+300000 the entry is dropped and the host is usable again.
                if (System.currentTimeMillis() - lastTime < ProxyManager.getInstance().getProxyRecoverTime())
                    return true;
                mNoAvailProxyMap.remove(host);
            }
        }
        return result;
    }

    @Override
    public synchronized void markSuspended(String host) {
        synchronized(mNoAvailProxyMap){
            if(!TextUtils.isEmpty(host))
                mNoAvailProxyMap.put(host, System.currentTimeMillis());
        }
    }

}
