/*
 * A singleton that maps raw sensor angles from an OrientationEventListener to orientation
 * constants and forwards changes to one registered callback. A ContentObserver on the system
 * auto-rotate setting turns the sensor listener on or off when the setting changes. Callers
 * register with a sign object, and only the same object can unregister. The stored current
 * orientation is changed only by the caller through setCurrentOrientation or resetOrientation;
 * sensor readings never update it. After a switch marked as a click, some sensor transitions are
 * suppressed.
 */
package com.calbedor.mainlib.business.view.videoplayer.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.OrientationEventListener;

import com.calbedor.mainlib.common.util.LogUtil;

import java.util.List;

/**
 * 监听屏幕方向
 */
public class ScreenOrientationManager {
    /**监听屏幕方向变化接口**/
    public static interface OrientationCallBack {

        /**
         * Receives a constant from those below. Sensor readings never produce
         * ORIENTATION_PORTRAIT_REVERSE or ORIENTATION_UNKNOWN here.
         */
        void onOrientationChanged(int oritation);

    }


    /**
     * Values sent to the callback and stored in mCurrentOrientation. UNKNOWN is the reset state.
     */
    public static final int ORIENTATION_UNKNOWN = -1;
    public static final int ORIENTATION_PORTRAIT = 0;
    public static final int ORIENTATION_LANDSCAPE = 1;
    public static final int ORIENTATION_PORTRAIT_REVERSE = 2;
    public static final int ORIENTATION_LANDSCAPE_REVERSE = 3;

    private Context mContext;
    private OrientationCallBack mCallBack;
    /**
     * Token of the current registrant. unregisterMonitor compares it by identity.
     */
    private Object mSign;
    /**
     * The orientation set by the caller. notifyOrientationChange compares readings against it but
     * never writes it.
     */
    private int mCurrentOrientation = ORIENTATION_UNKNOWN;
    private static ScreenOrientationManager mInstance;
    /**
     * The list is empty, so isAvaliableBrand returns true for every brand.
     */
    private static final String[] BRAND_BLACK_LIST = new String[] {};
    /**
     * Prevents the ContentObserver from being registered or unregistered twice.
     */
    private boolean isObserverScreenSwitchState;

    private RotationObserver mRotationObserver;
    /**
     * Set by setCurrentOrientation(int, boolean). It is cleared once a sensor reading matches
     * mCurrentOrientation.
     */
    private boolean mLastSwitchByClick;
    private OrientationEventListener mOrientationListener;

    private ScreenOrientationManager(Context context) {
        init(context);
    }

