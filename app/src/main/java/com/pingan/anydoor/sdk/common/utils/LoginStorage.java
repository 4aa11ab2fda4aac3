/*
 * Persists login details and a client number in private SharedPreferences, encrypting each stored
 * string with Tools.encryptAESByKeyStoreWithIv and reading it back through Tools.decryptAESNew.
 * Login details go as one encrypted JSON string under "anydoor_logindata" in the
 * "anyDoor_preferences_loginingo" file, and getSecureString reads any other key from that same
 * file. The client number lives in its own "clientNo" file. Every method fetches the Context from
 * PAAnydoorInternal on each call and does nothing, or returns null or an empty string, when it is
 * missing.
 */
package com.pingan.anydoor.sdk.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.module.login.model.LoginInfo;

import org.json.JSONObject;

/**
 *
 * 登录信息加密存储工具
 */
public class LoginStorage {

    public static void saveLoginInfo(LoginInfo loginInfo) {

        Context context = PAAnydoorInternal.getInstance().getContext();
        if (loginInfo == null || context == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences("anyDoor_preferences_loginingo", Context.MODE_PRIVATE);
        if (sp == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("isPaUser", loginInfo.isPaUser);
            // The ticket is stored under "accessTicketNew" and getLoginInfo reads that same key,
            // so the two must stay in step.
            json.put("accessTicketNew", loginInfo.accessTicket);
            json.put("rymuuid", loginInfo.rymuuid);
            json.put("loginType", loginInfo.loginType);
            json.put("loginWay", loginInfo.loginWay);
            json.put("loginTime", loginInfo.loginTime);
            SharedPreferences.Editor editor = sp.edit();
            // Any exception while building or encrypting the JSON is swallowed before the editor
            // is committed, so the previously stored value stays as it was.
            editor.putString("anydoor_logindata", Tools.encryptAESByKeyStoreWithIv(json.toString()));
            editor.apply();

        } catch (Exception e) {
        }
    }

    public static LoginInfo getLoginInfo() {
        Context context = PAAnydoorInternal.getInstance().getContext();
        SharedPreferences sp = null;
        if (context != null) {
            sp = context.getSharedPreferences("anyDoor_preferences_loginingo", Context.MODE_PRIVATE);
        }
        String str = null;
        if (sp == null) {
            return null;
        }
        str = sp.getString("anydoor_logindata", "");
        str = Tools.decryptAESNew(str);
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        try {
            LoginInfo info = new LoginInfo();
            JSONObject json = new JSONObject(str);
            // optString turns any stored value into text and yields an empty string for a missing
            // key, so a partial record still produces a LoginInfo.
            info.isPaUser = json.optString("isPaUser");
            info.accessTicket = json.optString("accessTicketNew");
            info.rymuuid = json.optString("rymuuid");
            info.loginType = json.optString("loginType");
            info.loginWay = json.optString("loginWay");
            info.loginTime = json.optString("loginTime");
            return info;
        } catch (Exception e) {

        }
        // Reached when the decrypted text cannot be parsed as JSON.
        return null;
    }

    /**
     * 读取并解密指定键的加密信息
     */
    public static String getSecureString(String preName) {
        Context context = PAAnydoorInternal.getInstance().getContext();
        SharedPreferences sp = null;
        if (context != null) {
            sp = context.getSharedPreferences("anyDoor_preferences_loginingo", Context.MODE_PRIVATE);
        }
        String str = null;
        // An empty key or missing preferences gives an empty string here, whereas getLoginInfo
        // returns null in the same case.
        if (TextUtils.isEmpty(preName) || sp == null) {
            return "";
        }
        str = sp.getString(preName, "");
        return Tools.decryptAESNew(str);
    }

    public static void saveClientNo(String clientNo) {
        Context context = PAAnydoorInternal.getInstance().getContext();
        if (context == null)
            return;

        SharedPreferences sp = context.getSharedPreferences("clientNo", Context.MODE_PRIVATE);

        if (sp == null)
            return;

        SharedPreferences.Editor editor = sp.edit();
        editor.putString("clientNo", Tools.encryptAESByKeyStoreWithIv(clientNo));
        editor.apply();
    }

    public static String getClientNo() {
        Context context = PAAnydoorInternal.getInstance().getContext();
        if (context == null)
            return "";

        SharedPreferences sp = context.getSharedPreferences("clientNo", Context.MODE_PRIVATE);
        String str = null;
        str = sp.getString("clientNo", "");
        return Tools.decryptAESNew(str);
    }
}
