/*
 * Holds the mini program's login data. The access token info lives in LoginDataStore as a JSON
 * string, and its accessToken, invalidTime and salt fields are parsed again on each call. The once
 * token and the auth flag live only in this singleton's memory. It also builds signatures and an
 * RSA-encrypted key from the stored salt, and clears the token together with the stored session
 * and the local session cache.
 */
package com.pingan.mini.pgmini.login;

import android.text.TextUtils;
import android.util.Base64;

import com.pingan.mini.common.AesKeyProvider;
import com.pingan.mini.base.log.Logger;
import com.pingan.mini.core.cache.SessionCacheHelper;
import com.pingan.mini.sdk.PAMiniConfigManager;
import com.pingan.mini.sdk.storage.login.LoginDataStore;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginInfoManager {


    private String onceToken;
    private boolean isNeedAuth;//是否需要授权
    private String loginType; //登录方式

    public String getLoginTime() {
        return loginTime;
    }

    private String loginSource; //登录来源
    private String loginTime;

    private LoginInfoManager() {
    }

    private static LoginInfoManager instance = null;

    /**
     * The whole lookup is synchronized, so only one instance is created even when the first calls
     * race.
     */
    public static LoginInfoManager getInstance() {
        synchronized (LoginInfoManager.class) {
            if (instance == null)
                instance = new LoginInfoManager();
            return instance;
        }
    }

    /**
     * Also resets the host-login flag, so processHostLogin will treat the next successful login as
     * a first login rather than a refresh.
     */
    public void clearAccessToken() {
        LoginDataStore.getInstance().setAccessTokenInfo("");
        LoginDataStore.getInstance().setHostLogin(false);
        LoginDataStore.getInstance().clearSession();
        /*清除本地缓存session数据*/
        SessionCacheHelper.clear(PAMiniConfigManager.getInstance().getContext());
    }

    public String getAccessTokenInfo() {
        return LoginDataStore.getInstance().getAccessTokenInfo();
    }

    public void setAccessTokenInfo(String accessToken) {
        setAccessTokenInfo(accessToken, false);
    }

    /**
     * Unless isCacheUid is true, the local session cache is overwritten with an empty value
     * whenever the token is set.
     */
    public void setAccessTokenInfo(String accessToken, boolean isCacheUid) {
        LoginDataStore.getInstance().setAccessTokenInfo(accessToken);
        if (!isCacheUid) {
            SessionCacheHelper.saveSession(PAMiniConfigManager.getInstance().getContext(), "", null);
        }
    }

    public boolean isLogin() {
        return !TextUtils.isEmpty(getAccessToken());
    }

    /**
     * Returns an empty string when nothing is stored, when the info is not JSON, or when it has no
     * accessToken field, so isLogin is false in all three cases.
     */
    public String getAccessToken() {
        String accessTokenInfo = getAccessTokenInfo();
        if (TextUtils.isEmpty(accessTokenInfo)) {
            return "";
        }
        String accessToken = "";
        try {
            JSONObject accessTokentInfoToJSON = new JSONObject(accessTokenInfo);
            accessToken = accessTokentInfoToJSON.optString("accessToken");
        } catch (Exception e) {
            Logger.log("LoginInfoManager getAccessToken = " + e.toString());
        }
        return accessToken;
    }

    public String getInvalidTime() {
        String accessToken = getAccessTokenInfo();
        if (TextUtils.isEmpty(accessToken))
            return null;
        String invaildTime = null;
        try {
            JSONObject accessTokentInfoToJSON = new JSONObject(accessToken);
            invaildTime = accessTokentInfoToJSON.optString("invalidTime");
        } catch (JSONException e) {
            Logger.log(e.getMessage());
        }
        return invaildTime;
    }

    /**
     * invalidTime is compared as epoch milliseconds. A missing, empty or non-numeric value makes
     * parsing throw, and the token then counts as invalid. Example: invalidTime "1000" is far
     * below the current time, so the result is false.
     */
    public boolean isValid() {
        if (TextUtils.isEmpty(getAccessToken()))
            return false;
        try {
            return Long.parseLong(getInvalidTime()) > System.currentTimeMillis();
        } catch (Exception e) {
            Logger.log(e);
        }
        return false;
    }

    /**
     * Kept only in memory and lost when the process ends.
     */
    public void setOnceToken(String onceToken) {
        this.onceToken = onceToken;
    }

    public String getOnceToken() {
        return onceToken;
    }

    public String getOpenIDHash(String openID) {
        return LoginDataStore.getInstance().getOpenIDHash(openID);
    }

    public void setOpenIDHash(String openID, String openIDHash) {
        LoginDataStore.getInstance().setOpenIDHash(openID, openIDHash);
    }

    public String getSalt() {
        String accessToken = getAccessTokenInfo();
        if (TextUtils.isEmpty(accessToken))
            return null;
        String salt = null;
        try {
            JSONObject accessTokentInfoToJSON = new JSONObject(accessToken);
            salt = accessTokentInfoToJSON.optString("salt");
        } catch (JSONException e) {
            Logger.log("LoginInfoManager getSalt = " + e.toString());
        }
        return salt;
    }

    /**
     * The stored salt is appended to the message before the SHA-256 signature is made.
     */
    public String getSign(String message) {
        String entype = message + getSalt();
        return RSAUtils.SignSHA256(entype);
    }

    /**
     * The salt is Base64-encoded before RSA encryption with RequestTools' public key;
     * Base64.DEFAULT ends its output with a newline, and that newline is part of what gets
     * encrypted.
     */
    public String getSk(String salt) {
        String realSalt = null;
        try {
            realSalt = Base64.encodeToString(salt.getBytes("UTF-8"), Base64.DEFAULT);
        } catch (Exception e) {
            Logger.log("LoginManager getSK=" + e.toString());
        }
        return RSAUtils.encrypt(realSalt, RequestTools.getPublicKey());
    }

    public String getStringRandom() {
        return AesKeyProvider.generateRandomKey();
    }


    public void setNeedAuth(boolean needAuth) {
        isNeedAuth = needAuth;
    }

    public boolean isNeedAuth() {
        return isNeedAuth;
    }

    public String getLoginSource() {
        return loginSource;
    }

    public String getLoginType() {
        return loginType;
    }
}
