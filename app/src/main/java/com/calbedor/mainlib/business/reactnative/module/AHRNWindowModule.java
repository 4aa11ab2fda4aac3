/*
 * Bridges screen state between the native window and React Native JS. It emits
 * "screenConfigChangeListener" and "registerScreenStateChangeListener" events, and it lets JS
 * request an orientation or toggle fullscreen. The module registers itself for configuration
 * callbacks in initialize and unregisters in onCatalystInstanceDestroy, so onConfigurationChanged
 * only reaches JS between those two calls. ScreenConfigHelper builds the same screen data in three
 * shapes: a plain Map, a Bundle, and a WritableMap event payload with a computed type. Every
 * payload reports a zeroed safe area and zero side margins, and sets padFitNavWidth equal to
 * padFitWidth.
 */
package com.calbedor.mainlib.business.reactnative.module;

import com.calbedor.mainlib.common.util.LogUtil;
import android.app.Activity;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

import com.calbedor.commonlib.tools.AHPadAdaptUtil;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.business.reactnative.base.constant.AHCommConst;
import com.calbedor.mainlib.business.reactnative.base.core.AHBaseJavaModule;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.HashMap;
import java.util.Map;

public class AHRNWindowModule extends AHBaseJavaModule implements ComponentCallbacks, AHCommConst {

