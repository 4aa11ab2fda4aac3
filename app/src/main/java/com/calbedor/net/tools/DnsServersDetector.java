package com.calbedor.net.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;

import java.net.InetAddress;
import java.util.List;

/**
 * The DNS servers of the network in use.
 */
public class DnsServersDetector {

    private static final long CACHE_MILLIS = 60 * 1000;
    private final Context mContext;
    private String[] mCache;
    private long mCacheTime;

    public DnsServersDetector(Context context) {
        mContext = context;
    }

    /**
     * The servers, read again at most once a minute; an empty array when none are known.
     */
    public synchronized String[] getServersWithCache() {
        long now = System.currentTimeMillis();
        if (mCache == null || now - mCacheTime > CACHE_MILLIS) {
            mCache = getServers();
            mCacheTime = now;
        }
        return mCache;
    }

    private String[] getServers() {
        try {
            ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            Network network = cm == null ? null : cm.getActiveNetwork();
            LinkProperties properties = network == null ? null : cm.getLinkProperties(network);
            if (properties != null) {
                List<InetAddress> servers = properties.getDnsServers();
                String[] result = new String[servers.size()];
                for (int i = 0; i < result.length; i++) {
                    result[i] = servers.get(i).getHostAddress();
                }
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new String[0];
    }
}
