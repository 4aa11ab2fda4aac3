/*
 * Receives connectivity-change broadcasts and reports the new network type as an integer code to
 * one registered listener. Setting a listener re-arms a first-broadcast flag, so the first
 * CONNECTIVITY_ACTION received afterwards is dropped and only later changes are forwarded.
 */
package com.calbedor.mainlib.business.reactnative.module.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.calbedor.mainlib.utils.NetUtil;

/*
 * RN端 网络状态变化广播接收器
 * */
public class AHRNNetBroadcastReceiver extends BroadcastReceiver {
    private boolean mIsFirst = true;
    private INetStateChangeListener mListener;

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            String netType = NetUtil.getNetworkType(context);
            if (mListener != null) {
                // The skipped first broadcast still clears the flag. With no listener set the flag
                // is cleared as well, and a listener added later re-arms it.
                if (!mIsFirst){
                    mListener.onNetStateChanged(getNetType(netType));
                }
            }
            mIsFirst=false;
        }
    }

    public void setNetStateChangeListener(INetStateChangeListener listener) {
        mListener = listener;
        mIsFirst = true;
    }

    /**
     * Only clears the listener and leaves mIsFirst as it is; setNetStateChangeListener resets the
     * flag when a listener is added again.
     */
    public void removeNetStateChangeListener(){
        mListener = null;
    }

    /**
     * Maps NetUtil type strings to codes: Wi-Fi gives 0, 4G gives 1, 3G gives 2, 2G gives 3 and
     * unconnected gives 4. "NETWORK_TYPE_UNKNOWN" and any other unlisted string give -1.
     */
    public static int getNetType(String net) {
        int result;
        switch (net) {
            case "NETWORK_TYPE_UNCONNECTED":
                result = 4;
                break;
            case "NETWORK_TYPE_WIFI":
                result = 0;
                break;
            case "NETWORK_TYPE_4G":
                result = 1;
                break;
            case "NETWORK_TYPE_3G":
                result = 2;
                break;
            case "NETWORK_TYPE_2G":
                result = 3;
                break;
            case "NETWORK_TYPE_UNKNOWN":
                result = -1;
                break;
            default:
                result = -1;
        }
        return result;
    }

    public interface INetStateChangeListener {
        void onNetStateChanged(int netType);
    }
}
