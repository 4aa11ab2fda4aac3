package com.calbedor.fingerprintagent.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.calbedor.commontools.android.DeviceUtils;
import com.calbedor.commontools.android.NetUtils;
import com.calbedor.framework.tools.ProcessUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

/**
 * The device facts the fingerprint is made of, each as text ("" where it can't be read).
 */
public class DeviceUtil {

    private static String sUUID;

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public static String getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? "" : String.valueOf(info.versionCode);
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getProcessName(Context context) {
        return ProcessUtils.getProcessName(context);
    }

    public static String getTargetSdkVersion(Context context) {
        return String.valueOf(context.getApplicationInfo().targetSdkVersion);
    }

    /**
     * A random id made once per process.
     */
    public static synchronized String getUUID() {
        if (sUUID == null) {
            sUUID = UUID.randomUUID().toString();
        }
        return sUUID;
    }

    public static String getDPI(Context context) {
        return String.valueOf(context.getResources().getDisplayMetrics().densityDpi);
    }

    public static String getScreenResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    /**
     * When the device booted, in milliseconds since the epoch.
     */
    public static String getBootTime() {
        return String.valueOf(System.currentTimeMillis() - SystemClock.elapsedRealtime());
    }

    public static String getSystemTime() {
        return String.valueOf(System.currentTimeMillis());
    }

    public static String getOSName() {
        return "android";
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public static boolean isWifiProxy(Context context) {
        return getWifiProxyInfo(context).length() > 0;
    }

    /**
     * The proxy as host:port, or "" without one.
     */
    public static String getWifiProxyInfo(Context context) {
        String host = System.getProperty("http.proxyHost");
        String port = System.getProperty("http.proxyPort");
        return host == null || host.length() == 0 ? "" : host + ":" + (port == null ? "" : port);
    }

    public static String getNetWorkConnectionType(Context context) {
        return NetUtils.getNetworkType(context);
    }

    public static String getSystemBrightness(Context context) {
        return String.valueOf(Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
    }

    public static String getSystemVolume(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return am == null ? "" : String.valueOf(am.getStreamVolume(AudioManager.STREAM_SYSTEM));
    }

    private static ActivityManager.MemoryInfo memoryInfo(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        if (am != null) {
            am.getMemoryInfo(info);
        }
        return info;
    }

    public static String getMemoryTotal(Context context) {
        return String.valueOf(memoryInfo(context).totalMem);
    }

    public static String getMemoryAvail(Context context) {
        return String.valueOf(memoryInfo(context).availMem);
    }

    public static String getMemoryThreshold(Context context) {
        return String.valueOf(memoryInfo(context).threshold);
    }

    /**
     * Cell ids are not read: they need the location permission the fingerprint does not ask for.
     */
    public static String getGsmCellLocation(Context context) {
        return "";
    }

    public static String getCPUCores() {
        return String.valueOf(DeviceUtils.getNumberOfCPUCores());
    }

    public static String getCpuMaxFreq() {
        return String.valueOf(DeviceUtils.getCPUMaxFreqKHz());
    }

    public static boolean isEmulator(Context context) {
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu");
    }

    public static boolean isRoot() {
        for (String path : new String[]{"/system/bin/su", "/system/xbin/su", "/sbin/su"}) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    public static String getInputMethodList(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        StringBuilder sb = new StringBuilder();
        List<InputMethodInfo> list = imm == null ? null : imm.getInputMethodList();
        if (list != null) {
            for (InputMethodInfo info : list) {
                sb.append(sb.length() > 0 ? "," : "").append(info.getPackageName());
            }
        }
        return sb.toString();
    }

    public static String getSensorList(Context context) {
        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        StringBuilder sb = new StringBuilder();
        List<Sensor> list = sm == null ? null : sm.getSensorList(Sensor.TYPE_ALL);
        if (list != null) {
            for (Sensor sensor : list) {
                sb.append(sb.length() > 0 ? "," : "").append(sensor.getName());
            }
        }
        return sb.toString();
    }

    public static String getBasebandVersion() {
        String radio = Build.getRadioVersion();
        return radio == null ? "" : radio;
    }

    public static String getKernelVersion() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/version"));
            String line = reader.readLine();
            return line == null ? "" : line;
        } catch (Exception e) {
            return System.getProperty("os.version", "");
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    public static String getUserAgent() {
        String agent = System.getProperty("http.agent");
        return agent == null ? "" : agent;
    }

    public static String getLocalZone() {
        return TimeZone.getDefault().getID();
    }

    @SuppressWarnings("deprecation")
    public static String getCpu_abi() {
        return Build.CPU_ABI;
    }

    @SuppressWarnings("deprecation")
    public static String getCpu_abi2() {
        return Build.CPU_ABI2;
    }

    public static String getDevice() {
        return Build.DEVICE;
    }

    public static String getDisplay() {
        return Build.DISPLAY;
    }

    public static String getBoard() {
        return Build.BOARD;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getHardware() {
        return Build.HARDWARE;
    }

    public static String getProduct() {
        return Build.PRODUCT;
    }

    public static String getFingerprint() {
        return Build.FINGERPRINT;
    }

    /**
     * A system property, read through the hidden SystemProperties class; "" where it can't be.
     */
    public static String getSystemProperties(String key) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, "");
        } catch (Exception e) {
            return "";
        }
    }
}
