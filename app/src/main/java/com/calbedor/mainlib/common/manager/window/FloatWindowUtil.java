/*
 * Tracks which page is current and whether the app is in the foreground, and turns both into calls
 * to AHFloatWindowManager.showAllWindow. A page-change listener, registered on AHUIAnalysis
 * through reflection, stores the current component name and shows the windows again. An activity
 * lifecycle counter hides every window when the app goes to the background and shows them again on
 * return. isInWhiteList compares the stored name with a record's white list, and getWindowType
 * picks the window layer for the running API level.
 */
package com.calbedor.mainlib.common.manager.window;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.WindowManager;

import com.calbedor.mainlib.common.manager.window.bean.FloatWindow;
import com.calbedor.mainlib.common.manager.window.bean.FloatWindowKey;
import com.calbedor.mainlib.common.manager.window.bean.VisibilityBean;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.uianalysis.AHUIAnalysis;

import java.lang.reflect.Method;

public class FloatWindowUtil {
    private static final String TAG = FloatWindowUtil.class.getSimpleName();

    /**
     * Set only by the page-change listener; while it is null or empty, isInWhiteList returns false
     * for every key.
     */
    private static String mActivityNameOrFragmentName;

    private static AHUIAnalysis.ChangeCurrComponentName mChangeCurrActivityName = new AHUIAnalysis.ChangeCurrComponentName() {
        @Override
        public void onChangeCurrComponentName(String currAppId) {
            mActivityNameOrFragmentName = currAppId;
            LogUtil.e(TAG,mActivityNameOrFragmentName);
            // Passing true checks every window against the new page: listed ones are shown and the
            // rest are hidden.
            AHFloatWindowManager.getInstance().showAllWindow(true);
        }
    };



    /**
     * API 26 and later gets TYPE_APPLICATION_OVERLAY; below that, without permission, API 19 to 24
     * gets TYPE_TOAST and every other case gets TYPE_PHONE.
     */
    static int getWindowType() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        if(FloatWindowPermission.checkPermission()) {
             return WindowManager.LayoutParams.TYPE_PHONE;
        }
        if (Build.VERSION.SDK_INT >= 25) {
            return WindowManager.LayoutParams.TYPE_PHONE;
        }

        if (Build.VERSION.SDK_INT >= 19) {
            return WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            return WindowManager.LayoutParams.TYPE_PHONE;
        }
    }

    static Application.ActivityLifecycleCallbacks registerActivityLifecycleCallbacks(Application application) {
        if (application == null) {
            return null;
        }

        //通过Activity计数判断应用前后台切换
        Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            private final Object mAppForeBackSwitchLock = new Object();
            // Counts resumes minus pauses; it is 0 only when no activity is resumed.
            private int mActivityCount = 0;
            // Starts true so that the first resume after launch counts as a return to the
            // foreground.
            private boolean mIsAppBackground = true;

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {//在onResume方法执行完后被调用。

                synchronized (mAppForeBackSwitchLock) {
                    mActivityCount++;
                    // Only the switch from background triggers a show, so moving between resumed
                    // activities does not re-run showAllWindow.
                    if (mIsAppBackground) {
                        mIsAppBackground = false;
                        //从后台切到前台处理的逻辑
                        AHFloatWindowManager.getInstance().showAllWindow(true);
                    }
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {//在onPause方法执行后被调用.
                synchronized (mAppForeBackSwitchLock) {
                    mActivityCount--;
                    if (!mIsAppBackground) {
                        // The 300 ms delay absorbs switches between activities: when A pauses and
                        // B resumes within it, the count goes 1, 0, 1, the check sees 1, and
                        // nothing is hidden.
                        new android.os.Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(mActivityCount == 0) {
                                    //从前台到后台处理的逻辑
                                    mIsAppBackground = true;
                                    AHFloatWindowManager.getInstance().showAllWindow(false);
                                }
                            }
                        }, 300);

                    }

                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }

        };

        application.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);

        return activityLifecycleCallbacks;
    }


    static boolean isInWhiteList(FloatWindowKey key ) {
        if (key == null
                || TextUtils.isEmpty(mActivityNameOrFragmentName)) {
            return false;
        }
        boolean inWhiteList = false;
        //mChangeCurrActivityName.onChangeCurrComponentName()更改当前activity/fragment
        FloatWindow floatWindow = AHFloatWindowManager.getInstance().getFloatWindow(key);

        if(floatWindow != null) {
            // The first matching entry wins and ends the loop.
            for (VisibilityBean visibilityBean : floatWindow.mWhiteList) {
                if (visibilityBean != null) {
                    if (visibilityBean.isPlugin) {
                        // Plugin entries match by prefix, so package a.b matches page a.b.Page,
                        // unless that exact name appears in excludeList.
                        if (!TextUtils.isEmpty(visibilityBean.pluginPackageName) && mActivityNameOrFragmentName.startsWith(visibilityBean.pluginPackageName)) {
                            inWhiteList = true;
                            //如果再排除名单中找到,就应该作罢
                            if (visibilityBean.excludeList != null && visibilityBean.excludeList.contains(mActivityNameOrFragmentName)) {
                                inWhiteList = false;
                            }
                        }
                    } else {
                        // Other entries need an exact match with pageName.
                        inWhiteList = mActivityNameOrFragmentName.equals(visibilityBean.pageName);
                    }
                    if (inWhiteList) {
                        break;
                    }
                }

            }
        }

        return inWhiteList;

    }

    static void registerUIAnalysisCurrActivityChange() {
        //通过反射向uianalysis注册界面变化监听

        try {
            AHUIAnalysis ahuiAnalysis = AHUIAnalysis.getInstance();
            // getDeclaredMethod plus setAccessible reaches the method even if it is not public;
            // any failure is printed and the listener stays unregistered, leaving the current page
            // name unset.
            Method addAppBackBeforeListener = ahuiAnalysis.getClass().getDeclaredMethod("addAppForeBackSwitchListener", AHUIAnalysis.ChangeCurrComponentName.class);
            addAppBackBeforeListener.setAccessible(true);
            addAppBackBeforeListener.invoke(ahuiAnalysis, mChangeCurrActivityName);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
