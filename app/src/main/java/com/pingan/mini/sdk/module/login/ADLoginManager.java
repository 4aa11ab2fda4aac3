/*
 * Keeps the SDK's single LoginInfo in memory. getLoginInfo loads it lazily from stored
 * preferences, and it is cleared either locally or through a server logout. ADGetLoginInfoManager
 * and ADLoginRebuildManage read the ticket and toaAppId from here and write new logins through
 * saveLoginInfo. It also holds the anydoor login listener that callBackAnydoorLogin notifies,
 * clears WebView cookies, and reopens a recorded plugin after login through ADOpenPluginManager.
 */
package com.pingan.mini.sdk.module.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.pingan.mini.base.log.Logger;
import com.pingan.mini.login.LoginResultCallback;
import com.pingan.mini.library.hybrid.HFJsCallbackParam;
import com.pingan.mini.sdk.PAMiniConfigManager;
import com.pingan.mini.sdk.common.utils.PreferenceUtils;
import com.pingan.mini.sdk.module.login.model.LoginInfo;
import com.pingan.mini.sdk.module.plugin.ADOpenPluginManager;
import com.pingan.mini.sdk.module.plugin.model.PluginInfo;

/**
 * 登录相关均在此管理
 */
public class ADLoginManager {
    private static final String TAG=ADLoginManager.class.getSimpleName();
    public static final int LOGIN_SUCCESS   = 1;//登录成功
    public static final int LOGIN_FAIL      = -1;//登录失败
    public static final int LOGIN_VALIDATE  = 0;//登录校验中

    /**
     * Null means not yet loaded or already cleared; getLoginInfo then rebuilds it from the cache.
     */
    private LoginInfo mLoginInfo;
    /**
     * Sent as appId by ADGetLoginInfoManager; empty until a caller assigns it.
     */
    public String toaAppId = "";
    public IAnydoorLoginListener anydoorLoginListener=null;

    public interface CheckLoginStatusCallBack {

        void onSuccess(HFJsCallbackParam hfJsCallbackParam,String miniUserToken,String loginCode);

        void onFailure(String msg);
    }
    private ADLoginManager(){

    }
    private static class SingletonHolder{
        private static final ADLoginManager INSTANCE = new ADLoginManager();
    }
    public static ADLoginManager getInstance(){
        return SingletonHolder.INSTANCE;
    }

    public void cleanOnlyLoginInfo(){
       // getLoginInfo loads the cache first, so a ticket held only in stored preferences still
       // counts as a login to clear. Unlike clearLoginInfo, no logout request is made.
       if(getInstance().getLoginInfo()==null|| TextUtils.isEmpty(getInstance().getLoginInfo().accessTicket)){
           Logger.info(TAG,"没有登录态不需要清除");
           return;
       }
       mLoginInfo=null;
       clearSPLoginInfo(PAMiniConfigManager.getInstance().getContext());
    }

    /**
     * 检测任意门是否登录成功
     * @return 登录成功，返回true;
     *          未登录，返回false；
     */
    public synchronized boolean isHasLoginData(){
        // Unlike getLoginInfo, this does not load the cache, so it reports false until a login has
        // been loaded or saved in memory.
        if(mLoginInfo==null){
            return false;
        }
        Logger.debug("ADLoginManager", "mLoginInfo.accessTicket isEmpty = " + TextUtils.isEmpty(mLoginInfo.accessTicket));
        return !TextUtils.isEmpty(mLoginInfo.accessTicket);
    }


    /**
     * 设置登陆监听
     * @param anydoorLoginListener 任意门登录监听
     */

    public void setAnydoorLoginListener(IAnydoorLoginListener anydoorLoginListener) {
        Logger.debug(TAG,"设置登录监听 setAnydoorLoginListener");
        getInstance().anydoorLoginListener =anydoorLoginListener;
    }