    /**
     * The context is used only when the instance is first created. Later calls ignore it and
     * return the existing instance.
     */
    public static ScreenOrientationManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (ScreenOrientationManager.class) {
                if (mInstance == null) {
                    mInstance = new ScreenOrientationManager(context);
                }
            }
        }
        return mInstance;
    }

    /** 释放 */
    public static void destroy() {
        if (mInstance != null) {
            mInstance.release();
        }
        mInstance = null;
    }

    /**
     * Does nothing for a null context or when the listener already exists. Only the application
     * context is kept. The observer's Handler binds to the looper of the thread that first builds
     * the instance.
     */
    private void init(Context context) {
        if (context == null) {
            return ;
        }

        if (mOrientationListener != null) {
            return ;
        }
        mContext = context.getApplicationContext();

        mOrientationListener = new OrientationEventListener(mContext) {
            @Override
            public void onOrientationChanged(int orientation) {
                // Only readings within 10 degrees of 90, 180, 270 or 0/360 map to a constant, so
                // 85 gives LANDSCAPE and 45 gives nothing. OrientationEventListener's unknown
                // value of -1 falls outside every range and is ignored.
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
        //监听屏幕开关
        mRotationObserver = new RotationObserver(new Handler());
    }

    /** 通知方向 */
    private void notifyOrientationChange(int orientation) {
        // Reverse portrait readings are never reported.
        if (orientation == ORIENTATION_PORTRAIT_REVERSE) {
            return ;
        }
        // Checked on every reading, so nothing is reported while auto-rotate is off, even if the
        // listener is still enabled.
        if (!isCanScreenRotation(mContext)) {
            return ;
        }

        // A reading equal to the stored orientation is not reported. It clears the click flag
        // instead, which ends the suppression.
        if (mCurrentOrientation != orientation) {
            LogUtil.e("ScreenOrientation", "orientation:" + orientation);
            // After a click switch, changes between portrait and either landscape are ignored. For
            // example, with LANDSCAPE stored by click, a PORTRAIT reading is dropped, while a
            // LANDSCAPE_REVERSE reading is still reported.
            if (mLastSwitchByClick) {
                // 第一次切竖屏，锁屏，第二次切全屏，跳过横、竖的切换
                if (((mCurrentOrientation == ORIENTATION_LANDSCAPE_REVERSE || mCurrentOrientation == ORIENTATION_LANDSCAPE) && orientation == ORIENTATION_PORTRAIT)
                        || orientation == ORIENTATION_PORTRAIT_REVERSE
                        // 第一次切横屏或锁定全屏，第二次切竖屏，跳过切回竖屏
                        || (((orientation == ORIENTATION_LANDSCAPE_REVERSE || orientation == ORIENTATION_LANDSCAPE) && mCurrentOrientation == ORIENTATION_PORTRAIT))
                        || mCurrentOrientation == ORIENTATION_PORTRAIT_REVERSE) {
                    return ;
                }
            }
            if (mCallBack != null) {
                mCallBack.onOrientationChanged(orientation);
            }
        } else {
            if (mLastSwitchByClick) {
                mLastSwitchByClick = false;
            }
        }
    }

    /** 注册监听 */
    public void registerMonitor(OrientationCallBack callback, Object sign) {
        // A later registration replaces the earlier callback and sign, so only the latest
        // registrant can unregister. If auto-rotate is off, enable leaves the sensor off, and the
        // setting observer can enable it later.
        enable();
        mCallBack = callback;
        startObserveScreenSwitch();
        mSign = sign;
    }

    /** 反注册监听 */
    public void unregisterMonitor(Object sign) {
        // Compared by identity, so a sign from a registrant that was replaced does nothing.
        if (mSign == sign) {
            // 只关掉方向监听，不关闭设置监听
            disable();
            mCallBack = null;
            mSign = null;
        }
    }

    /** 启动监听 */
    public void enable() {
        // The listener is enabled only when the brand passes, auto-rotate is on and the sensor can
        // detect orientation. Otherwise its state is left unchanged.
        if (isAvaliableBrand() && isCanScreenRotation(mContext)) {
            if (mOrientationListener != null && mOrientationListener.canDetectOrientation()) {
                mOrientationListener.enable();
            }
        }
    }

    /** 关闭监听 */
    public void disable() {
        if (mOrientationListener != null) {
            mOrientationListener.disable();
        }
    }

    /**
     * Called by destroy. Unlike unregisterMonitor, it also stops the setting observer, but it
     * leaves mSign set.
     */
    public void release() {
        disable();
        stopObserveScreenSwitch();
        mCallBack = null;
    }

    /**监听屏幕开关旋转**/
    class RotationObserver extends ContentObserver {
        public RotationObserver(Handler handler) {
            super(handler);
        }

        /**
         * Runs on the Handler's thread when ACCELEROMETER_ROTATION changes. When auto-rotate turns
         * on, the sensor is re-enabled only while a callback is registered and the app is not
         * judged to be in the background. When it turns off, the sensor is disabled regardless.
         */
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            boolean isOpen = isCanScreenRotation(mContext);
            LogUtil.e("ScreenSwitch", "screen swtich button open:" + isOpen);
            if (isOpen) {
                //判断App是否在后台
                boolean isBackground = isAppBackground(mContext);
                if (mCallBack != null && !isBackground) {
                    enable();
                }
            } else {
                disable();
            }
        }

        /**
         * The flag means repeated registerMonitor calls register the observer only once.
         */
        public void startObserver() {
            if (!isObserverScreenSwitchState) {
                isObserverScreenSwitchState = true;
                // notifyForDescendants is false, so only this exact settings URI triggers
                // onChange.
                mContext.getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), false, this);

            }
        }

        public void stopObserver() {
            if (isObserverScreenSwitchState) {
                isObserverScreenSwitchState = false;
                mContext.getContentResolver().unregisterContentObserver(this);
            }

        }
    }

    /**
     * The brand check passes for every brand while the blacklist is empty.
     */
    private void startObserveScreenSwitch() {
        if (isAvaliableBrand()) {
            if (mRotationObserver != null) {
                mRotationObserver.startObserver();
            }
        }
    }

    private void stopObserveScreenSwitch() {
        if (mRotationObserver != null) {
            mRotationObserver.stopObserver();
        }
    }

    /** 重置方向 */
    public void resetOrientation() {
        // With UNKNOWN stored, the next mapped reading differs from it and is reported if
        // auto-rotate is on, even after a click switch.
        mCurrentOrientation = ORIENTATION_UNKNOWN;
    }

    /** 设置当前方向 */
    public void setCurrentOrientation(int orientation) {
        mCurrentOrientation = orientation;
    }

    /** 设置当前方向 */
    public void setCurrentOrientation(int orientation, boolean switchByClick) {
        // With switchByClick true, this turns on the transition suppression in
        // notifyOrientationChange until a reading matches the new orientation.
        LogUtil.e("ScreenOrientation", "Switch orientation by click, orientation:" + orientation);
        mCurrentOrientation = orientation;
        mLastSwitchByClick = switchByClick;
    }

    /**
     * 判断系统的自动旋转是否打开
     *
     * @return 是否能旋转屏幕
     */
    public static boolean isCanScreenRotation(Context context) {
        // A missing setting is caught and leaves flag at 0, which gives false. Any nonzero value
        // counts as on.
        boolean isCan = false;
        int flag = 0;
        try {
            flag = Settings.System.getInt(context.getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        if (flag != 0) {
        /*打开自动旋转*/
            isCan = true;
        }

        return isCan;
    }

    /**
     * 判断App是否在后台
     */
    public static boolean isAppBackground(Context context) {
        // Returns true only when a process named after this app's package has
        // IMPORTANCE_BACKGROUND. A null or empty list, or any other importance level, gives false.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> tasks = am.getRunningAppProcesses();
        if (tasks == null || tasks.size() == 0) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo processInfo : tasks) {
            //IMPORTANCE_BACKGROUND = 400    IMPORTANCE_SERVICE = 300
            if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                if (processInfo.processName.equals(context.getPackageName())) {
                    return true;
                } else {
                    continue;
                }
            }
        }
        return false;
    }

    /**
     * 判断品牌是否可用
     *
     */
    public boolean isAvaliableBrand() {
        // A null or empty Build.BRAND counts as available. Otherwise the brand is rejected only if
        // it exactly matches an entry in the blacklist.
        String brand = Build.BRAND;
        if (TextUtils.isEmpty(brand)) {
            return true;
        }
        for (String item : BRAND_BLACK_LIST) {
            if (item.equals(brand)) {
                return false;
            }
        }
        return true;
    }
}
