package com.pingan.mini.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

/**
 * The SDK's settings in this process: the application context and the host's PAMiniConfig, with
 * what is derived from them.
 */
public class PAMiniConfigManager {

    private static final PAMiniConfigManager INSTANCE = new PAMiniConfigManager();

    private Context context;
    private PAMiniConfig miniConfig = new PAMiniConfig();

    public static PAMiniConfigManager getInstance() {
        return INSTANCE;
    }

    public static void createInstance(Context context, PAMiniConfig config) {
        INSTANCE.context = context == null ? null : context.getApplicationContext();
        if (config != null) {
            INSTANCE.miniConfig = config;
        }
    }

    public Context getContext() {
        return context;
    }

    public PAMiniConfig getMiniConfig() {
        return miniConfig;
    }

    /** Every environment but "prd" is a test one. */
    public boolean isStgEnvironment() {
        return !"prd".equals(miniConfig.environment);
    }

    public boolean isHasNetWork() {
        if (context == null) {
            return false;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    public String getDeviceId() {
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public String getAppVersion() {
        if (context == null) {
            return "";
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public String getChannelId() {
        return miniConfig.yztAppId == null ? "" : miniConfig.yztAppId;
    }
}
