/*
 * Reacts to connectivity-change and user-present broadcasts. When the device has a usable network
 * and the IM client singleton is neither connected nor connecting, it asks that client to
 * reconnect. Without ACCESS_NETWORK_STATE, or with a null intent or action, the broadcast is
 * ignored. Every other case is logged as a network exception.
 */
package com.calbedor.imlib.receiver;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.calbedor.imlib.core.IMClientWrapper;
import com.calbedor.imlib.util.IMLog;
import com.calbedor.imlib.util.PermissionUtil;

public class ConnectChangeReceiver2 extends BroadcastReceiver {

    private static final String TAG = "ConnectChangeReceiver2";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && intent.getAction() != null) {
            if (PermissionUtil.checkPermission(context, new String[]{Manifest.permission.ACCESS_NETWORK_STATE})) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                boolean available;
                NetworkInfo networkInfo = null;
                // Reading the active network can throw. The exception is logged and networkInfo
                // stays null, which the next check treats as unavailable.
                try {
                    IMLog.i(TAG, "intent : " + intent.toString());
                    networkInfo = connectivityManager.getActiveNetworkInfo();
                    IMLog.i(TAG, "network : " + (networkInfo != null ? networkInfo.isAvailable() + " " + networkInfo.isConnected() : "null"));
                } catch (Exception e) {
                    IMLog.e(TAG, "getActiveNetworkInfo Exception", e);
                }
                // The network counts as usable only when it exists and reports both available and
                // connected.
                available = networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected();
                if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION) && available) {
                    IMClientWrapper.ConnectionStatus status = IMClientWrapper.getInstance().getCurrentConnectionStatus();
                    // Skipping CONNECTED and CONNECTING avoids starting another connection while
                    // one is live or in progress.
                    if (!status.equals(IMClientWrapper.ConnectionStatus.CONNECTED) && !status.equals(IMClientWrapper.ConnectionStatus.CONNECTING)) {
                        IMClientWrapper.getInstance().reconnectServer();
                    }

                } else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT) && available) {
                    IMClientWrapper.ConnectionStatus status = IMClientWrapper.getInstance().getCurrentConnectionStatus();
                    if (!status.equals(IMClientWrapper.ConnectionStatus.CONNECTED) && !status.equals(IMClientWrapper.ConnectionStatus.CONNECTING)) {
                        IMClientWrapper.getInstance().reconnectServer();
                    }
                } else {
                    IMLog.e(TAG, "Network exception, NetworkInfo = " + (networkInfo != null ? networkInfo.isAvailable() + ", " + networkInfo.isConnected() : "null"));
                }
            }
        }
    }

}
