package com.pingan.mini.sdk;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The host's settings for the mini-program SDK, passed to initPAMina and on to each mini-program
 * activity.
 */
public class PAMiniConfig implements Serializable {

    public enum FloatingViewShowType {
        always, onlyMinaApp
    }

    public String appId;
    public String yztAppId;
    public String wxAppId;
    /** "prd", or a test environment name. */
    public String environment = "";
    public boolean openLog;
    public boolean logAllError;
    public boolean debugWebview;
    /** Whether the domains a mini-program opens are checked against its allowed list. */
    public boolean domainVerify = true;
    public boolean preInitProcess = true;
    public FloatingViewShowType floatingViewShowType = FloatingViewShowType.always;

    /** Analytics settings of the mini-programs. */
    public String padAppId;
    public String padVersion;
    public boolean padAutoTrack;
    public HashMap<String, Object> padGlobalKV;

    public void initPADConfig(String appId, String padVersion, boolean autoTrack, Map<String, Object> globalKV) {
        this.padAppId = appId;
        this.padVersion = padVersion;
        this.padAutoTrack = autoTrack;
        this.padGlobalKV = globalKV == null ? null : new HashMap<>(globalKV);
    }

    /**
     * Fills the fields present in the text; null or bad text leaves them as they are.
     */
    public PAMiniConfig fromJson(String json) {
        if (json == null) {
            return this;
        }
        try {
            JSONObject jo = new JSONObject(json);
            appId = jo.optString("appId", appId);
            yztAppId = jo.optString("yztAppId", yztAppId);
            wxAppId = jo.optString("wxAppId", wxAppId);
            environment = jo.optString("environment", environment);
            openLog = jo.optBoolean("openLog", openLog);
            logAllError = jo.optBoolean("logAllError", logAllError);
            debugWebview = jo.optBoolean("debugWebview", debugWebview);
            domainVerify = jo.optBoolean("domainVerify", domainVerify);
            preInitProcess = jo.optBoolean("preInitProcess", preInitProcess);
            try {
                floatingViewShowType = FloatingViewShowType.valueOf(
                        jo.optString("floatingViewShowType", floatingViewShowType.name()));
            } catch (IllegalArgumentException ignored) {
                // unknown name: keep the current type
            }
            padAppId = jo.optString("padAppId", padAppId);
            padVersion = jo.optString("padVersion", padVersion);
            padAutoTrack = jo.optBoolean("padAutoTrack", padAutoTrack);
        } catch (Exception e) {
            // keep what was there
        }
        return this;
    }
}
