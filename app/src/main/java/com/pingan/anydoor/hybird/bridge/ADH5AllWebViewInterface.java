/*
 * Static handlers that H5 pages call. Each takes the page's callback handle and a JSON argument
 * string, then either acts directly (starting an intent, querying the package manager) or posts a
 * PluginBusEvent or WebViewBusEvent on the EventBus for another component to handle. Replies go
 * back through ADH5IfManager.postEventJson: 1001 carries a result and 1002 an error. The handlers
 * keep no state between calls.
 */
package com.pingan.anydoor.hybird.bridge;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.pingan.anydoor.hybird.model.pluginad.PluginAdExtra;
import com.pingan.mini.library.event.EventBus;
import com.pingan.anydoor.library.event.eventbus.PluginBusEvent;
import com.pingan.anydoor.library.event.eventbus.WebViewBusEvent;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.mini.library.http.converter.JsonUtil;
import com.pingan.anydoor.library.hybrid.HFJsCallbackParam;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.module.plugin.ViewConfig;
import com.pingan.anydoor.sdk.module.plugin.OpenPluginManager;
import com.pingan.anydoor.sdk.module.plugin.model.PluginInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * websdk 对外提供的方法
 */
public class ADH5AllWebViewInterface {
    private static final String TAG = "";

    /**
     * h5 打开新模块
     */
    public static void openPlugin(final HFJsCallbackParam hfJsCallbackParam, String jsonString) {
        // Empty input is rejected with 1002 before any parsing.
        if (TextUtils.isEmpty(jsonString)) {
            ADH5IfManager.postEventJson(hfJsCallbackParam, 1002, "Error parameter");
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonString);

            // The pluginInfo field is itself JSON text, converted into a PluginInfo. The backParam
            // value becomes that plugin's sourceCode.
            PluginInfo pluginInfo = (PluginInfo) JsonUtil.jsonToObjectByClass(jsonObject.optString("pluginInfo"), PluginInfo.class);

            pluginInfo.sourceCode = jsonObject.optString("backParam");

            // When minaModel is present it is a nested JSON string; its minaAppId and minaPath are
            // copied onto the plugin.
            if (!TextUtils.isEmpty(pluginInfo.minaModel)) {
                JSONObject json = new JSONObject(pluginInfo.minaModel);
                pluginInfo.minaAppId = json.optString("minaAppId");
                pluginInfo.minaPath = json.optString("minaPath");
            }

            if (pluginInfo != null) {
                // Navigation bar settings are merged in first. Then the page's callback handle is
                // attached and the plugin is opened.
                pluginInfo = getPluginInfo(pluginInfo, jsonObject.optString("navigationInfo"));
                pluginInfo.jsCallbackParam = hfJsCallbackParam;
                OpenPluginManager.getInstance().openPlugin(pluginInfo);
            }
        } catch (Exception e) {
            // Failures are only logged here; the page gets no error callback.
            Logger.d("openPostPlugin", "--" + e.toString());
        }
    }

    /**
     * Copies navigation bar fields from a JSON string onto the given plugin and returns that same
     * object. A null plugin gives null, and an empty string leaves the plugin untouched. Malformed
     * JSON fails before any field is set. A key missing from valid JSON overwrites its field with
     * an empty string, because optString returns "" for it.
     */
    private static PluginInfo getPluginInfo(PluginInfo pluginInfo, String navigationInfo) {
        if (null == pluginInfo) {
            return null;
        }
        // 没有导航栏配置时直接返回
        if (TextUtils.isEmpty(navigationInfo)) {
            return pluginInfo;
        }
        try {

            JSONObject jsonObject = new JSONObject(navigationInfo);
            pluginInfo.navigationVersion = jsonObject.optString("navigationVersion");

            pluginInfo.naviBarTitle = jsonObject.optString("title");

            pluginInfo.barRightTile = jsonObject.optString("linkText");

            pluginInfo.barRightTileUrl = jsonObject.optString("linkTextUrl");

            pluginInfo.barRightImg1 = jsonObject.optString("img1");

            pluginInfo.barRightImg2 = jsonObject.optString("img2");

            pluginInfo.barRightImgurl1 = jsonObject.optString("imgUrl1");

            pluginInfo.barRightImgurl2 = jsonObject.optString("imgUrl2");

        } catch (Exception e) {
        }
        return pluginInfo;
    }

    /**
     * (android)H5和小程序调用,检查应用程序是否安装(同步)
     *
     * @param jsonString        json字符串，包名数组
     */
    public static void verifyAppInstalled(HFJsCallbackParam hfJsCallbackParam, String jsonString) {

        if (TextUtils.isEmpty(jsonString)) {
            ADH5IfManager.postEventJson(hfJsCallbackParam, 1002, "Error parameter");
            return;
        }
        try {
            // The argument is read as bracketed array text: the first and last characters are
            // dropped, the quotes removed and the rest split on commas. Example: ["a.b", "c.d"]
            // yields the names a.b and c.d after trimming.
            String jsonStr = jsonString.subSequence(1, jsonString.length() - 1).toString();

            String packs = jsonStr.replace("\"", "");
            String[] PackageNames = packs.split(",");
            List<PluginAdExtra> ps = new ArrayList<PluginAdExtra>();
            PackageManager packageManager = null;

            int size = PackageNames.length;
            if (size == 0) {
                return;
            }
            for (int i = 0; i < PackageNames.length; i++) {
                PluginAdExtra pae = new PluginAdExtra();
                String tempPackage = PackageNames[i].trim();
                pae.setKey(tempPackage);
                PackageInfo packageInfo = null;
                try {
                    // A package that is not installed raises NameNotFoundException. It is caught
                    // for each name, so one unknown package does not end the loop.
                    packageManager = PAAnydoorInternal.getInstance().getContext()
                            .getPackageManager();
                    packageInfo = packageManager.getPackageInfo(tempPackage, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    packageInfo = null;
                }
                if (packageInfo == null) {
                    pae.setValue("");
                } else {
                    pae.setValue("");
                }
                ps.add(pae);
            }

            // Each entry becomes an object with packageName and isInstall keys, and the whole
            // array is sent back with 1001.
            JSONArray array = new JSONArray();
            for (PluginAdExtra info : ps) {
                JSONObject jb = new JSONObject();
                jb.put("packageName", info.getKey());
                jb.put("isInstall", info.getValue());
                array.put(jb);
            }
            ADH5IfManager.postEventJson(hfJsCallbackParam, 1001, array.toString());
        } catch (Exception e) {
            // Any other failure, such as an argument shorter than two characters, sends the
            // exception text with 1002.
            ADH5IfManager.postEventJson(hfJsCallbackParam, 1002, e.toString());
        }
    }

    /**
     * (android)安装应用程序(同步),根据URL打开下载页面
     *
     * @param jsonString        json字符串
     */
    public static void installApp(final HFJsCallbackParam hfJsCallbackParam, String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            ADH5IfManager.postEventJson(hfJsCallbackParam, 1002, "");
            return;
        }
        try {
            // androidUrl is opened as a browsable VIEW intent. NEW_TASK lets the intent start from
            // a context that is not an Activity.
            JSONObject jsonObject = new JSONObject(jsonString);
            String androidUrl = jsonObject.optString("androidUrl");
            Intent it = new Intent();
            it.setAction(Intent.ACTION_VIEW);
            it.addCategory(Intent.CATEGORY_BROWSABLE);
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri = Uri.parse(androidUrl);
            it.setData(uri);
            // Only JSONException is caught here, and no success callback is posted.
            PAAnydoorInternal.getInstance().getContext().startActivity(it);
        } catch (JSONException e) {
            ADH5IfManager.postEventJson(hfJsCallbackParam, 1002, e.toString());
        }
    }

    /**
     * (android)启动应用程序(同步)
     *
     * @param jsonString        json字符串
     */
    public static void openApp(final HFJsCallbackParam hfJsCallbackParam, String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            ADH5IfManager.postEventJson(hfJsCallbackParam, 1002, "");
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            String androidPkg = jsonObject.optString("androidPkg");
            // Launching is left to the subscriber of event 39, which receives the package name.
            // The page hears back only when parsing fails.
            EventBus.getDefault().post(new PluginBusEvent(39, androidPkg));
        } catch (JSONException e) {
            ADH5IfManager.postEventJson(hfJsCallbackParam, 1002, e.toString());
        }
    }

    /**
     * h5 获取当前屏幕像素比
     *
     * @param hfJsCallbackParam 同步返回
     */
    public static void getDensity(final HFJsCallbackParam hfJsCallbackParam, String jsonString) {
        // A density not yet set (zero or below) falls back to the string 3.0.
        if (ViewConfig.getInstance().density <= 0) {
            ADH5IfManager.postEventJson(hfJsCallbackParam, 1001, "3.0");
        } else {
            ADH5IfManager.postEventJson(hfJsCallbackParam, 1001,
                    ViewConfig.getInstance().density + "");
        }
    }

    /**
     * 发送事件，把响应交给JS
     */
    public static void sendResponseToJS(HFJsCallbackParam hfJsCallbackParam, String jsonString) {
        // The callback handle itself travels in event 43, so the subscriber can answer the page.
        EventBus.getDefault().post(new PluginBusEvent(43, hfJsCallbackParam));
        Logger.d("sendResponseToJS test done");
    }

    /**
     * 通知模块加载完成
     */
    public static void finishLoad(HFJsCallbackParam hfJsCallbackParam, String jsonString) {
        // Event 44 is posted before the page is acknowledged with 1001.
        EventBus.getDefault().post(new PluginBusEvent(44, hfJsCallbackParam));
        ADH5IfManager.postEventJson(hfJsCallbackParam, 1001, "finish_Load成功");
    }

    /**
     * 跳转主页
     */
    public static void gotoMainPage(HFJsCallbackParam hfJsCallbackParam) {
        EventBus.getDefault().post(new PluginBusEvent(61, hfJsCallbackParam));
    }

    /**
     * 控制背景是否需要阴影蒙层
     */
    public static void setWebviewBackgroundMask(HFJsCallbackParam hfJsCallbackParam, String jsonString) {
        try {
            // needMask is passed on as the raw string. The event carries the calling WebView so
            // that subscribers can act on the right one. Malformed input lands in the catch and is
            // reported with 1002.
            JSONObject jsonParam = new JSONObject(jsonString);
            String needMask = jsonParam.optString("needMask");
            WebViewBusEvent mWebViewBusEvent = new WebViewBusEvent(166, needMask);
            mWebViewBusEvent.setmWebview(hfJsCallbackParam.getmWebview());
            EventBus.getDefault().post(mWebViewBusEvent);
            ADH5IfManager.postEventJson(hfJsCallbackParam, 1001, "success");
        } catch (Exception e) {
            ADH5IfManager.postEventJson(hfJsCallbackParam, 1002, e.toString());
        }
    }
}
