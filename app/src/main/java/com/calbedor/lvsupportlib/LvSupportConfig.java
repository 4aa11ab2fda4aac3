/*
 * Holds process-wide settings and host-supplied helpers in one lazily created singleton, so other
 * code can read the request bridge, signing, time and report helpers, app identity and current
 * activity without passing them around. Each field is set and read through a plain accessor with
 * no checks. Until a setter runs, the object fields are null and the app ID and package name are
 * empty strings. Setting the debug flag also pushes it into the logger, so the two stay in step.
 */
package com.calbedor.lvsupportlib;

import android.app.Activity;
import android.content.Context;

import com.calbedor.lvsupportlib.interfaces.ILvActivityHelper;
import com.calbedor.lvsupportlib.interfaces.ILvTimeHelper;
import com.calbedor.lvsupportlib.interfaces.ILvUploadReporter;
import com.calbedor.lvsupportlib.interfaces.ISignHelper;
import com.calbedor.lvsupportlib.interfaces.LvRequestBridge;
import com.calbedor.lvsupportlib.utils.LvLog;

/**
 * 业务依赖，通过它设置业务内参数，和业务入口
 *
 */
public class LvSupportConfig {
    /**
     * Volatile so that a thread which sees a non-null reference also sees a fully built object
     * under the double-checked lock below.
     */
    private static volatile LvSupportConfig INSTANCE;

    private LvSupportConfig() {
    }

    public static LvSupportConfig getInstance() {
        // The outer check skips locking once the instance exists. The inner check, inside the
        // lock, stops two threads that both passed the outer check from each creating an instance.
        if (INSTANCE == null) {
            synchronized (LvSupportConfig.class) {
                if (INSTANCE == null) {
                    INSTANCE = new LvSupportConfig();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Defaults to true, and LvLog's own flag also starts true, so logging stays on until
     * setDebug(false) is called.
     */
    private boolean isDebug = true;
    private LvRequestBridge mRequestBridge;
    private String mClientVersion;
    private String userAgent;

    private ISignHelper mSignHelper;
    private ILvTimeHelper mLvUploadHelper;
    private ILvUploadReporter mReporter;

    private Context mContext;
    private String appID = "";
    private String appPackageName = "";
    private ILvActivityHelper mActivityHelper;

    public boolean isDebug() {
        return isDebug;
    }

    public void setDebug(boolean debug) {
        isDebug = debug;
        // Forwards the flag to LvLog's static switch, so one call governs both this config and
        // every LvLog output method.
        LvLog.setDebug(isDebug);
    }

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public LvRequestBridge getRequestBridge() {
        return mRequestBridge;
    }

    public void setRequestBridge(LvRequestBridge requestBridge) {
        mRequestBridge = requestBridge;
    }

    public String getClientVersion() {
        return mClientVersion;
    }

    public void setClientVersion(String clientVersion) {
        mClientVersion = clientVersion;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public String getAppID() {
        return appID;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public ILvUploadReporter getReporter() {
        return mReporter;
    }

    public void setReporter(ILvUploadReporter reporter) {
        mReporter = reporter;
    }

    public ISignHelper getSignHelper() {
        return mSignHelper;
    }

    public void setSignHelper(ISignHelper signHelper) {
        mSignHelper = signHelper;
    }

    public ILvTimeHelper getLvUploadHelper() {
        return mLvUploadHelper;
    }

    public void setLvUploadHelper(ILvTimeHelper lvUploadHelper) {
        mLvUploadHelper = lvUploadHelper;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public void setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
    }

    /**
     * Returns null when no activity helper has been set; otherwise it returns whatever the helper
     * reports, which may itself be null.
     */
    public Activity getCurrentActivity(){
        if (mActivityHelper != null) {
            return mActivityHelper.getCurrentActivity();
        }
        return null;
    }
    public ILvActivityHelper getActivityHelper() {
        return mActivityHelper;
    }

    public void setActivityHelper(ILvActivityHelper activityHelper) {
        mActivityHelper = activityHelper;
    }
}
