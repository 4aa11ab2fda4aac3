/*
 * Singleton that holds the host app's login-related listeners and forwards login queries to them.
 * The host registers listeners through the setters. getHostAPPLoginStatus, onCallbackHostLogin and
 * getHostUserInfo call whichever listener is currently set, and fall back to a default value or do
 * nothing when it is null. The five listener fields are public and shared by every caller of
 * getInstance, and clearListener resets all of them at once. The integer constants define login
 * states, login modes and login results.
 */
package com.pingan.mini.sdk.module.login;

import com.pingan.mini.base.log.Logger;

public class PAMinaLogin {
    private static final String TAG = "";

    private PAMinaLogin() { }

    /**
     * The holder class delays construction until getInstance first touches it, and JVM class
     * initialization runs that creation once without explicit locking.
     */
    private static class SingletonHolder {
        static final PAMinaLogin instance = new PAMinaLogin();
    }

    public static PAMinaLogin getInstance() {
        return PAMinaLogin.SingletonHolder.instance;
    }

    /**
     * Values repeat across groups: HOST_APP_LOGIN_LOGINED, HOST_APP_DEFAULT_LOGIN_SUCCESSED,
     * HOST_APP_VALIDATE_LOGIN and LOGIN_SUCCESS are all 1. Compare a value only against the group
     * meant for that field.
     */
    public static final int HOST_APP_LOGIN_LOGINED = 1; //宿主 登陆成功后
    public static final int HOST_APP_LOGIN_UNLOGIN = -1;//宿主 未登陆

    public static final int HOST_APP_LOGIN = 0;             //宿主做登陆验证
    public static final int HOST_APP_ACCOUNT_LOGIN = 2;     //自主帐号登陆
    public static final int HOST_JGJ_ACCOUNT_LOGIN = 3;
    public static final int HOST_APP_DEFAULT_LOGIN_SUCCESSED = 1;     //默认登陆
    public static final int HOST_APP_SILIENT_LOGIN_SUCCESSED = 2;     //静默登陆
    public static final int HOST_APP_VALIDATE_LOGIN_SUCCESSED = 0;    //验证登陆
    public static final int HOST_APP_VALIDATE_LOGIN = 1;    //验证登陆


    public static final int LOGIN_SUCCESS = 1;  //宿主登陆成功
    public static final int LOGIN_FAIL = -1; //宿主登陆失败

    /**
     * After this call getHostAPPLoginStatus reports -1 (not logged in), and onCallbackHostLogin
     * and getHostUserInfo do nothing until new listeners are set.
     */
    public void clearListener() {
        hostAPPLoginSatusListener = null;
        hostLoginListener = null;
        hostUserInfoListener = null;
        hostLoginResultListener = null;
        sessionRequestListener = null;
    }

    public IHostAPPLoginStatusListener hostAPPLoginSatusListener;   //宿主登陆状态变动监听

    public IHostLoginListener hostLoginListener;    //宿主登陆监听

    public IHostUserInfoListener hostUserInfoListener;  //获取用户信息监听

    public IHostLoginResultListener hostLoginResultListener;    //登陆结果监听

    public ISessionRequestListener sessionRequestListener;  //会话请求监听

    /**
     * 宿主当前的登陆状态
     */
    public int getHostAPPLoginStatus() {
        // With no status listener registered, the host is treated as not logged in and
        // HOST_APP_LOGIN_UNLOGIN (-1) is returned.
        if (hostAPPLoginSatusListener != null) return hostAPPLoginSatusListener.getHostAPPLoginStatus();
        return HOST_APP_LOGIN_UNLOGIN;
    }

    /**
     * 设置宿主登陆状态监听
     */
    public void setHostAPPLoginSatusListener(IHostAPPLoginStatusListener listener) {
        Logger.debug(TAG,"setHostAPPLoginSatusListener "+(listener != null));
        hostAPPLoginSatusListener = listener;
    }

    /**
     * 设置宿主登陆监听
     */
    public void setHostLoginListener(IHostLoginListener listener) {
        Logger.info(TAG,"setIPAADLoginListener "+(listener != null));
        hostLoginListener = listener;
    }

    public void onCallbackHostLogin(int loginStatus) {
        // Without a registered listener the status is dropped and nothing is reported back.
        if (hostLoginListener != null) hostLoginListener.onCallbackLogin(loginStatus);

    }

    /**
     * 设置获取用户信息监听
     */
    public void setHostUserInfoListener(IHostUserInfoListener listener) {
        Logger.debug(TAG,"setHostUserInfoListener "+(listener != null));
        hostUserInfoListener = listener;
    }

    public void getHostUserInfo(HostUserInfoCallback callback) {
        // When no user-info listener is set, the callback is never invoked, so a caller waiting on
        // it gets no reply.
        if (hostUserInfoListener != null) hostUserInfoListener.getHostUserInfo(callback);
    }

    public void setHostLoginResultListener(IHostLoginResultListener listener) {
        Logger.info(TAG,"setHostLoginResultListener "+(listener != null));
        hostLoginResultListener = listener;
    }

    public void setLoginStatus(int isLoginSuccess) {
    }

    public void setSessionRequesteListener(ISessionRequestListener listener) {
        Logger.info(TAG,"setHostLoginResultListener "+(hostLoginResultListener != null));
        sessionRequestListener = listener;
    }
}
