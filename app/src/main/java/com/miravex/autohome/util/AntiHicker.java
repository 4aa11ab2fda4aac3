/*
 * Gathers device-environment signals: debugger attachment, USB charging, a hook bridge class on
 * the call stack, root indicators and emulator traits. Each public method is a static, independent
 * probe returning a boolean, and nothing is cached, so every call repeats the probes. System
 * properties are read by reflection through getProperty, which yields null on failure. The root
 * check treats a null property as "not root", while the emulator check counts a null as a point
 * toward "emulator".
 */
package com.miravex.autohome.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.Debug;

import java.io.File;
import java.lang.reflect.Method;

public class AntiHicker {
    private static final String XPOSED_BRIDGE = "de.robv.android.xposed.XposedBridge";

    /**
     * 是否正在debug
     */
    public static boolean checkIsDebugging(Context context) {
        // Both conditions are required. An attached debugger with no USB power connected therefore
        // reports false.
        return checkIsUsbCharging(context) && checkIsDebuggerConnected();
    }

    /**
     * 是否正在debug
     */
    public static boolean checkIsDebuggerConnected() {
        return Debug.isDebuggerConnected();
    }

    /**
     * 当前是否正在通过usb充电
     *
     * @param context context
     * @return true if usb charging
     */
    public static boolean checkIsUsbCharging(Context context) {
        // Registering a null receiver for the sticky battery broadcast returns the last battery
        // intent without listening any further.
        Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (intent == null) {
            return false;
        }
        // Only USB power counts. AC power, or a missing extra (which defaults to -1), gives false.
        return intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1) == BatteryManager.BATTERY_PLUGGED_USB;
    }

    /**
     * 判断xposed是否存在
     */
    public static boolean isXposedExist() {
        try {
            // The exception is thrown only to capture the current call stack. A frame whose class
            // name contains XPOSED_BRIDGE means that class is among the callers on this thread.
            throw new Exception("gg");
        } catch (Exception e) {
            for (StackTraceElement stackElement : e.getStackTrace()) {
                if (stackElement.getClassName()
                                .contains(XPOSED_BRIDGE)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * 判断是否ROOT
     */
    public static boolean checkIsRoot() {
        // A ro.secure value of exactly "0" is enough to report root. Otherwise the fixed list of
        // su paths is checked.
        if (getRO_SecureProp() == 0) { return true; }
        return isSUExist();
    }

    /**
     * 判断是否是模拟器
     *
     * @param context context
     * @return true if in emulator
     */
    public static boolean checkIsRunningInEmulator(Context context) {
        if (context == null) {
            return false;
        }
        // Each missing or emulator-like property adds one point, a ro.hardware value containing
        // ttvm or nox adds ten, and the result is true above three points. For example, a null
        // baseband plus a null flavor, no camera flash and five sensors scores 4, which reports an
        // emulator.
        int rating = 0;

        String str = getProperty("gsm.version.baseband");
        if (str == null || str.contains("1.0.0.0")) {
            rating++;
        }

        str = getProperty("ro.build.flavor");
        if (str == null || str.contains("vbox") || str.contains("sdk_gphone")) {
            rating++;
        }

        str = getProperty("ro.product.board");
        if (str != null) {
            if (str.contains("android") | str.contains("goldfish")) {
                rating++;
            }
        } else {
            rating++;
        }

        str = getProperty("ro.board.platform");
        if (str == null || str.contains("android")) {
            rating++;
        }

        str = getProperty("ro.hardware");
        if (str == null) {
            rating++;
        } else if (str.toLowerCase()
                      .contains("ttvm") || str.toLowerCase()
                                              .contains("nox")) {
            rating += 10;
        }

        if (!context.getPackageManager()
                    .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            rating++;
        }

        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Fewer than seven sensors of any type adds one point.
        if (sensorManager.getSensorList(Sensor.TYPE_ALL)
                         .size() < 7) {
            rating++;
        }
        return rating > 3;

    }

    private static int getRO_SecureProp() {
        final String SECURE_PROPERTY = "ro.secure";
        String property = getProperty(SECURE_PROPERTY);
        // Returns 0 only for the exact string "0"; a missing property or any other value gives 1.
        if (property != null && "0".equals(property)) {
            return 0;
        } else {
            return 1;
        }
    }

    public static String getProperty(String key) {
        try {
            // SystemProperties is not part of the public SDK, so it is reached by reflection. Any
            // Throwable raised during the lookup or the call becomes a null result.
            Class systemProperties = Class.forName("android.os.SystemProperties");
            Method getMethod = systemProperties.getMethod("get", String.class);
            Object value = getMethod.invoke(null, key);
            return value != null ? (String) value : null;
        } catch (Throwable e) {
            return null;
        }
    }

    private static boolean isSUExist() {
        final String SU = "su";
        try {
            // Only the existence of each path is tested; the file is not checked for being
            // executable.
            final String[] paths = {"/sbin/" + SU, "/system/bin/" + SU, "/system/xbin/" + SU, "/data/local/xbin/" + SU, "/data/local/bin/" + SU,
                "/system/sd/xbin/" + SU, "/system/bin/failsafe/" + SU, "/data/local/" + SU};
            for (String path : paths) {
                File file = new File(path);
                if (file.exists()) return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
