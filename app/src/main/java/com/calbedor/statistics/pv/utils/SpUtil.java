package com.calbedor.statistics.pv.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.calbedor.statistics.pv.PvCore;

/**
 * What the PV rules' sync keeps: the app version the rule database was copied for, and the
 * server's timestamp of the last rules fetched.
 */
public class SpUtil {

    private static final String SP_NAME = "statistics_pv";
    private static final String KEY_APP_VERSION = "syncdata_appversion";
    private static final String KEY_TIMESTAMP = "syncdata_timestamp";

    private static SharedPreferences getSp() {
        Context context = PvCore.getApplicationContext();
        return context == null ? null : context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static String getSyncData_AppVersion() {
        SharedPreferences sp = getSp();
        return sp == null ? "" : sp.getString(KEY_APP_VERSION, "");
    }

    public static void setSyncData_AppVersion(String version) {
        SharedPreferences sp = getSp();
        if (sp != null) {
            sp.edit().putString(KEY_APP_VERSION, version).apply();
        }
    }

    /**
     * "" until rules were fetched once; the server then sends only what changed since.
     */
    public static String getSyncData_Timestamp() {
        SharedPreferences sp = getSp();
        return sp == null ? "" : sp.getString(KEY_TIMESTAMP, "");
    }

    public static void setSyncData_Timestamp(String timestamp) {
        SharedPreferences sp = getSp();
        if (sp != null) {
            sp.edit().putString(KEY_TIMESTAMP, timestamp).apply();
        }
    }

    public static void removeSyncData_Timestamp() {
        SharedPreferences sp = getSp();
        if (sp != null) {
            sp.edit().remove(KEY_TIMESTAMP).apply();
        }
    }
}
