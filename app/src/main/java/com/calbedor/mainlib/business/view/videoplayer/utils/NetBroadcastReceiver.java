/*
 * A broadcast receiver for connectivity changes. Whenever the active, available network is of
 * mobile type, it calls NetworkStateSwitch.changeToNoWifi. The owner registers and unregisters it
 * through a context, and isMobileAvailable exposes the most recently computed network type.
 */
package com.calbedor.mainlib.business.view.videoplayer.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.calbedor.mediaplayer.utils.LogUtil;

/**
 * 网络监听广播
 */
public class NetBroadcastReceiver extends BroadcastReceiver {
    /**
     * Updated only when an active, available network is reported. It keeps its last value when
     * connectivity is lost.
     */
    private boolean isMobileAvailable;
    /**
     * Set at registration. Unregistration uses the context passed to that method instead.
     */
    private Context mContext;
    NetworkStateSwitch mNetworkStateSwitch;

    public NetBroadcastReceiver(NetworkStateSwitch networkStateSwitch) {
        this.mNetworkStateSwitch = networkStateSwitch;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            // This literal is the value of ConnectivityManager.CONNECTIVITY_ACTION, the action
            // that registration filters on.
            if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                if (info != null && info.isAvailable()) {
                    isMobileAvailable = (info.getType() == ConnectivityManager.TYPE_MOBILE);
                    // Fires on every matching broadcast while the network is mobile, not only on a
                    // switch away from Wi-Fi, so the callback can run many times.
                    if (isMobileAvailable && mNetworkStateSwitch != null) {
                        mNetworkStateSwitch.changeToNoWifi();
                    }
                }
            }
        }
    }

    /**
     * 注册监听
     */
    public void registerNetBroadcastReceiver(Context context) {
        // A null context is ignored, and nothing is registered in that case.
        if (context != null) {
            mContext = context;
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            mContext.registerReceiver(this, filter);
            LogUtil.d("devtag", "注册新的网络监听事件。");
        }
    }

    /**
     * 反注册
     */
    public void unregisterNetBroadcastReceiver(Context context) {
        // Android throws IllegalArgumentException when the receiver is not registered with that
        // context. It is caught and printed here.
        if (context != null) {
            try {
                context.unregisterReceiver(this);
                LogUtil.d("devtag", "反注册网络监听事件。");
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    public interface NetworkStateSwitch {
        /**
         * 切换为非Wifi网络时回调
         */
        void changeToNoWifi();
    }

    public boolean isMobileAvailable() {
        return isMobileAvailable;
    }
}
