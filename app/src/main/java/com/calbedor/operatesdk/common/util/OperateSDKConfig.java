/*
 * Holds SDK-wide settings as public static fields, the application context and a weak reference to
 * the most recently resumed activity. initContext must run before getContext, which otherwise
 * throws. initContext stores the application context and, when it is an Application, registers a
 * lifecycle callback that records each resumed activity as the current one.
 */
package com.calbedor.operatesdk.common.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.calbedor.operatesdk.common.view.base.OperateViewClickListener;
import com.calbedor.operatesdk.common.visibility.OperateActivityCallback;

import java.lang.ref.WeakReference;

/***
 * 配置类
 */
public final class OperateSDKConfig {

    // appid
    public static String sAppId;
    // app版本名
    public static String sAppVersion;
    // app 包名
    public static String sPkgName;
    public static String sUserAgent;
    // 调试开关
    public static boolean sDebug;
    // IPermissionBridge 需要在项目中手动设置
    public static IPermissionBridge sIPermissionBridge;
    // 点击事件
    public static OperateViewClickListener sOperateViewClickListener;
    // 需要自己上报日志的实现类
    public static ILogReporter sILogReporter;

    public static boolean isSingleReport = true;

    public static boolean sEnableGpsCityToCityWhenNull = true;


    private static Context sContext;

    /**
     * Weak, so this static field does not keep a finished activity alive. get() can return null
     * once it is collected.
     */
    private static WeakReference<Activity> currentActivity;

    public static Activity getCurrentActivity() {
        return currentActivity == null ? null : currentActivity.get();
    }

    /**
     * A null activity is ignored and the previous one is kept.
     */
    public static void setCurrentActivity(Activity ac) {
        if (null != ac) {
            currentActivity = new WeakReference<>(ac);
        }
    }

    /**
     * 有初始化上下文内容
     */
    public static void initContext(Context context) {
        if (null != context) {
            Context appContext = context.getApplicationContext();
            if (null != appContext) {
                // Calling again with the same application context does nothing, so the lifecycle
                // callback is not registered twice. A different context registers another one.
                if (appContext != sContext) {
                    sContext = appContext;
                    if (appContext instanceof Application) {
                        ((Application) appContext).registerActivityLifecycleCallbacks(new OperateActivityCallback() {
                            @Override
                            public void onActivityResumed(Activity activity) {
                                setCurrentActivity(activity);
                            }
                        });
                    }
                }
            }
        }
    }

    public static Context getContext() {
        if (null == sContext) {
            // Fails fast so a missing initContext call shows up at first use rather than as a
            // later null context.
            throw new RuntimeException(
                    "lose application context, please call OperateSDKConfig.initContext(Context context) in your Application.class");
        }
        return sContext;
    }

}
