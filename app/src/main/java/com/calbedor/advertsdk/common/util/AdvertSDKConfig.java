/*
 * Holds process-wide SDK settings and pluggable collaborators in static fields, set by host code
 * directly or through setters. initContext must run first, usually from Application, because
 * getContext throws until then and the SDK helpers call it. The image loader, GIF manager and
 * request bridge fall back to lazily created default implementations when none was injected. A
 * lifecycle callback keeps a weak reference to the most recently resumed activity. No locking
 * guards these fields.
 */
package com.calbedor.advertsdk.common.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.calbedor.advertsdk.common.gif.DefaultGifManager;
import com.calbedor.advertsdk.common.gif.IGifManager;
import com.calbedor.advertsdk.common.request.AdvertRequestBridge;
import com.calbedor.advertsdk.common.request.DefaultAdvertRequestBridge;
import com.calbedor.advertsdk.common.ui.INightMask;
import com.calbedor.advertsdk.common.universalimageloader.DefaultImageLoader;
import com.calbedor.advertsdk.common.universalimageloader.IImageLoader;
import com.calbedor.advertsdk.common.view.AdvertCommonDialog;
import com.calbedor.advertsdk.common.view.AdvertCommonToast;
import com.calbedor.advertsdk.common.view.base.AdvertViewClickListener;
import com.calbedor.advertsdk.common.visibility.AdvertActivityCallback;
import com.calbedor.advertsdk.common.web.view.ADErrorView;

import java.lang.ref.WeakReference;

/**
 * 初始化配置信息
 */

public final class AdvertSDKConfig {
    public static boolean isTestSupportNewFunction = true;
    private static Context sContext;
    public static String sPkgName;
    public static String sAppId;
    public static String sAppVersion;
    public static String sUserAgent;
    /**
     * Gates all output in L; while false, every logging call returns at once.
     */
    public static boolean sDebug;
    public static boolean sEnableGpsCityToCityWhenNull = true; //默认是开启的
    public static boolean isForbidOuterAppDownload;
    /**
     * Read by AdvertDeviceHelper.getAndroid_ID, which returns an empty string while this is false.
     */
    public static boolean isUserAcceptAID = false;//用户是否接受应用获取android_idd,默认是否

    public static boolean isSingleReport = true;//是否单独上报点击

    //toast接口
    public static AdvertCommonToast.IToast sToast;
    //Dialog接口
    public static AdvertCommonDialog.IDialog sDialog;
    //日志上报接口
    public static ILogReporter sILogReporter;
    
    public static INightMask sINightMask;
    //请求通讯Bridge
    public static AdvertRequestBridge sAdvertRequestBridge;
    //错误试图
    public static ADErrorView.IErrorContentView sErrorContentView;

    //广告View的点击事件监听
    public static AdvertViewClickListener sAdvertViewClickListener;

    private static IImageLoader sImageLoader;
    private static IGifManager sGifManager;

    public static IPermissionBridge sIPermissionBridge;

    /**
     * Held weakly so the stored activity can still be garbage-collected after it is destroyed.
     */
    private static WeakReference<Activity> currentActivity ;


    public static void setCurrentActivity(Activity activity){
        // A null activity is ignored, so the previous reference stays until the next non-null
        // call.
        if (activity != null)
 		currentActivity = new WeakReference<Activity>(activity);
    }

    public static Activity getCurrentActivity(){
	      if (currentActivity == null)
	    	  return null;
	      // Can return null even after being set, once the referenced activity has been collected.
	      return currentActivity.get();
    }

    /**
     * 在Application里面做这件事情
     */
    public static void initContext(Context context) {
        if (context != null) {
            Context appContext = context.getApplicationContext();
            // Comparing with the stored context means repeated calls with the same application
            // context register no second lifecycle callback. A different context replaces sContext
            // and registers another callback.
            if (appContext != null && appContext != sContext) {
                sContext = appContext;
                if (sContext instanceof Application) {
 		       ((Application) sContext).registerActivityLifecycleCallbacks(new AdvertActivityCallback() {
                        @Override
                        public void onActivityResumed(Activity activity) {
                        	AdvertSDKConfig.setCurrentActivity(activity);
                        }
                    });
                }
            }
        }
    }

    /**
     * Throws a RuntimeException naming initContext when no context has been stored yet.
     */
    public static Context getContext() {
        if (sContext == null) {
            throw new RuntimeException(
                    "lose application context, please call AdvertSDKConfig.initContext(Context context) in your Application.class");
        } else {
            return sContext;
        }
    }

    /**
     * 获取image loader，未设置时使用默认实现
     */
    public static IImageLoader getImageLoader() {

        // The default loader is built once and kept. setImageLoader replaces it, and setting null
        // makes the next call build a new default.
        if (sImageLoader == null) {
            sImageLoader = new DefaultImageLoader(sContext);
        }
        return sImageLoader;
    }

    public static void setImageLoader(IImageLoader sImageLoader) {
        AdvertSDKConfig.sImageLoader = sImageLoader;
    }

    public static IGifManager getGifManager(){
        if (sGifManager == null) {
            sGifManager = new DefaultGifManager();
        }
        return sGifManager;
    }

    public static void setGifManager(IGifManager sGifManager) {
        AdvertSDKConfig.sGifManager = sGifManager;
    }

    public static void setPermissionBridge(IPermissionBridge sIPermissionBridge) {
        AdvertSDKConfig.sIPermissionBridge = sIPermissionBridge;
    }

    /**
     * Has no default and returns null until a bridge is set.
     */
    public static IPermissionBridge getPermissionBridge(){
        return sIPermissionBridge;
    }

    public static AdvertRequestBridge getAdvertRequestBridge(){
        // A DefaultAdvertRequestBridge is created on first use when none was injected.
        // setAdvertRequestBridge can replace it at any time.
        if (sAdvertRequestBridge == null){
            sAdvertRequestBridge = new DefaultAdvertRequestBridge();
        }
        return sAdvertRequestBridge;
    }

    public static void setAdvertRequestBridge(AdvertRequestBridge bridge){
        AdvertSDKConfig.sAdvertRequestBridge = bridge;
    }
}
