/*
 * Turns raw sensor angles from an OrientationEventListener into the ORIENTATION_* constants and
 * forwards portrait and reverse-landscape changes to one registered callback. This happens only
 * while system auto-rotate is on and the device brand is not in BRAND_BLACK_LIST. A
 * ContentObserver on the auto-rotate setting turns the sensor listener on or off when the user
 * toggles it. mCurrentOrientation suppresses repeat notifications. mLastSwitchByClick, set through
 * setCurrentOrientation(int, boolean), mutes the sensor after a manual switch until the device
 * physically reaches that orientation. The expected order is getInstance, registerMonitor, then
 * unregisterMonitor or release.
 */
package com.calbedor.videoplayer.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.OrientationEventListener;

import java.util.List;

public class ScreenOrientationManager {

    public static final int ORIENTATION_UNKNOWN = -1;
    public static final int ORIENTATION_PORTRAIT = 0;
    public static final int ORIENTATION_LANDSCAPE = 1;
    public static final int ORIENTATION_PORTRAIT_REVERSE = 2;
    public static final int ORIENTATION_LANDSCAPE_REVERSE = 3;

    private static ScreenOrientationManager mInstance;
    /**
     * Brands matched exactly against Build.BRAND; for these, enable and startObserveScreenSwitch
     * do nothing.
     */
    private static final String[] BRAND_BLACK_LIST = new String[]{
            "Xiaomi"//小米
    };
    private OrientationCallBack mCallBack;
    private Context mContext;
    private OrientationEventListener mOrientationListener;
    private RotationObserver mRotationObserver;
    /**
     * Guards the content observer against being registered or unregistered twice.
     */
    private boolean isObserverScreenSwitchState;
    /**
     * 是否上次通过点击方向旋转
     */
    private boolean mLastSwitchByClick;
    /**
     * 显示角度枚举
     */
    private int mCurrentOrientation = -1;


    private ScreenOrientationManager(Context context) {
        init(context);
    }

    /**
     * Double-checked creation; the context is used only by the first call, and later calls return
     * the existing instance whatever context they pass.
     */
    public static ScreenOrientationManager getInstance(Context pContext) {
        if (mInstance == null) {
            synchronized (ScreenOrientationManager.class) {
                if (mInstance == null) {
                    mInstance = new ScreenOrientationManager(pContext);
                }
            }
        }
        return mInstance;
    }

    /**
     * A null context leaves the listener, observer and mContext unset; a second call does nothing
     * once the listener exists.
     */
    private void init(Context context) {
        if (context == null) {
            return;
        }
        if (mOrientationListener != null) {
            return;
        }
        mContext = context.getApplicationContext();
        mOrientationListener = new OrientationEventListener(mContext) {
            @Override
            public void onOrientationChanged(int orientation) {
                // 按角度区间映射为四个方向，区间之外的角度忽略
                if (orientation > 80 && orientation < 100) {
                    notifyOrientationChange(ORIENTATION_LANDSCAPE);
                } else if (orientation > 170 && orientation < 190) {
                    notifyOrientationChange(ORIENTATION_PORTRAIT_REVERSE);
                } else if (orientation > 260 && orientation < 280) {
                    notifyOrientationChange(ORIENTATION_LANDSCAPE_REVERSE);
                } else if ((orientation > 350 && orientation <= 360) || (orientation >= 0 && orientation < 10)) {
                    notifyOrientationChange(ORIENTATION_PORTRAIT);
                }
            }
        };
        mRotationObserver = new RotationObserver(new Handler());
    }

    private void notifyOrientationChange(int orientation) {
        //去除旋转到90度和旋转到180度的情况
        if (orientation == ORIENTATION_LANDSCAPE || orientation == ORIENTATION_PORTRAIT_REVERSE) {
            return;
        }
        // Checked on every reading because auto-rotate can be switched off while the listener is
        // still running.
        if (!isCanScreenRotation(mContext)) {
            return;
        }
        // After setCurrentOrientation(3, true), a sensor reading of 0 differs but returns without
        // a callback or update. A later reading of 3 matches and clears the flag, after which
        // changes notify normally.
        if (mCurrentOrientation != orientation) {
            LogUtil.e("ScreenOrientation", "orientation:" + orientation);
            if (mLastSwitchByClick) {
                return;
            }
            if (mCallBack != null) {
                mCallBack.onOrientationChanged(orientation);
            }
            mCurrentOrientation = orientation;
        } else if (mLastSwitchByClick) {
            mLastSwitchByClick = false;
        }
    }

