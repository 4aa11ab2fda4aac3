/*
 * Turns OrientationEventListener angles into four orientation codes and reports changes to one
 * registered OrientationCallBack, while a ContentObserver on the system auto-rotate setting
 * switches the sensor listener on and off. One instance is created lazily. registerMonitor enables
 * the listener, stores the callback and starts the observer; unregisterMonitor and release each
 * undo part of that. mCurrentOrientation is written only by the setters, so callers record each
 * orientation they apply, which both stops repeated reports and drives the click lock kept in
 * mLastSwitchByClick.
 */
package com.calbedor.common.player.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.OrientationEventListener;

import java.util.List;

/**
 * 屏幕旋转监听类
 *
 */
public class ScreenOrientationManager {

    /**
     * Created on the first getInstance call and cleared by destroy, after which the next
     * getInstance builds a fresh instance.
     */
    private static ScreenOrientationManager mInstance;
    private OrientationCallBack mCallBack;
    /**
     * Last orientation the caller applied, one of the ORIENTATION_ codes; each sensor reading is
     * compared against it to decide whether a change is reported.
     */
    private int mCurrentOrientation = -1;
    /**
     * Token of the current registrant; unregisterMonitor acts only when passed this same object,
     * compared by reference.
     */
    private Object mSign;
    private OrientationEventListener mOrientationListener;
    private Context mContext;

    public static final int ORIENTATION_UNKNOWN = -1;
    public static final int ORIENTATION_PORTRAIT = 0;
    public static final int ORIENTATION_LANDSCAPE = 1;
    public static final int ORIENTATION_PORTRAIT_REVERSE = 2;
    public static final int ORIENTATION_LANDSCAPE_REVERSE = 3;

    private boolean isObserverScreenSwitchState = false;
    private RotationObserver mRotationObserver;

    /**
     * Set by the two-argument setCurrentOrientation; while true, sensor changes that cross between
     * portrait and landscape are dropped.
     */
    private boolean mLastSwitchByClick = false;

    /**
     * The context is used only when the instance is first built; later calls ignore it.
     */
    public static ScreenOrientationManager getInstance(Context context){
        if(mInstance == null) {
            synchronized (ScreenOrientationManager.class) {
                if (mInstance == null) {
                    mInstance = new ScreenOrientationManager(context);
                }
            }
        }
        return mInstance;
    }

    //销毁
    public static void destroy(){
        if(mInstance != null){
            mInstance.release();
        }
        // Cleared even when mInstance was already null, so the next getInstance rebuilds it.
        mInstance = null;
    }

    private ScreenOrientationManager(Context context) {
        init(context);
    }

    private void init(Context context) {
        // Guards against a null context and against building a second listener.
        if(context == null || mOrientationListener != null){
            return;
        }
        // The application context is kept so the long-lived singleton does not hold on to an
        // Activity.
        mContext = context.getApplicationContext();
        mOrientationListener = new OrientationEventListener(mContext) {

            @Override
            public void onOrientationChanged(int rotation) {
                // Only readings within 10 degrees of the four axes map to a code; other angles are
                // ignored, including the listener's -1 for a device lying flat. Example: 95 gives
                // ORIENTATION_LANDSCAPE, 45 gives nothing.
                if ((rotation > 80 && rotation < 100)) {
                    notifyOrientationChange(ORIENTATION_LANDSCAPE);
                } else if (rotation > 170 && rotation < 190) {
                    notifyOrientationChange(ORIENTATION_PORTRAIT_REVERSE);
                } else if (rotation > 260 && rotation < 280) {
                    notifyOrientationChange(ORIENTATION_LANDSCAPE_REVERSE);
                } else if ((rotation >350 && rotation <= 360) || (rotation>=0 && rotation<10)) {
                    notifyOrientationChange(ORIENTATION_PORTRAIT);
                }
            }
        };
        // new Handler() binds to the calling thread's Looper, so settings changes are delivered on
        // that thread, and init must run on a thread that has one.
        mRotationObserver = new RotationObserver(new Handler());
    }

    private void notifyOrientationChange(int orientation) {
        // Upside-down portrait is never reported.
        if(orientation == ORIENTATION_PORTRAIT_REVERSE){
            return;
        }
        if(!isCanScreenRotation(mContext)){
            return;
        }
        // This method never writes mCurrentOrientation, so a differing reading is reported on
        // every sensor event until the caller stores it with setCurrentOrientation.
        if (mCurrentOrientation != orientation) {
            LogUtils.e("ScreenOrientation", "orientation:" + orientation);
            //处理点击后不再旋转
            if(mLastSwitchByClick){
                // Example: a click sets LANDSCAPE while the phone is held upright, so the PORTRAIT
                // reading is dropped here; switching between LANDSCAPE and LANDSCAPE_REVERSE still
                // passes.
                if(((mCurrentOrientation==ORIENTATION_LANDSCAPE_REVERSE
                        || mCurrentOrientation==ORIENTATION_LANDSCAPE)
                        && orientation==ORIENTATION_PORTRAIT)
                        || orientation==ORIENTATION_PORTRAIT_REVERSE
                        || ((orientation==ORIENTATION_LANDSCAPE_REVERSE
                        || orientation==ORIENTATION_LANDSCAPE)
                        && mCurrentOrientation==ORIENTATION_PORTRAIT)
                        || mCurrentOrientation==ORIENTATION_PORTRAIT_REVERSE){
                    return;
                }
            }
            if (mCallBack != null) {
                mCallBack.onOrientationChanged(orientation);
            }
        }else if(mLastSwitchByClick){
            // Once the device physically matches the orientation chosen by click, the lock is
            // lifted and later changes are reported again.
            mLastSwitchByClick = false;
        }
    }


