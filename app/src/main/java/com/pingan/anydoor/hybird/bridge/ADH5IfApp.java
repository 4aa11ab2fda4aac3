/*
 * Bridge handlers that let a page check whether an Android app is installed and launch an app or a
 * system settings screen. Both take the JSON argument plus a second JSON string; its returnType
 * field tells ADH5IfManager.postEvent how to format the reply. They answer with 1001 or 1002 and a
 * small JSON or empty body. openApp also records each launch attempt through AppLauncher, tagged
 * with the plugin found for the calling WebView.
 */
package com.pingan.anydoor.hybird.bridge;

import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;

import com.pingan.anydoor.hybird.utils.WebViewHelper2;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.library.hfutils.HFAppUtils;
import com.pingan.anydoor.library.hybrid.HFJsCallbackParam;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.module.plugin.launch.AppLauncher;
import com.pingan.anydoor.sdk.module.plugin.model.PluginInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ADH5IfApp {
    private static final String TAG = "";


    /**
     * <p/>
     * 描述：检查是否安装此应用（同步）
     * <p/>
     * 参数:
     *
     * @param webview
     * @param jsonString
     * @param returnType "H5ParamType":{"returnType"}
     * @return 已安装返回 true
     */
    public static boolean getAppInstalled(HFJsCallbackParam webview, String jsonString, String returnType) {
        // Empty input fails with error 1 in Object form, because returnType has not been parsed
        // yet.
        if (TextUtils.isEmpty(jsonString)) {
            ADH5IfManager.postEvent(webview, 1002, "{\"error\":\"1\"}", "Object");
            return false;
        }
        try {
            JSONObject obj = new JSONObject(jsonString);

            String deviceType = obj.optString("deviceType");
            String packageName = obj.optString("package");
            // returnType is itself parsed as JSON. A malformed value throws and is answered in
            // Object form by the catch.
            String returnTypeStr = new JSONObject(returnType).optString("returnType");
            if (returnTypeStr != null) {
                // Only a deviceType of ANDROID, in any letter case, is served; any other value
                // gets error 0.
                if (TextUtils.isEmpty(deviceType) || (!deviceType.equalsIgnoreCase("ANDROID"))) {
                    ADH5IfManager.postEvent(webview, 1002, "{\"error\":\"0\"}",
                            returnTypeStr);
                } else {
                    // A missing package name is answered with 1001 and result false, not with an
                    // error.
                    if (TextUtils.isEmpty(packageName)) {
                        ADH5IfManager.postEvent(webview, 1001, "{\"result\":\"false\"}",
                                returnTypeStr);
                    } else {
                        boolean isHasInstall = HFAppUtils.isAppInstalled(PAAnydoorInternal.getInstance().getContext(),
                                packageName);
                        if (isHasInstall) {
                            ADH5IfManager.postEvent(webview, 1001, "{\"result\":\"true\"}",
                                    returnTypeStr);
                            return true;
                        } else {
                            ADH5IfManager.postEvent(webview, 1001, "{\"result\":\"false\"}",
                                    returnTypeStr);
                        }
                    }
                }
            } else {
                ADH5IfManager.postEvent(webview, 1002, "{\"error\":\"2\"}", returnTypeStr);
            }
        } catch (JSONException e) {
            Logger.e(TAG + ":" + e);
            ADH5IfManager.postEvent(webview, 1002,
                    "{\"error\":\"" + e.getMessage() + "\"}", "Object");
            return false;
        }
        return false;
    }


    /**
     * <p/>
     * 描述：打开应用(同步)
     * <p/>
     * 参数:
     *
     * @param webview
     * @param jsonString
     */
    public static void openApp(HFJsCallbackParam webview, String jsonString, String returnType) {
        try {
            // Both arguments are required. Without them the reply uses object format with code 4.
            if (TextUtils.isEmpty(jsonString) || TextUtils.isEmpty(returnType)) {
                ADH5IfManager.postEvent(webview, 1002,
                        "{\"code 4\" : \"参数个数不对\"}", "object");
                return;
            } else {
                Logger.i(TAG, "openApp jsonString :" + jsonString);
            }

            JSONObject obj = new JSONObject(jsonString);

            String packageName = "";
            String uri = "";
            String className = "";
            String bundlePars = "";
            String androidVersion = "";
            if (obj.has("package")) {
                packageName = obj.getString("package");
            }
            if (obj.has("uri")) {
                uri = obj.getString("uri");

                // A package of "setting" together with a uri opens a system settings screen chosen
                // by getSystemSettingUri. It returns before any app lookup or tracking.
                if (!TextUtils.isEmpty(packageName) && "setting".equals(packageName) && !TextUtils.isEmpty(uri)) {

                    Intent intent = new Intent(getSystemSettingUri(uri));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    PAAnydoorInternal.getInstance().getContext().startActivity(intent);
                    ADH5IfManager.postEvent(webview, 1001,
                            "{\"code 0 \": \"打开app成功\"}", new JSONObject(returnType).getString("returnType"));
                    return;
                }
            }
            if (obj.has("className")) {
                className = obj.getString("className");
            }
            if (obj.has("bundlePars")) {
                bundlePars = obj.getString("bundlePars");
            }
            if (obj.has("androidVersion")) {
                androidVersion = obj.getString("androidVersion");
            }
            // The plugin that owns the calling WebView supplies the uid, idea id and category for
            // tracking. Each is null when no plugin matches.
            PluginInfo pluginInfo = WebViewHelper2.findPluginInfoByWebView(webview.getmWebview());
            String returnTypeStr = new JSONObject(returnType).getString("returnType");
            Logger.i(TAG, "returnTypeStr:" + returnTypeStr);
            // At least one of package and uri must be given (code 2).
            if (TextUtils.isEmpty(packageName) && TextUtils.isEmpty(uri)) {
                ADH5IfManager.postEvent(webview, 1002,
                        "{\"code 2\" : \"[package]和[uri] 不能都为空\"}", returnTypeStr);
            } else {
                // Without a uri the package must be installed; otherwise code 1 is sent after the
                // attempt is tracked. With a uri the launch is tried whatever the package state.
                if (TextUtils.isEmpty(uri) && !AppLauncher.isPackageInstalled(packageName)) {
                    ADH5IfManager.postEvent(webview, 1002,
                            "{\"code 1 \":\" app未安装\"}", returnTypeStr);
                    // 埋点
                    AppLauncher
                            .trackLaunch("", packageName, uri, pluginInfo != null ? pluginInfo.getPluginUid() : null,
                                    pluginInfo != null ? pluginInfo.getIdeaId() : null,
                                    pluginInfo != null ? pluginInfo.getCategory() : null);
                } else {
                    AppLauncher.trackLaunch("", packageName, uri,
                            pluginInfo != null ? pluginInfo.getPluginUid() : null,
                            pluginInfo != null ? pluginInfo.getIdeaId() : null,
                            pluginInfo != null ? pluginInfo.getCategory() : null);

                    // The boolean from launchPluginApp chooses between an empty 1001 reply and an
                    // empty 1002 reply.
                    boolean isHasOpen = AppLauncher.launchPluginApp(packageName, uri, className, bundlePars,
                            pluginInfo);
                    if (isHasOpen) {
                        ADH5IfManager.postEvent(webview, 1001, "",
                                returnTypeStr);
                    } else {
                        ADH5IfManager.postEvent(webview, 1002, "",
                                returnTypeStr);
                    }
                }

            }
        } catch (Exception e) {
            // Any failure here, including a missing returnType key read by getString, is reported
            // with code 5 in Object form.
            Logger.e(TAG + ":" + e);
            ADH5IfManager.postEvent(webview, 1002,
                    "{\"code 5\":\"" + e.getMessage() + "\"}", "Object");
        }
    }


    /**
     * Maps a fixed set of Settings action constant names to the real actions; any other name opens
     * the main settings screen. Example: ACTION_DATE_SETTINGS opens the date settings, while WIFI
     * falls back to ACTION_SETTINGS.
     */
    private static String getSystemSettingUri(String uri) {
        switch (uri) {
            case "ACTION_ACCESSIBILITY_SETTINGS":
                return Settings.ACTION_ACCESSIBILITY_SETTINGS;
            case "ACTION_ADD_ACCOUNT":
                return Settings.ACTION_ADD_ACCOUNT;
            case "ACTION_AIRPLANE_MODE_SETTINGS":
                return Settings.ACTION_AIRPLANE_MODE_SETTINGS;
            case "ACTION_APN_SETTINGS":
                return Settings.ACTION_APN_SETTINGS;
            case "ACTION_APPLICATION_DEVELOPMENT_SETTINGS":
                return Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS;
            case "ACTION_APPLICATION_SETTINGS":
                return Settings.ACTION_APPLICATION_SETTINGS;
            case "ACTION_DATA_ROAMING_SETTINGS":
                return Settings.ACTION_DATA_ROAMING_SETTINGS;
            case "ACTION_DATE_SETTINGS":
                return Settings.ACTION_DATE_SETTINGS;
        }

        return Settings.ACTION_SETTINGS;
    }
}
