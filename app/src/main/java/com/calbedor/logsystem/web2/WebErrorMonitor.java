/*
 * Singleton that tracks WebViews by hashCode, turns load errors and H5 monitor messages into
 * WebErrorInfo records, and forwards them to a pluggable AbsWebMonitorHelper. Callers register a
 * WebViewInfo with setWebViewInfo and link a WebView to its Activity through
 * initActivityWebViewMap, which also registers one Application lifecycle callback. When that
 * Activity is destroyed, the callback finds the linked WebView and calls onWebViewDestroy. That
 * method reports an unfinished load as error -99, then drops the WebView's info and cached errors.
 * Nothing is reported while no helper is set or no WebViewInfo is registered for the hashCode.
 */
package com.calbedor.logsystem.web2;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.webkit.WebView;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * WebError信息管理/汇总
 */
public class WebErrorMonitor {

    /**
     * volatile lets the double-checked getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile WebErrorMonitor sMonitor;

    /**
     * webViewHashCode -> WebViewInfo
     */
    private SparseArray<WebViewInfo> webViewInfoMap = new SparseArray<>();
    /**
     * Activity Hash Code -> WebView HashCode
     */
    private SparseIntArray activityWebViewMap = new SparseIntArray();
    /**
     * 错误Map
     */
    private Map<String, WebErrorInfo> webErrorInfoMap = new ConcurrentHashMap<>();

    /**
     * One shared callback; its isRegistered flag keeps it from being registered with the
     * Application more than once.
     */
    private ActivityCallbackIMPL activityCallbackIMPL = new ActivityCallbackIMPL();


    /**
     * Null by default. While null, monitoring counts as enabled, but there is no JS script and no
     * report is sent.
     */
    private AbsWebMonitorHelper mMonitorHelper;

    private WebErrorMonitor() {

    }

    public static WebErrorMonitor getInstance() {
        if (sMonitor == null) {
            synchronized (WebErrorMonitor.class) {
                if (sMonitor == null) {
                    sMonitor = new WebErrorMonitor();
                }
            }
        }
        return sMonitor;
    }

    public AbsWebMonitorHelper getMonitorHelper() {
        return mMonitorHelper;
    }

    /**
     * 设置监控实现类
     */
    public void setMonitorHelper(AbsWebMonitorHelper monitorHelper) {
        this.mMonitorHelper = monitorHelper;
    }

    public boolean isEnableMonitor() {
        return mMonitorHelper == null ? true : mMonitorHelper.isEnableMonitor();
    }

    public String getJsMonitorScript() {
        if (mMonitorHelper == null) {
            return null;
        }
        return mMonitorHelper.getJsMonitorScript();
    }

    /**
     * onWebViewDestroy passes null to clear an entry, after which getWebViewInfo returns null,
     * just as it does for an unknown key.
     */
    public void setWebViewInfo(int webViewHashCode, WebViewInfo webViewInfo) {
        webViewInfoMap.put(webViewHashCode, webViewInfo);
    }

    /**
     * 通过Hash Code记录Activity与WebView的对应关系，并注册Activity生命周期回调
     */
    public void initActivityWebViewMap(WebView webViewIMPL) {
        if (webViewIMPL != null) {
            Context context = webViewIMPL.getContext();

            // Only Activity contexts are mapped, one WebView per Activity, so a second WebView in
            // the same Activity overwrites the first.
            if (context instanceof Activity) {
                //记录Activity Hash Code, 通过Activity Hash code可以获取WebView Hash code
                activityWebViewMap.put(context.hashCode(), webViewIMPL.hashCode());
            }

            initActivityCallback(context);
        }
    }

    /**
     * Returns 0 when the Activity has no entry, and onActivityDestroyed treats 0 as "no WebView".
     */
    public int getWebViewHashCodeByActivity(int activityHashCode) {
        return activityWebViewMap.get(activityHashCode);
    }

    public void initActivityCallback(Context context) {
        // The flag is set before registering so repeated calls return early.
        if (!activityCallbackIMPL.isRegistered && context!=null) {
            activityCallbackIMPL.isRegistered = true;

            Context applicationContext = context.getApplicationContext();
            if (applicationContext instanceof Application) {
                Application application = (Application) applicationContext;
                LogUtil.i("activityCallbackIMPL.isRegistered");
                application.registerActivityLifecycleCallbacks(activityCallbackIMPL);
            } else {
                // Cleared when the application context is not an Application, so a later call can
                // try again.
                activityCallbackIMPL.isRegistered = false;
            }

        }

    }

    public WebViewInfo getWebViewInfo(int webViewHashCode) {
        return webViewInfoMap.get(webViewHashCode);
    }




    //=================================  DataFeed ===================================

