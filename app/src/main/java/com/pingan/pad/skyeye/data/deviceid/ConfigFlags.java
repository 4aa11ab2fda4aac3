package com.pingan.pad.skyeye.data.deviceid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Device facts that go into the device id: the IMEI of a SIM slot, the ids kept for this install
 * and details of the screen and locale.
 */
final class ConfigFlags {

    static boolean debugMode = false;

    @SuppressLint("MissingPermission")
    static String getImei(TelephonyManager tm, int slot) {
        if (tm == null) {
            return null;
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return tm.getImei(slot);
            }
            return slot == 0 ? tm.getDeviceId() : null;
        } catch (Throwable t) {
            return null;
        }
    }

    /** One object per SIM slot, each with the slot's "imei". */
    @SuppressLint("MissingPermission")
    static JSONArray getPhoneStatus(Context context) {
        JSONArray array = new JSONArray();
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            int slots = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? tm.getPhoneCount() : 1;
            for (int i = 0; i < slots; i++) {
                JSONObject slot = new JSONObject();
                slot.put("imei", getImei(tm, i));
                array.put(slot);
            }
        } catch (Throwable t) {
            Logger2.logThrowable(t);
        }
        return array;
    }

    /** A random id made once for this install. */
    static String readStableId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("SkyEyeRYM_ids", 0);
        String id = sp.getString("stable_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString("stable_id", id).apply();
        }
        return id;
    }

    static String readExtraId(Context context) {
        return Build.BOARD + "/" + Build.HARDWARE;
    }

    static String getPrimaryDetail(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "x" + dm.heightPixels + "@" + dm.densityDpi;
    }

    static String getSecondaryDetail(Context context) {
        return Locale.getDefault().toString() + "/" + TimeZone.getDefault().getID();
    }
}