    /**
     * A later call replaces the previous callback and sign without notifying the earlier
     * registrant.
     */
    public void registerMonitor(OrientationCallBack callBack, Object sign) {
        enable();
        mCallBack = callBack;
        startObserveScreenSwitch();
        this.mSign = sign;
    }

    /**
     * Leaves the settings observer registered; only release stops it.
     */
    public void unregisterMonitor(Object sign) {
        if(mSign == sign){
            disable();
            mCallBack = null;
            this.mSign = null;
        }


    }

    public void enable() {
        // The listener is switched on only when the brand is allowed, auto-rotate is on and the
        // device has a usable orientation sensor.
        if(isAvaliableBrand() && isCanScreenRotation(mContext)) {
            if (mOrientationListener != null && mOrientationListener.canDetectOrientation()) {
                mOrientationListener.enable();
            }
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

    public interface OrientationCallBack {
        void onOrientationChanged(int orientation);
    }

    private static final String[] BRAND_BLACK_LIST = new String[] {
    };

    /**
     * 是否为合法的品牌
     */
    public boolean isAvaliableBrand() {
        // Returns false only when Build.BRAND exactly equals an entry of BRAND_BLACK_LIST; an
        // empty brand always passes.
        String brand = Build.BRAND;
        if(TextUtils.isEmpty(brand)){
            return true;
        }
        for (String string : BRAND_BLACK_LIST) {
            if (string.equals(brand)) {
                return false;
            }
        }
        return true;
    }

    class RotationObserver extends ContentObserver {
        public RotationObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Turning auto-rotate on re-enables sensing only while a callback is registered and
            // the app is in the foreground; turning it off stops sensing at once.
            boolean enabled = isCanScreenRotation(mContext);
            LogUtils.e("ScreenSwitch", "screen swtich button open:" + enabled);
            if (enabled) {
                boolean bg = isAppBackground(mContext);
                if(mCallBack != null && !bg) {
                    enable();
                }
            }else{
                disable();
            }
        }

        public void startObserver() {
            // The flag stops the observer from being registered twice, and stops stopObserver from
            // unregistering one that was never registered.
            if(!isObserverScreenSwitchState) {
                isObserverScreenSwitchState = true;
                mContext.getContentResolver().registerContentObserver(Settings.System
                                .getUriFor(Settings.System.ACCELEROMETER_ROTATION), false,
                        this);
            }
        }

        public void stopObserver() {
            if(isObserverScreenSwitchState) {
                isObserverScreenSwitchState = false;
                mContext.getContentResolver().unregisterContentObserver(this);
            }
        }
    }

    private void startObserveScreenSwitch() {
        if(isAvaliableBrand() && mRotationObserver != null) {
            mRotationObserver.startObserver();
        }
    }

    private void stopObserveScreenSwitch() {
        if(mRotationObserver != null){
            mRotationObserver.stopObserver();
        }
    }

    public void resetOrientation(){
        // With ORIENTATION_UNKNOWN, the next detected orientation always differs and gets
        // reported.
        mCurrentOrientation = ORIENTATION_UNKNOWN;
    }

    public void setCurrentOrientation(int orientation){
        // Leaves mLastSwitchByClick as it is.
        mCurrentOrientation = orientation;
    }

    public void setCurrentOrientation(int orientation, boolean byClick){
        LogUtils.e("ScreenOrientation", "Switch orientation by click, orientation:" + orientation);
        this.mCurrentOrientation = orientation;
        this.mLastSwitchByClick = byClick;
    }

    /**
     * 判断是否开启屏幕自动旋转
     */
    public static boolean isCanScreenRotation(Context ctx) {
        boolean enable = false;
        int value =0;
        try {
            // A missing setting leaves value at 0, so it counts as auto-rotate off; any non-zero
            // value counts as on.
            value = Settings.System.getInt(ctx.getContentResolver(), Settings
                    .System.ACCELEROMETER_ROTATION);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        if (value != 0){
            enable = true;
        }
        return enable;
    }

    /**
     * 判断应用是否在后台
     */
    public static boolean isAppBackground(Context ctx) {
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> info = am.getRunningAppProcesses();
        // An unavailable or empty process list is treated as foreground.
        if (info == null || info.size() == 0) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo aInfo : info) {
            // Every process with background importance is checked against this package name.
            if (aInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND
                    && aInfo.processName.equals(ctx.getPackageName())) {
                return true;
            }
        }

        return false;
    }
}
