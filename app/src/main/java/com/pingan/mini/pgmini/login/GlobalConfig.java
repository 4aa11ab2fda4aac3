/*
 * Holds server-driven settings for the mini-program SDK in one shared GlobalConfig instance and
 * refreshes them over HTTP. requestGlobalConfig checks connectivity and then runs request on an
 * executor thread. request posts a JSON body with host and platform details, parses each section
 * of the response's data object into a fresh instance, and makes it the shared instance. It then
 * reports to the callback on the main thread. Each nested type holds one section, with defaults
 * that stay in place when that section is absent or malformed.
 */
package com.pingan.mini.pgmini.login;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.pingan.mini.base.log.Logger;
import com.pingan.mini.common.ExecutorProvider;
import com.pingan.mini.base.model.MinaInfo;
import com.pingan.mini.library.http.OkHttpUtil;
import com.pingan.mini.pgmini.interfaces.ResultCallback;
import com.pingan.mini.pgmini.login.auth.AuthType;
import com.pingan.mini.sdk.PAMiniConfigManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class GlobalConfig implements Serializable {
    /**
     * Shared instance, created lazily by getInstance or swapped in by set and by a successful
     * request.
     */
    private static GlobalConfig globalConfig;
    private static final String URL = "/pub/global/config";

    /**
     * The field initializers give a usable default config, so callers never see a null section
     * before the first refresh succeeds.
     */
    public SDKFailOver sdkFailOver = new SDKFailOver();
    public MiniProgram miniProgram = new MiniProgram();
    public AppLoginSync appLoginSync = new AppLoginSync();
    public LoginFailOverPage loginFailOverPage = new LoginFailOverPage();
    public HashMap<String, FailOverPageConfig> failOverPageConfigMap = new HashMap<>();
    public MinaUserAgreement minaUserAgreement = new MinaUserAgreement();
    public UserAuthDesc userAuthDesc = new UserAuthDesc();
    public SdkSetting sdkSetting = new SdkSetting();
    public ChannelSetting channelSetting = new ChannelSetting();
    /**
     * Stays null only until a refresh succeeds; after that it holds the server string, or "" when
     * the key is absent, because optString returns "" for a missing key.
     */
    public String loginPageInjection = null;

    /**
     * Private so instances come only from getInstance and from request, which builds a fresh one
     * per successful response.
     */
    private GlobalConfig() {
    }

    public boolean is108Enable() {
        // Exact, case-sensitive match: "Y" gives true, while "y", "", or a null PROMOTION_ENABLED
        // give false.
        if (channelSetting != null && "Y".equals(channelSetting.PROMOTION_ENABLED)) {
            return true;
        }
        return false;
    }


    public static class AppLoginSync implements Serializable {
        public boolean _switch = true;
    }

    public static class MiniProgram implements Serializable {
        /**
         * Default used when MINI_PROGRAM is missing or max_active does not parse as an int.
         */
        public int maxActive = 2;
    }

    public static class SDKFailOver implements Serializable {
        /**
         * Reported to the callback as a string; stays 0 unless SDK_FAILOVER.level parses.
         */
        public int level = 0;
    }

    public static class LoginFailOverPage implements Serializable {
        public String url;
    }

    public static class FailOverPageConfig implements Serializable {
        public String url;
        public List<MinaInfo.AllowDomain> allowDomainList = new ArrayList<>();
    }

    public static class MinaUserAgreement implements Serializable {
        public String title;
        public String url;
    }

    public static class UserAuthDesc implements Serializable {
        public AuthTpl userInfo = new AuthTpl();
        public AuthTpl userMobile = new AuthTpl();
        public AuthTpl OSApi = new AuthTpl();
        /**
         * A regex pattern matching the literal {{scope}}, with the braces escaped because
         * replaceAll treats its first argument as a regular expression.
         */
        public static final String OS_API_TPL_PLACEHOLDER = "\\{\\{scope\\}\\}";
        /**
         * Replaces every {{scope}} in the template, so the template "Allow {{scope}}" with scope
         * "camera" gives "Allow camera". Because replaceAll reads scope as a replacement string, a
         * '$' or '\' in scope is treated as a group reference or escape. An empty template gives
         * "".
         */
        public String getOSApiDesc(String scope) {
            if (!TextUtils.isEmpty(OSApi.tpl)) {
                return OSApi.tpl.replaceAll(OS_API_TPL_PLACEHOLDER, scope);
            }
            return "";
        }
        public String getOSApiTitle(String scope) {
            if (!TextUtils.isEmpty(OSApi.title)) {
                return OSApi.title.replaceAll(OS_API_TPL_PLACEHOLDER, scope);
            }
            return "";
        }
    }

    public static class AuthTpl implements Serializable {
        public String title = "";
        public String tpl = "";

        /**
         * A null object leaves the "" defaults; a present object with a missing key also yields ""
         * through optString.
         */
        public void fromJson(JSONObject json) {
            if (json != null) {
                this.title = json.optString("title");
                this.tpl = json.optString("tpl");
            }
        }
    }

    public static class SdkSetting implements Serializable {
        public UserAuthSetting userAuthSetting = new UserAuthSetting();

        /**
         * When SCOPE_TITLE exists, all six AuthType keys are written, and any key missing from the
         * JSON maps to "". Without SCOPE_TITLE, or with a null json, the map keeps its earlier
         * entries.
         */
        public void fromJson(JSONObject json) {
            if (json != null) {
                JSONObject authJsonObject = json.optJSONObject("USER_AUTH_SETTINGS");
                if (authJsonObject != null) {
                    JSONObject scopeTitleObject = authJsonObject.optJSONObject("SCOPE_TITLE");
                    if (scopeTitleObject != null) {
                        userAuthSetting.scopeTitle.put(AuthType.userInfo, scopeTitleObject.optString("scope.userInfo"));
                        userAuthSetting.scopeTitle.put(AuthType.userInfoTel, scopeTitleObject.optString("scope.userInfo.tel"));
                        userAuthSetting.scopeTitle.put(AuthType.userLocation, scopeTitleObject.optString("scope.userLocation"));
                        userAuthSetting.scopeTitle.put(AuthType.record, scopeTitleObject.optString("scope.record"));
                        userAuthSetting.scopeTitle.put(AuthType.writePhotosAlbum, scopeTitleObject.optString("scope.writePhotosAlbum"));
                        userAuthSetting.scopeTitle.put(AuthType.camera, scopeTitleObject.optString("scope.camera"));
                    }
                }
            }
        }
    }

    public static class UserAuthSetting implements Serializable {
        public HashMap<AuthType, String> scopeTitle = new HashMap<>();
    }

    public static class ChannelSetting implements Serializable {
        public String wechatId;
        public String hostYztAppId;
        public String PROMOTION_ENABLED;
        public AudioPlayerSetting audioPlayerSetting = new AudioPlayerSetting();

        public void fromJson(JSONObject json) {
            if (json != null) {
                wechatId = json.optString("wechatId");
                hostYztAppId = json.optString("hostYztAppId");
                PROMOTION_ENABLED = json.optString("PROMOTION_ENABLED");
                JSONObject audioPlayer = json.optJSONObject("AUDIO_PLAYER_SETTINGS");
                if (audioPlayer != null) {
                    // The fallback "MINI" applies only when FLOATING_MODEL is absent; any present
                    // value replaces it.
                    audioPlayerSetting.floatingModel = audioPlayer.optString("FLOATING_MODEL", "MINI");
                }
            }
        }
    }

    public static class AudioPlayerSetting implements Serializable {
        public String floatingModel = "MINI";
    }

    /**
     * Synchronized so two first-time callers cannot each create a separate default instance.
     */
    public static synchronized GlobalConfig getInstance() {
        if (globalConfig == null) {
            globalConfig = new GlobalConfig();
        }
        return globalConfig;
    }

    /**
     * Replaces the shared instance without synchronization; passing null makes the next
     * getInstance create a fresh default.
     */
    public static void set(GlobalConfig config) {
        GlobalConfig.globalConfig = config;
    }

    public static void requestGlobalConfig(final String hostAppId, final String environmentType, final ResultCallback callBack) {
        // Without a network the failure is posted at once and no executor task is scheduled.
        if (!PAMiniConfigManager.getInstance().isHasNetWork()) {
            failed(callBack);
            return;
        }
        ExecutorProvider.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Runs the blocking HTTP call off the caller's thread.
                request(hostAppId, environmentType, callBack);
            }
        });
    }

    /**
     * Posts to the main looper so callbacks always run on the UI thread. The level it reports
     * comes from whichever instance is shared at that moment, so it is the last successful value
     * or the default 0.
     */
    private static void failed(final ResultCallback callBack) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.result(false, String.valueOf(getInstance().sdkFailOver.level));
                }
            }
        });
    }
    private static void request(String hostAppId, String environmentType, final ResultCallback callBack) {
        // Checked again because the network may drop between scheduling and running. This path
        // reports failure through the callback.
        if (!PAMiniConfigManager.getInstance().isHasNetWork()) {
            failed(callBack);
            return;
        }
        Map<String, String> headerMap = new HashMap<>(1);
        headerMap.put("Content-Type", "application/json");
        // Base parameters from RequestTools; the keys below are added to the same map before it is
        // serialized as the JSON body.
        Map params = RequestTools.getAnydoorInfoRequestParams("");

        params.put("platform", "Android");
        params.put("hostAppId", hostAppId);
        params.put("reVersion", "1.6.0.20200716133537");
        String url = "";
        // Any value other than exactly "prd", including null, selects the staging endpoint.
        if (!"prd".equals(environmentType)) {
            url = "https://mina-core-stg1.pingan.com/mina-store/pub/global/config";
        } else {
            url = "https://mina-core.pingan.com/mina-store/pub/global/config";
        }
        Logger.log("GlobalConfig","GlobalConfig="+params.toString() + "   url=" + url);
        try {
            Request.Builder builder = new Request.Builder()
                    .headers(Headers.of(headerMap))
                    .url(url)
                    .post(RequestBody.create(null, new JSONObject(params).toString()));

            Response response = OkHttpUtil.execute(builder.build());
            try {
            // A non-2xx status, or a responseCode other than "0", falls through to the finally
            // close and then to failed, leaving the shared instance unchanged.
            if (response.isSuccessful()) {
                String resultInfo = response.body().string();
                JSONObject resultObject = new JSONObject(resultInfo);
                if ("0".equals(resultObject.optString("responseCode"))) {
                    // Parsing into a new instance means readers never see a half-filled config;
                    // the shared instance changes only in one assignment below.
                    final GlobalConfig tmp = new GlobalConfig();
                    JSONObject data = new JSONObject(resultObject.optString("data"));
                    try {
                        // Each section has its own try block so one bad section keeps its defaults
                        // without blocking the others. An absent key gives optString "", and new
                        // JSONObject("") throws, so the default remains.
                        JSONObject sdkFailOver = new JSONObject(data.optString("SDK_FAILOVER"));
                        tmp.sdkFailOver.level = Integer.parseInt(sdkFailOver.optString("level"));
                    } catch (Exception e) {
                    }
                    try {
                        JSONObject miniProgram = new JSONObject(data.optString("MINI_PROGRAM"));
                        tmp.miniProgram.maxActive = Integer.parseInt(miniProgram.optString("max_active"));
                    } catch (Exception e) {
                    }
                    try {
                        JSONObject appLoginSync = new JSONObject(data.optString("APP_LOGIN_SYNC"));
                        String sw = appLoginSync.optString("switch");
                        if (!TextUtils.isEmpty(sw)) {
                            // Boolean.parseBoolean yields true only for "true" in any case; "yes"
                            // or "1" turn the switch off, while an empty value keeps the default
                            // true.
                            tmp.appLoginSync._switch = Boolean.parseBoolean(sw);
                        }
                    } catch (Exception e) {
                    }
                    tmp.loginPageInjection = data.optString("LOGIN_PAGE_INJECTION");
                    try {
                        JSONObject failoverpages = new JSONObject(data.optString("LOGIN_FAILOVER_PAGE"));
                        Iterator<String> keys = failoverpages.keys();
                        while(keys.hasNext()) {
                            String key = keys.next();
                            // getJSONObject and getString throw on a malformed entry, which ends
                            // the loop. Entries already put stay in the map, and the rest are
                            // skipped.
                            JSONObject page = failoverpages.getJSONObject(key);
                            FailOverPageConfig item = new FailOverPageConfig();
                            item.url = page.getString("url");
                            item.allowDomainList = MinaInfo.parseAllowDomains(page.optString("allowDomains"));
                            tmp.failOverPageConfigMap.put(key, item);
                        }
                    } catch (Exception e) {
                    }
                    try {
                        JSONObject minaUserAgreement = new JSONObject(data.optString("MINA_USER_AGREEMENT"));
                        tmp.minaUserAgreement.title = minaUserAgreement.optString("title");
                        tmp.minaUserAgreement.url = minaUserAgreement.optString("url");
                    } catch (Exception e) {

                    }
                    try {
                        JSONObject userAuthDesc = new JSONObject(data.optString("USER_AUTH_DESC"));
                        tmp.userAuthDesc.userInfo.fromJson(userAuthDesc.optJSONObject("USER_INFO"));
                        tmp.userAuthDesc.userMobile.fromJson(userAuthDesc.optJSONObject("USER_MOBILE"));
                        tmp.userAuthDesc.OSApi.fromJson(userAuthDesc.optJSONObject("OS_API"));
                    } catch (Exception e) {
                    }
                    try {
                        JSONObject sdkSetting = new JSONObject(data.optString("SDK_SETTINGS"));
                        tmp.sdkSetting.fromJson(sdkSetting);
                    } catch (Exception e) {}
                    try {
                        JSONObject channelSetting = new JSONObject(data.optString("CHANNEL_SETTINGS"));
                        tmp.channelSetting.fromJson(channelSetting);
                    } catch (Exception e) {}
                    // The swap happens before the callback is posted, so getInstance already
                    // returns the new config when the callback runs.
                    globalConfig = tmp;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (callBack != null) {
                                callBack.result(true, String.valueOf(tmp.sdkFailOver.level));
                            }
                        }
                    });
                    return;
                }
            }
            } finally {
                // Closes the response on every path inside the try, including the early return
                // after success.
                response.close();
            }
        } catch (Exception e) {
            // Covers network errors from execute and failures to parse the outer response or data
            // object; all of these end in failed below.
            Logger.logException(e);
        }
        failed(callBack);
    }

}
