/*
 * Listens for connectivity broadcasts and calls NetworkStateSwitch.changeToNoWifi each time the
 * active, available network is mobile. Callers register with registerNetBroadcastReceiver and
 * unregister with the same context. isMobileAvailable exposes the last result.
 */
package com.calbedor.common.player.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.calbedor.mediaplayer.utils.LogUtil;

public class NetBroadcastReceiver extends BroadcastReceiver {
    /** 网络改变回调接口 */
    public interface NetworkStateSwitch {
        // 切换到移动网络回调
        void changeToNoWifi();
    }

    NetworkStateSwitch mNetworkStateSwitch;
    private Context mContext;
    private boolean isMobileAvailable;

    public NetBroadcastReceiver(NetworkStateSwitch switchs) {
        this.mNetworkStateSwitch = switchs;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            ConnectivityManager manager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            // With no active network, or none available, nothing changes: isMobileAvailable keeps
            // its previous value and no callback fires.
            if (networkInfo != null && networkInfo.isAvailable()) {
                int netWorkType = networkInfo.getType();
                isMobileAvailable = (netWorkType == ConnectivityManager.TYPE_MOBILE);
                // Fires on every matching broadcast, not only on a switch away from Wi-Fi, so the
                // callback can run several times in a row.
                if (isMobileAvailable && null != mNetworkStateSwitch) {
                    mNetworkStateSwitch.changeToNoWifi();
                }
            }
        }
    }

    /**
     * 注册新的广播接收器
     */
    public void registerNetBroadcastReceiver(Context context) {
        if (context != null) {
            this.mContext = context;
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            this.mContext.registerReceiver(this, intentFilter);
            LogUtil.d("NetWatcher", "注册新的网络监听事件。");
        }
    }

    /**
     * 反注册广播接收器
     */
    public void unregisterNetBroadcastReceiver(Context context) {
        if (context != null) {
            try {
                // unregisterReceiver throws IllegalArgumentException when this receiver is not
                // registered with that context, e.g. on a second unregister. It is caught and
                // printed, so repeated calls do not crash.
                context.unregisterReceiver(this);
                LogUtil.d("NetWatcher", "反注册网络监听事件。");
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isMobileAvailable() {
        return isMobileAvailable;
    }
}