    /**
     * 注册监听器
     */
    public void registerMonitor(OrientationCallBack pCallBack) {
        // enable runs before the callback is stored; the observer started here later re-enables
        // the sensor only while a callback is set.
        enable();
        mCallBack = pCallBack;
        startObserveScreenSwitch();
    }

    /**
     * 反注册监听器
     */
    public void unregisterMonitor() {
        // Leaves the content observer registered, but with mCallBack null its onChange will not
        // re-enable the sensor; release also stops the observer.
        disable();
        mCallBack = null;
    }

    public void enable() {
        if (!isAvaliableBrand()) {
            return;
        }
        //当前系统屏幕自动旋转并未打开情况下，停止方向传感器
        if (!isCanScreenRotation(mContext)) {
            return;
        }
        // canDetectOrientation is false on devices without a usable sensor, and then the listener
        // is never enabled.
        if (mOrientationListener != null && mOrientationListener.canDetectOrientation()) {
            mOrientationListener.enable();
        }
    }

    public void disable() {
        if (mOrientationListener != null) {
            mOrientationListener.disable();
        }
    }

    public void release() {
        disable();
        stopObserveScreenSwitch();
        mCallBack = null;
    }

    private void startObserveScreenSwitch() {
        if (!isAvaliableBrand()) {
            return;
        }
        if (mRotationObserver != null) {
            mRotationObserver.startObserver();
        }
    }

    private void stopObserveScreenSwitch() {
        if (mRotationObserver != null) {
            mRotationObserver.stopObserver();
        }
    }

    /**
     * After a reset the next kept reading is reported even if it matches the earlier orientation.
     */
    public void resetOrientation() {
        mCurrentOrientation = -1;
    }

    /**
     * Does not touch mLastSwitchByClick, so a pending click suppression stays in force.
     */
    public void setCurrentOrientation(int orientation) {
        mCurrentOrientation = orientation;
    }

    public void setCurrentOrientation(int orientation, boolean isSwitchByClick) {
        LogUtil.e("ScreenOrientation", "Switch orientation by click, orientation:" + orientation);
        mCurrentOrientation = orientation;
        mLastSwitchByClick = isSwitchByClick;
    }

    /**
     * 判断系统是否打开屏幕开关
     *
     * @param pContext
     * @return true or false
     */
    private boolean isCanScreenRotation(Context pContext) {
        // Stays 0 if the setting is missing, so a missing setting counts as auto-rotate off.
        int canScreenRotation = 0;
        try {
            canScreenRotation = Settings.System.getInt(pContext.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return canScreenRotation != 0;
    }

    /**
     * 判断APP是否处于后台，
     *
     * @return true or false
     */
    public static boolean isAppBackground(Context pContext) {
        // True when this package's process has IMPORTANCE_BACKGROUND. A null or empty list counts
        // as foreground.
        ActivityManager am = (ActivityManager) pContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
        if (list == null || list.size() == 0) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : list) {
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND
                    && process.processName.equals(pContext.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * An empty or null brand counts as allowed; otherwise the match is exact and case-sensitive.
     */
    public boolean isAvaliableBrand() {
        String brand = Build.BRAND;
        if (TextUtils.isEmpty(brand)) {
            return true;
        }
        boolean isAvaliable = true;
        for (String blackBrand : BRAND_BLACK_LIST) {
            if (blackBrand.equals(brand)) {
                isAvaliable = false;
                break;
            }
        }
        return isAvaliable;
    }

    public interface OrientationCallBack {
        void onOrientationChanged(int pOrientation);
    }

    /**
     * 监听系统自动旋转开关的变化，开关打开时启用方向监听，关闭时停用
     */
    class RotationObserver extends ContentObserver {
        /**
         * The Handler is bound to the looper of the thread that ran init, and onChange is
         * delivered there.
         */
        public RotationObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            boolean isScreenOpen = isCanScreenRotation(mContext);
            LogUtil.e("ScreenSwitch", "screen swtich button open:" + isScreenOpen);
            // Re-enabling needs both a registered callback and a foreground app; turning the
            // setting off always disables the sensor.
            if (isScreenOpen) {
                boolean isAppBackground = isAppBackground(mContext);
                if (mCallBack != null && !isAppBackground) {
                    enable();
                }
            } else {
                disable();
            }
        }

        public void startObserver() {
            if (!isObserverScreenSwitchState) {
                isObserverScreenSwitchState = true;
                // Watches only the ACCELEROMETER_ROTATION setting URI (notifyForDescendants
                // false).
                mContext.getContentResolver().registerContentObserver(
                        Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), false, this);
            }
        }

        public void stopObserver() {
            if (isObserverScreenSwitchState) {
                isObserverScreenSwitchState = false;
                mContext.getContentResolver().unregisterContentObserver(this);
            }
        }
    }


}
