package com.pingan.mini.sdk.storage.login;

import android.content.Context;
import android.content.SharedPreferences;

import com.pingan.mini.sdk.PAMiniConfigManager;

/**
 * The login state of the mini-programs, kept in the "pamina_login" preferences: the access token
 * info, the host's login, the session got after it and the users' openId hashes.
 */
public class LoginDataStore {

    private static final LoginDataStore INSTANCE = new LoginDataStore();

    public static LoginDataStore getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        Context context = PAMiniConfigManager.getInstance().getContext();
        return context == null ? null : context.getSharedPreferences("pamina_login", Context.MODE_PRIVATE);
    }

    private String get(String key) {
        SharedPreferences sp = prefs();
        return sp == null ? null : sp.getString(key, null);
    }

    private void put(String key, String value) {
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().putString(key, value).apply();
        }
    }

    public String getAccessTokenInfo() {
        return get("accessTokenInfo");
    }

    public void setAccessTokenInfo(String info) {
        put("accessTokenInfo", info);
    }

    public boolean isHostLogin() {
        SharedPreferences sp = prefs();
        return sp != null && sp.getBoolean("hostLogin", false);
    }

    public void setHostLogin(boolean hostLogin) {
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().putBoolean("hostLogin", hostLogin).apply();
        }
    }

    /** A new host login makes the session of the last one stale. */
    public void onHostLoginSuccess() {
        setUserInfoSession(null);
    }

    public String getUserInfoSession() {
        return get("userInfoSession");
    }

    public void setUserInfoSession(String session) {
        put("userInfoSession", session);
    }

    public void clearSession() {
        put("userInfoSession", null);
    }

    public String getOpenIDHash(String openId) {
        return get("openIdHash_" + openId);
    }

    public void setOpenIDHash(String openId, String hash) {
        put("openIdHash_" + openId, hash);
    }
}
