/*
 * Listens for connectivity broadcasts and, when the active network is mobile, warns the user if
 * the current video view is playing or preparing and its buffer is not yet full. It is a single
 * shared instance that reaches other code only through VideoADUtil's current view and the dialog
 * helper. registerNetBroadcastReceiver and unregisterNetBroadcastReceiver keep mContext set to the
 * application context it is registered on, or null. isMobileAvailable exposes the network type
 * seen in the last broadcast.
 */
package com.calbedor.videoplayer.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.calbedor.videoplayer.widget.adview.util.VideoADUtil;
import com.calbedor.videoplayer.widget.videoplayer.AHVideoView;
import com.calbedor.videoplayer.widget.videoplayer.IVideoPlayStateDef;

public class NetBroadcastReceiver extends BroadcastReceiver {

    /**
     * Application context the receiver is registered on, or null when it is not registered.
     */
    private Context mContext;

    private boolean isMobileAvailable;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            return;
        }
        ConnectivityManager conn = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = conn.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isAvailable()) {
            return;
        }
        // Updated only when an available network is reported; with no network the method returns
        // early and the previous value remains.
        isMobileAvailable = networkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
        if (isMobileAvailable) {
            AHVideoView currentAHVideoView = VideoADUtil.getCurrentAHVideoView();
            if (currentAHVideoView == null) {
                return;
            }
            if (currentAHVideoView.mCurrentState == IVideoPlayStateDef.STATE_PLAYING
                    || currentAHVideoView.mCurrentState == IVideoPlayStateDef.STATE_PREPARING) {
                int max = currentAHVideoView.progressBar.getMax();
                int secondProgress = currentAHVideoView.progressBar.getSecondaryProgress();
                // The max != 0 check stops an empty bar (0 == 0) from counting as fully buffered;
                // with max 1000 and secondary 1000 only a log line is written, with secondary 600
                // the alert is shown.
                if (max != 0 && max == secondProgress) {
                    LogUtil.d("gaierlin", "数据已经缓存完毕。");
                } else {
                    VideoPlayDialogUtils.showVideo234GAlert(currentAHVideoView.getContext());
                }
            }
        }
    }

    public void registerNetBroadcastReceiver(Context context) {
        // Unregistering first keeps the receiver from being registered twice when this is called
        // again.
        if (mContext != null) {
            unregisterNetBroadcastReceiver(mContext);
        }
        if (context != null) {
            mContext = context.getApplicationContext();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            mContext.registerReceiver(this, filter);
            LogUtil.d("gaierlin", "注册新的网络监听事件。");
        }
    }

    public void unregisterNetBroadcastReceiver(Context context) {
        if (context != null) {
            mContext = context.getApplicationContext();
            // Unregistering a receiver that is not registered throws IllegalArgumentException,
            // which is caught here, so repeated calls are harmless.
            try {
                mContext.unregisterReceiver(this);
                LogUtil.d("gaierlin", "反注册网络监听事件。");
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            mContext = null;
        }
    }

    private NetBroadcastReceiver() {
    }

    public boolean isMobileAvailable() {
        return isMobileAvailable;
    }

    public static NetBroadcastReceiver getInstance() {
        return SingletonHolder.Instance;
    }

    /**
     * The holder class creates the instance on the first getInstance call, and JVM class
     * initialization makes that creation thread-safe.
     */
    private static class SingletonHolder {
        private static final NetBroadcastReceiver Instance = new NetBroadcastReceiver();
    }
    
}
