package com.pingan.mini.config.reader;

import android.content.Context;

import com.pingan.mini.pgmini.login.GlobalConfig;

import org.json.JSONObject;

/**
 * One section of the server's global config, by the name the server gives it; null for a
 * section the SDK does not keep.
 */
public class GlobalConfigReader {

    public static JSONObject read(Context context, String key) {
        GlobalConfig config = GlobalConfig.getInstance();
        try {
            switch (key == null ? "" : key) {
                case "SDK_FAILOVER":
                    return new JSONObject().put("level", config.sdkFailOver.level);
                case "MINI_PROGRAM":
                    return new JSONObject().put("max_active", config.miniProgram.maxActive);
                case "APP_LOGIN_SYNC":
                    return new JSONObject().put("switch", config.appLoginSync._switch);
                case "MINA_USER_AGREEMENT":
                    return new JSONObject().put("title", config.minaUserAgreement.title)
                            .put("url", config.minaUserAgreement.url);
                case "LOGIN_FAILOVER_PAGE":
                    return new JSONObject().put("url", config.loginFailOverPage.url);
                default:
                    return null;
            }
        } catch (Exception e) {
            return null;
        }
    }
}