    public void clearCookie(boolean isContainsCookie) {
        // Nothing is cleared without a context or when isContainsCookie is false.
        if (PAMiniConfigManager.getInstance().getContext() == null) {
            return;
        }
        if (isContainsCookie) {
            try {
                CookieSyncManager.createInstance(PAMiniConfigManager.getInstance().getContext());
                CookieSyncManager.getInstance().startSync();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // From API 21 removal is asynchronous, and the null callback means its
                    // completion is not observed.
                    CookieManager.getInstance().removeAllCookies(null);
                } else {
                    CookieManager.getInstance().removeAllCookie();
                }
            } catch (Exception e) {
                Logger.warn(TAG,"e=" + e.toString());
            }
        }
    }

    public LoginInfo getLoginInfo() {
        synchronized (this){
            // Never returns null: even without a context, the cache yields a new LoginInfo with
            // its fields at their defaults.
            if (mLoginInfo == null) {
                mLoginInfo = getCacheLoginInfo();
                if(mLoginInfo==null){
                    mLoginInfo=new LoginInfo();
                }
            }
            Logger.debug(TAG,"获取登录信息，mamcSsoTicket isEmpty = " + TextUtils.isEmpty(mLoginInfo.accessTicket));
            return mLoginInfo;
        }
    }



    /**
     * Returns true when there is no ticket or once the logout request is handed off, and false
     * only when no context is available. The stored preferences are cleared later, and only if the
     * server confirms the logout. Here isContainsCookie releases the plugin open record, not
     * cookies.
     */
    public boolean clearLoginInfo(final boolean isContainsCookie) {
        synchronized (this) {
            if (getInstance().getLoginInfo() == null || TextUtils.isEmpty(getInstance().getLoginInfo().accessTicket)) {
                Logger.info(TAG," sdk 没有登录态,不需要清除");
                return true;
            }
            final Context context = PAMiniConfigManager.getInstance().getContext();
            if (context == null) {
                return false;
            }

            if (isContainsCookie) {
                ADOpenPluginManager.getInstance().releaseRecorde();
            }

            synchronized (ADLoginManager.this) {
                // getLoginOut ignores the call while a logout is already in flight, so this
                // callback may never run.
                ADLoginOutManager.getInstance().getLoginOut(new LoginResultCallback(){

                    @Override
                    public void callback(boolean isSuccess, String result) {
                        if(isSuccess){
                            clearSPLoginInfo(context);
                        }
                    }
                });
                // Cleared at once, before the server answers, so the next getLoginInfo reloads
                // from the cache.
                mLoginInfo=null;
            }
            Logger.debug(TAG,"clearLoginInfo success");
            return true;
        }
    }

    /**
     * 在登录时缓存数据。
     * @param loginInfo
     */
    public void saveLoginInfo(LoginInfo loginInfo) {
        // loginInfo must be non-null; only rymuuid is written to storage, and the other fields
        // stay in memory.
        mLoginInfo = loginInfo;
        PreferenceUtils.put("rymuuid",loginInfo.rymuuid);
    }




    private LoginInfo getCacheLoginInfo() {
        LoginInfo cacheloginInfo = new LoginInfo();
        Context mContext = PAMiniConfigManager.getInstance().getContext();
        if (mContext != null) {
            // status comes from this named file, while the other fields come through
            // PreferenceUtils; a missing status reads as LOGIN_FAIL.
            SharedPreferences msharedPreferences = mContext.getSharedPreferences("pamini_preferences_loginingo", Context.MODE_PRIVATE);
            cacheloginInfo.accessTicket = PreferenceUtils.get("accessTicketNew");
            cacheloginInfo.isPaUser = PreferenceUtils.get("isPaUser");
            cacheloginInfo.rymuuid = PreferenceUtils.get("rymuuid");
            cacheloginInfo.loginType = PreferenceUtils.get("loginType");
            cacheloginInfo.status = msharedPreferences.getInt("status", LOGIN_FAIL);
            cacheloginInfo.clientNo = PreferenceUtils.getClientNo();
        }
        return cacheloginInfo;
    }

    private void clearSPLoginInfo(final Context context){
        if (context == null) {return;}
        SharedPreferences preference = context.getSharedPreferences("pamini_preferences_loginingo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        // Removes every key in the named file; apply writes the change asynchronously.
        editor.clear();
        editor.apply();
    }

    /**
     * 回调任意门登录监听
     * @param pluginInfo
     */
    public static void callBackAnydoorLogin(PluginInfo pluginInfo) {

        Logger.debug("ADPluginLogin","回调任意门登录页＝＝pluginInfo＝" + pluginInfo);

        if (ADLoginManager.getInstance().anydoorLoginListener!=null){
            // pluginInfo is only logged; the listener always receives type 0.
            ADLoginManager.getInstance().anydoorLoginListener.onCallbackLogin(0);
        }

    }

    /**
     * 重建任意门登录态
     */
    private void getRebuildRymLoginStatus() {
        // Passes no callback, so the result shows only as an updated stored login.
        ADLoginRebuildManage.getInstance().getRebuildLoginStatus(null);
    }
    public void clear(){
        // Only the listener is dropped; login info and toaAppId stay as they are.
        anydoorLoginListener=null;
    }
    /**
     * 登录成功后，若有插件打开记录，则再打开插件
     */
    public void openH5AfterRymLogin() {

            // Reopens only when a record exists and isCloseWebView is exactly "Y"; putting the
            // constant first in equals also handles a null flag.
            if (ADOpenPluginManager.getInstance().isRecorde()
                    && "Y".equals(ADOpenPluginManager.getInstance().isCloseWebView)) {
                Logger.debug(TAG,"登录成功  宿主登录成功－－－－－－－当前有打开插件记录，插件唤起的宿主登录，插件内请求 ");
                ADOpenPluginManager.getInstance().openPluginAfterLogin();
            }

    }
}
