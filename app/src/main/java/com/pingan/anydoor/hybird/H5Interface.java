/*
 * Holds the static operations that H5ContainerModule reaches by reflection, each taking a string
 * param, a Context and an optional callback. startWebview parses a JSON param, converts its
 * "plugin" field into a PluginInfo through JsonUtil and then, on the main thread, starts one of
 * the two web view activities with the plugin and options in the extras. openUrl starts the
 * regular web activity for a raw URL. The remaining methods forward their param to plugin helpers
 * or report the top plugin's uid.
 */
package com.pingan.anydoor.hybird;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.pingan.anydoor.hybird.activity.CacheableWebViewActivity;
import com.pingan.anydoor.hybird.activity.CacheableWebViewTranslucentActivity;
import com.pingan.anydoor.hybird.utils.PluginAdManager;
import com.pingan.anydoor.hybird.utils.WebViewHelper2;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.mini.library.http.converter.JsonUtil;
import com.pingan.anydoor.route.IModuleCallback;
import com.pingan.anydoor.sdk.module.plugin.model.PluginInfo;

import org.json.JSONObject;

public class H5Interface {

    private static final String TAG = "H5Interface";

    /**
     * Param must be a JSON object, such as
     * {"plugin":"{...}","redirectUrl":"...","isFromHost":true}. The callback is never called here,
     * so a caller learns nothing about success or failure.
     */
    public static void startWebview(String param, final Context context, final IModuleCallback iCallback) {

        try {
            Logger.d("h5container", "param=" + param);
            JSONObject object = new JSONObject(param);
            // getString throws JSONException when "plugin" is missing; the catch below only logs
            // it, and no activity starts.
            String str = object.getString("plugin");
            final String redirectUrl = object.optString("redirectUrl");
            // optString and optBoolean fall back to "" and false when a key is absent.
            final boolean isFromHost = object.optBoolean("isFromHost");
            // The success flag is ignored; the launch relies only on a non-null converted object.
            JsonUtil.jsonToObjectByClassCallBack(new JsonUtil.JsonToObjectCallBack() {
                @Override
                public void callback(boolean success, final Object object) {


                    // The conversion result is handed back through a callback, so the launch is
                    // posted to the main looper to start the activity on the UI thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (context != null && object != null) {
                                PluginInfo x5PluginInfo = (PluginInfo) object;
                                Intent intent;
                                // Plugins that ask to hide navigation open in the translucent
                                // subclass; all others open in the regular activity.
                                if (x5PluginInfo != null && x5PluginInfo.isNeedHideNavAndDownUp()) {
                                    intent = new Intent(context, CacheableWebViewTranslucentActivity.class);
                                } else {
                                    intent = new Intent(context, CacheableWebViewActivity.class);
                                }
                                // Starting an activity from a non-Activity context (such as the
                                // application) requires FLAG_ACTIVITY_NEW_TASK.
                                if (!(context instanceof Activity)) {
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                }
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("plugin", x5PluginInfo);
                                bundle.putString("redirectUrl", redirectUrl);
                                bundle.putBoolean("isFromHost", isFromHost);
                                intent.putExtras(bundle);
                                context.startActivity(intent);

                            }

                        }
                    });

                }
            }, str, PluginInfo.class);


        } catch (Exception e) {
            Logger.e(TAG + ":" + e);

        }
    }

    /**
     * Here param is the URL itself, not JSON. A PluginInfo is created with only its url set.
     */
    public static void openUrl(String param, Context context, IModuleCallback iCallback) {
        try {
            Logger.i(TAG, "openUrl");
            PluginInfo plugin = new PluginInfo();
            plugin.url = param;
            Intent intent = new Intent(context, CacheableWebViewActivity.class);
            // NEW_TASK is set for every context, which also makes a launch from a non-Activity
            // context work.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = new Bundle();
            bundle.putSerializable("plugin", plugin);
            intent.putExtras(bundle);
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.e(TAG + ":" + e);
            if (iCallback != null) {
                iCallback.callback(false, "openUrlError:" + e.toString());
            }
        }
    }

    /**
     * Reports success together with the uid of the plugin that WebViewHelper2 currently considers
     * on top.
     */
    public static void getCurrentPluginInfo(String param, Context context, IModuleCallback iCallback) {
        if (iCallback != null) {
            iCallback.callback(true, WebViewHelper2.getTopPluginInfo().getPluginUid());
        }
    }

    /**
     * Passes param unchanged to PluginAdManager; the callback is not used.
     */
    public static void sendUpateBannerTime(String param, Context context, IModuleCallback iModuleCallback) {
        PluginAdManager.getInstance().setAdTime(param);
    }

    /**
     * Same forwarding as sendUpateBannerTime, but for the "tucao" time setter.
     */
    public static void sendUpateTuCaoTime(String param, Context context, IModuleCallback iModuleCallback) {
        PluginAdManager.getInstance().setTucaoTime(param);
    }

}
