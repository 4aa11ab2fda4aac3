/*
 * Holds one-key-login configuration in static fields that init() fills once from the host
 * application. The getters read those same statics and fall back to fixed defaults when a value is
 * empty. The singleton instance carries no state of its own, so calls made before init() see the
 * defaults. getLoginKeyUrl() chooses between two endpoints based on the app code.
 */
package com.calbedor.onekeylogin;

import android.app.Application;
import android.text.TextUtils;

import com.calbedor.mainlib.common.util.LogUtil;

public class AHOenKeyLogin {
    public static Application mContext;
    public static String mApp;
    public static String mEnv;
    public static String mAppid;


    private AHOenKeyLogin() {

    }

    public static AHOenKeyLogin getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Two app codes: only APP_AUTOSPEED switches the login-key URL, and APP_AUTOHOME is what
     * getApp() returns when none was given.
     */
    public interface AppType {
        String APP_AUTOHOME = "2";
        String APP_AUTOSPEED = "18";
    }

    /**
     * Holder idiom: INSTANCE is created when this class is first touched, which happens in
     * getInstance().
     */
    public static class SingletonHolder {
        public static AHOenKeyLogin INSTANCE = new AHOenKeyLogin();
    }

    /**
     * 初始化数据
     */
    public static void init(Application context, String app, String env, String appid) {
        // Fields are static, so a later init() overwrites the values every caller sees.
        mContext = context;
        mApp = app;
        mEnv = env;
        mAppid = appid;
        LogUtil.d("AHOneKeyLogin"," 初始化sdk a =" + mApp+"env="+mEnv+"appid="+mAppid);
    }

    /**
     * 获取登录地址
     */
    public String getLoginKeyUrl() {
        String loginKey;
        // Calling equals on the constant keeps a null mApp from throwing; null simply takes the
        // else branch.
        if (AppType.APP_AUTOSPEED.equals(mApp)) {
            loginKey = "https://mobile.api.example/user_v8.3.5/onelogin/channelloginkey";
        } else {
            loginKey = "https://mobile.api.example/usereg_v7.4.0/onelogin/channelloginkey";
        }
        LogUtil.d("AHOneKeyLogin"," loginKey = " + loginKey);
        return loginKey;
    }


    public String getApp() {
        LogUtil.d("AHOneKeyLogin"," mApp = " + mApp);
        // isEmpty() treats null and "" alike, so before init() this returns "2".
        if (TextUtils.isEmpty(mApp)) {
            return AppType.APP_AUTOHOME;
        }
        return mApp;
    }


    public String getEnv() {
        LogUtil.d("AHOneKeyLogin"," mEnv = " + mEnv);
        if (TextUtils.isEmpty(mEnv)) {
            return "0";
        }
        return mEnv;
    }


    public String getAppid() {
        LogUtil.d("AHOneKeyLogin"," mAppid = " + mAppid);
        if (TextUtils.isEmpty(mAppid)) {
            return "app.android";
        }
        return mAppid;
    }
}