    /**
     * 接收到H5传递过来的监控信息
     */
    public void onReceiveJsMonitorData(int webViewHashCode, String monitorData) {

        if (LogUtil.sLogEnable) {
            LogUtil.d("onReceiveJsMonitorData:\n" + monitorData);
        }

        if (mMonitorHelper != null) {

            WebViewInfo webViewInfo = getWebViewInfo(webViewHashCode);

            if (webViewInfo != null) {
                WebErrorInfo errorInfo = new WebErrorInfo();
                errorInfo.webViewHashCode = webViewHashCode;
                errorInfo.h5MonitorData = monitorData;
                // No URL and errorCode left at 0, so JS reports skip the de-duplication that
                // onReceiveError applies.
                errorInfo.pageurl = null;
                errorInfo.webViewClassName = webViewInfo.webViewClassName;
                errorInfo.webViewContextClassName = webViewInfo.webViewContextClassName;

                mMonitorHelper.onWebErrorReport(errorInfo);
            }

        }
    }

    /**
     * 当WebView加载出错后调用
     */
    public void onReceiveError(int webViewHashCode, int errorCode, String errorDesc) {
        if (LogUtil.sLogEnable) {
            LogUtil.d("onReceiveError:errorCode=" + errorCode + ",errorDesc=" + errorDesc);
        }
        if (mMonitorHelper != null) {

            WebViewInfo webViewInfo = getWebViewInfo(webViewHashCode);

            if (webViewInfo != null) {

                WebErrorInfo errorInfo = new WebErrorInfo();
                errorInfo.webViewHashCode = webViewHashCode;
                errorInfo.h5MonitorData = null;
                //pageurl优先取页面开始加载时的url
                errorInfo.pageurl = webViewInfo.webViewPageStartUrl;
                // Falls back to the URL passed to load when no page-start URL was recorded.
                if (errorInfo.pageurl == null) {
                    errorInfo.pageurl = webViewInfo.webViewLoadUrl;
                }
                errorInfo.webViewClassName = webViewInfo.webViewClassName;
                errorInfo.webViewContextClassName = webViewInfo.webViewContextClassName;

                errorInfo.errorCode = errorCode;
                errorInfo.errorMessage = errorDesc;
                errorInfo.loadStartTime = webViewInfo.loadStartTime;
                errorInfo.userAgent = webViewInfo.userAgent;
                // -99 is the code onWebViewDestroy uses for a load that never finished. For
                // example, loadStartTime 10000 and a current time of 13500 give a userWaitTime of
                // 3500.
                if ( errorCode == -99) {
                    errorInfo.userWaitTime = System.currentTimeMillis()-webViewInfo.loadStartTime;
                }

                // A code and URL pair already in the map is neither stored nor reported again.
                if (webErrorInfoMap.get(errorInfo.getErrorId()) == null) {
                    webErrorInfoMap.put(errorInfo.getErrorId(), errorInfo);

                    mMonitorHelper.onWebErrorReport(errorInfo);
                }
            }
        }
    }

    /**
     * WebView销毁时调用，未加载完成时上报-99错误并清理相关记录
     */
    public void onWebViewDestroy(int webViewHashCode) {
        WebViewInfo webViewInfo = getWebViewInfo(webViewHashCode);
        if (webViewInfo == null) {
            return;
        }
        // Must run before the info is cleared below, because onReceiveError returns early without
        // a WebViewInfo.
        if (!webViewInfo.isFinished) {
            onReceiveError(webViewHashCode, -99, "用户退出页面时，H5未加载完成，回调方法链:" + webViewInfo.getCallbackMethods());
        }
        setWebViewInfo(webViewHashCode, null);

        // Drops this WebView's cached errors so the same code and URL can be reported again later.
        Iterator<Map.Entry<String, WebErrorInfo>> iterator = webErrorInfoMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, WebErrorInfo> item = iterator.next();
            WebErrorInfo errorInfo = item.getValue();
            if (errorInfo != null && webViewHashCode == errorInfo.webViewHashCode) {
                iterator.remove();
            }

        }
    }




    /**
     * Inner class that does work only in onActivityDestroyed; the other callbacks are empty.
     */
    private class ActivityCallbackIMPL implements Application.ActivityLifecycleCallbacks {

        public boolean isRegistered;

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (activity != null) {
                int webViewHashcode = WebErrorMonitor.getInstance().getWebViewHashCodeByActivity(activity.hashCode());
                if (LogUtil.sLogEnable) {
                    LogUtil.d("onActivityDestroyed,WebView@" + webViewHashcode);
                }
                // 0 means the Activity was never linked to a WebView.
                if (webViewHashcode != 0) {
                    WebErrorMonitor.getInstance().onWebViewDestroy(webViewHashcode);
                }
            }
        }


        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }
    }

}