    /**
     * Bound to the main looper, so the delayed first emission in initialize runs on the UI thread
     * whatever thread calls initialize.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());

    public AHRNWindowModule(ReactApplicationContext reactContext, ReactInstanceManager manager) {
        super(reactContext, manager);
    }

    @Override
    public void initialize() {
        super.initialize();
        LogUtil.i(getName(), "initialize");
        final Context context = getReactApplicationContext();
        if (context != null){
            // Registration is what makes onConfigurationChanged fire. It must stay paired with the
            // unregister in onCatalystInstanceDestroy, or the application context keeps a
            // reference to this module after the bridge is gone.
            context.registerComponentCallbacks(this);
            // Sends an initial snapshot 50 ms after initialization. No activity name is passed, so
            // transferType reports only 0 or 1 and never a fold status.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    WritableMap map = ScreenConfigHelper.getScreenConfigMap(context, null, getName(),
                            "initialize-1000>screenConfigChangeListener");
                    getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("screenConfigChangeListener", map);
                }
            }, 50);
        }
    }

    @Override
    public void onCatalystInstanceDestroy() {
        LogUtil.i(getName(), "onCatalystInstanceDestroy");
        if (getReactApplicationContext() != null) {
            getReactApplicationContext().unregisterComponentCallbacks(this);
        }
    }

    @Override
    public String getName() {
        return "AHRNWindowModule";
    }


    /**
     * 横竖屏切换
     */
    @ReactMethod
    public void screenOrientation(final int screenOrientation) {
        LogUtil.d(getName(), "screenOrientation screenOrientation " + screenOrientation);
        boolean isFinishing = false;
        // The change is posted to the decor view so it runs on the UI thread. 1 maps to sensor
        // landscape, 2 to USER and 0 to portrait. Any other value still posts a runnable, which
        // changes nothing. Each branch skips setRequestedOrientation when the requested
        // orientation already matches.
        Activity activity = getCurrentActivity();
        if (activity != null && !(isFinishing = activity.isFinishing())) {
            activity.getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    if (screenOrientation == 1) {
                        if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                        }
                    } else if (screenOrientation == 2) {
                        if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_USER) {
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                        }
                    } else if (screenOrientation == 0) {
                        if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }
                    }
                }
            });
            return;
        }
        // Reached only when there is no current activity or it is finishing; the request is then
        // dropped.
        LogUtil.e(getName(), "activity is null or isFinishing is " + isFinishing);
    }

    /**
     * 是否显示状态栏
     */
    @ReactMethod
    public void statusBar(final int isHideStatusBar) {
        LogUtil.d(getName(), "statusBar isHideStatusBar is " + isHideStatusBar);
        boolean isFinishing = false;
        Activity activity = getCurrentActivity();
        if (activity != null && !(isFinishing = activity.isFinishing())) {
            activity.getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    // 1 sets FLAG_FULLSCREEN, which hides the status bar, and 0 clears it. Any
                    // other value leaves the window flags untouched.
                    if (isHideStatusBar == 1) {
                        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                                , WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    } else if (isHideStatusBar == 0) {
                        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    }
                }
            });
            return;
        }
        LogUtil.e(getName(), "activity is null or isFinishing is " + isFinishing);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Without a current activity nothing is emitted. Otherwise two events go out. The first is
        // posted right away with a null activity name, so its type is orientation only. The second
        // follows 80 ms later with the activity name, so a nonzero fold status can replace the
        // type. Both re-check the React context because they run after this method returns.
        final Activity activity = getCurrentActivity();
        if (activity != null) {
            activity.getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    if (getReactApplicationContext() != null) {
                        getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("screenConfigChangeListener",
                                ScreenConfigHelper.getScreenConfigMap(activity, null, getName(), "screenConfigChangeListener"));
                    }
                }
            });
            String activityName = AHPadAdaptUtil.getActivityName(activity);
            activity.getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogUtil.i(getName(), "registerScreenStateChangeListener=");
                    if (getReactApplicationContext() != null) {
                        getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("registerScreenStateChangeListener",
                                ScreenConfigHelper.getScreenConfigMap(activity, activityName, getName(), "registerScreenStateChangeListener"));
                    }
                }
            }, 80);
        }
    }
    /**
     * Required by ComponentCallbacks; low-memory signals are ignored here.
     */
    @Override
    public void onLowMemory() {

    }

    public static class ScreenConfigHelper {

        /**
         * Returns the screen width in pixels from ScreenUtils, or 0 when the context is null.
         */
        private static int getRealDisplayWidth(Context context) {
            if (context == null) {
                return 0;
            }
            int realDisplayWidth = ScreenUtils.getScreenWidth(context);

            return realDisplayWidth;
        }

        /**
         * All four insets are fixed at 0, and Arguments.makeNativeMap converts the Java map into a
         * map the bridge can send.
         */
        public static WritableMap getSafeArea() {
            Map<String, Object> safeAreaParams = new HashMap<>();
            safeAreaParams.put("top", 0);
            safeAreaParams.put("left", 0);
            safeAreaParams.put("bottom", 0);
            safeAreaParams.put("right", 0);
            return Arguments.makeNativeMap(safeAreaParams);
        }

        /**
         * Plain-Map form of the screen config. Width goes through pxToDpIntRound, while height
         * goes through pxToDpInt, so the two are converted by different helpers.
         */
        public static Map<String, Object> getScreenConfig(Context context) {
            Map<String, Object> params = new HashMap<>();
            boolean isPad = AHPadAdaptUtil.isPad(context);
            params.put("isPad", isPad);
            boolean isPortrait = ScreenUtils.isPortrait(context);
            params.put("isPortrait", isPortrait);
            WritableMap safeAreaParams = getSafeArea();
            params.put("safeArea", safeAreaParams);

            int realDisplayWidth = getRealDisplayWidth(context);
            int padFitWidth = ScreenUtils.pxToDpIntRound(context, realDisplayWidth);
            params.put("padFitWidth", padFitWidth);
            int screenHeight = ScreenUtils.getScreenHeight(context);
            int padFitHeight = ScreenUtils.pxToDpInt(context, screenHeight);
            params.put("padFitHeight", padFitHeight);
            params.put("padFitLeftMargin", 0);
            params.put("padFitRightMargin", 0);
            params.put("padFitNavWidth", padFitWidth);

            return params;
        }

        /**
         * Bundle form with the same keys as getScreenConfig. Here the safe area is a nested Bundle
         * of zero ints instead of a WritableMap.
         */
        public static Bundle getScreenConfigBundle(Activity activity) {
            Bundle screenConfigBundle = new Bundle();
            boolean isPad = AHPadAdaptUtil.isPad(activity);
            screenConfigBundle.putBoolean("isPad", isPad);
            boolean isPortrait = ScreenUtils.isPortrait(activity);
            screenConfigBundle.putBoolean("isPortrait", isPortrait);
            Bundle screenSafeAreaBundle = new Bundle();
            screenSafeAreaBundle.putInt("top", 0);
            screenSafeAreaBundle.putInt("left", 0);
            screenSafeAreaBundle.putInt("bottom", 0);
            screenSafeAreaBundle.putInt("right", 0);
            screenConfigBundle.putBundle("safeArea", screenSafeAreaBundle);

            int realDisplayWidth = getRealDisplayWidth(activity);
            int padFitWidth = ScreenUtils.pxToDpIntRound(activity, realDisplayWidth);
            screenConfigBundle.putInt("padFitWidth", padFitWidth);
            int screenHeight = ScreenUtils.getScreenHeight(activity);
            int padFitHeight = ScreenUtils.pxToDpInt(activity, screenHeight);
            screenConfigBundle.putInt("padFitHeight", padFitHeight);
            screenConfigBundle.putInt("padFitNavWidth", padFitWidth);
            screenConfigBundle.putInt("padFitLeftMargin", 0);
            screenConfigBundle.putInt("padFitRightMargin", 0);

            return screenConfigBundle;
        }

        /**
         * Builds the event payload {type, screenConfig:{...}}. The type comes from transferType,
         * and tag and msg only label the debug log line. The screenConfig fields match
         * getScreenConfig, so a change to one shape probably needs the same change in the others.
         */
        public static WritableMap getScreenConfigMap(Context context, String activityName, String tag, String msg) {
            WritableMap screenChangeEvent = Arguments.createMap();

            int type = transferType(context, tag, activityName);
            screenChangeEvent.putInt("type", type);

            WritableMap screenConfig = Arguments.createMap();

            boolean isPortrait = ScreenUtils.isPortrait(context);
            screenConfig.putBoolean("isPortrait", isPortrait);

            //加入安全区域
            WritableMap safeAreaParams = getSafeArea();
            screenConfig.putMap("safeArea", safeAreaParams);

            boolean isPad = AHPadAdaptUtil.isPad(context);
            screenConfig.putBoolean("isPad", isPad);

            int realDisplayWidth = getRealDisplayWidth(context);
            int padFitWidth = ScreenUtils.pxToDpIntRound(context, realDisplayWidth);
            screenConfig.putInt("padFitWidth", padFitWidth);
            int screenHeight = ScreenUtils.getScreenHeight(context);
            int padFitHeight = ScreenUtils.pxToDpInt(context, screenHeight);
            screenConfig.putInt("padFitHeight", padFitHeight);
            screenConfig.putInt("padFitLeftMargin", 0);
            screenConfig.putInt("padFitRightMargin", 0);

            screenConfig.putInt("padFitNavWidth", padFitWidth);

            screenChangeEvent.putMap("screenConfig", screenConfig);

            if (LogUtil.isDebug) {
                LogUtil.i(tag, msg + "，isPad=" + isPad + "，padFitWidth=" + padFitWidth + ",padFitHeight=" + padFitHeight);
            }

            return screenChangeEvent;
        }

        /**
         * Reads orientation from the application context's configuration, not from the activity.
         * Portrait gives 0, and every other value gives 1. When activityName is non-null, a
         * nonzero fold status replaces it: landscape (1) with fold status 3 yields 3, while fold
         * status 0 keeps 1. The context must be non-null, since getApplicationContext is called on
         * it directly.
         */
        public static int transferType(Context context, String tag, String activityName) {
            int type;
            int newOrientation = context.getApplicationContext().getResources().getConfiguration().orientation;
            if (newOrientation == Configuration.ORIENTATION_PORTRAIT) {
                type = 0;
            } else {
                type = 1;
            }
            if (activityName != null) {
                int foldStatus = AHPadAdaptUtil.getFoldStatus(context, activityName);
                if (LogUtil.isDebug) {
                    LogUtil.i(tag, "onConfigurationChanged newConfig,orientation=" + newOrientation +
                            ",foldStatus=" + foldStatus);
                }
                if (foldStatus != 0) {
                    type = foldStatus;
                }
            }
            return type;
        }
    }
}
