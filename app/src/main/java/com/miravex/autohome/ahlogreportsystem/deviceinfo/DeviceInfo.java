/*
 * Collects device identity once into a lazily built singleton. One of the init methods stores a
 * context and an optional IMEI in static fields. The first getInstance call then loads the holder
 * class, whose constructor snapshots the IMEI and the build properties. Init must therefore run
 * before that first call, because later init calls do not change the existing instance.
 */
package com.miravex.autohome.ahlogreportsystem.deviceinfo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

public class DeviceInfo {

    private static final String TAG = "DeviceInfo";

    private String mImei;
    private String mDeviceCpuType;
    private String mDeviceName;
    private String mOSVerion;
    private String mDeviceOsType;
    private String mDeviceRomName;

    private static boolean isExternImei = false;
    private static String sImei;
    private static Context sContext;

    @SuppressLint("HardwareIds")
    private DeviceInfo() {
        // The IMEI is read from the telephony service only after init(Context); after
        // init(Context, String) the supplied value is used as given, even if null or empty. Any
        // failure in the lookup, including a missing context, leaves the IMEI empty.
        if ((sImei == null || sImei.isEmpty()) && !isExternImei) {
            try {
                mImei = ((TelephonyManager) sContext.getSystemService(Context.TELEPHONY_SERVICE))
                        .getDeviceId();
            } catch (Exception e) {
                mImei = "";
                e.printStackTrace();
            }
        } else {
            mImei = sImei;
        }
        mDeviceName = Build.MODEL;
        mOSVerion = Build.VERSION.RELEASE;
        mDeviceOsType = "Android";
        mDeviceCpuType = Build.CPU_ABI;
        mDeviceRomName = Build.MANUFACTURER;
    }

    public static DeviceInfo getInstance() {
        return DeviceInfoHolder.dcc;
    }

    public static class DeviceInfoHolder {
        final static DeviceInfo dcc = new DeviceInfo();
    }

    public static void init(Context context) {
        sContext = context;
        isExternImei = false;
        sImei = null;
    }

    public static void init(Context context, String imei) {
        sContext = context;
        sImei = imei;
        isExternImei = true;
    }

    public String getImei() {
        return mImei;
    }

    public String getOSVerion() {
        return mOSVerion;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public String getDeviceRomName() {
        return mDeviceRomName;
    }

    public String getDeviceOsType() {
        return mDeviceOsType;
    }

    public String getDeviceCpuType() {
        return mDeviceCpuType;
    }


    public static String getTAG() {
        return TAG;
    }

}
