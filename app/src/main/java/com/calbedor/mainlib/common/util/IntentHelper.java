/*
 * Central helper for starting activities and sending broadcasts. Each invoke method follows the
 * same steps: it calls PluginTracer, has init decide once whether the running package equals
 * packageName, rewrites the Intent through rebuildScheme, may record it with SchemeRecordUtils,
 * and then starts it, pinning the package when the names match. Start failures are caught, printed
 * and reported through umsStartActivityError, so callers learn of them only through the boolean
 * result. The deprecated start* methods are void wrappers that drop that result.
 */
package com.calbedor.mainlib.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;

import com.calbedor.abtest.AHABTesting;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.business.flutter.FlutterHelper;
import com.calbedor.mainlib.business.sdk.SdkUtil;
import com.calbedor.mainlib.business.setting.OpenFeedBackListenerManager;
import com.calbedor.mainlib.business.setting.PrivacyPolicyManager;
import com.calbedor.mainlib.common.helper.PluginTracer;
import com.calbedor.mainlib.common.view.AHPraiseGuideHelper;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.mainlib.utils.GexinConfigData;
import com.calbedor.mainlib.utils.SchemeFilterUtil;

/**
 * 后面统一用此工具启动
 *
 */
public class IntentHelper {

    /**
     * Compared with the host's own package name in init; when they match, it is set as the target
     * package on outgoing Intents so they resolve only inside this package.
     */
    private static String packageName = "com.miravex.autohome";

    /**
     * Tri-state cache for isPlugin: PLUGIN_INITLIZE until init first runs, then PLUGIN_IS_PLUGIN
     * or PLUGIN_NOT_PLUGIN. init never resets it.
     */
    private static int PLUGIN_IS_PLUGIN = 1;
    private static int PLUGIN_NOT_PLUGIN = -1;
    private static int PLUGIN_INITLIZE = 0;
    private static int isPlugin = PLUGIN_INITLIZE;

    /**
     * 启动Activity
     * <p>
     * 上层需要获取是否启动成功时，可以调用 {@link #invokeActivity}
     */
    @Deprecated
    public static void startActivity(Context con, Intent intent) {
        invokeActivity(con, intent, true);
    }

    /**
     * 启动Activity，也可以直接使用此方法代替startActivity(context, intent)
     * <p>
     * 上层需要获取是否启动成功时，可以调用 {@link #invokeActivity}
     */
    public static boolean invokeActivity(Context con, Intent intent) {
        return invokeActivity(con, intent, true);
    }

    /**
     * 启动Activity
     * <p>
     * 上层需要获取是否启动成功时，可以调用 {@link #invokeActivity}
     */
    @Deprecated
    public static void startActivity(Context con, Intent intent, boolean isRecord) {
        invokeActivity(con, intent, isRecord);
    }

    /**
     * 启动Activity，也可以直接使用此方法
     * @return true：成功
     */
    public static boolean invokeActivity(Context con, Intent intent, boolean isRecord) {
        // The result is not used here, unlike sendBroadcast, which returns early when it is false.
        PluginTracer.isPluginsInited(con, null, intent);
        // Must run before the isPlugin check below; the first caller's Context decides the mode
        // for the rest of the process.
        init(con);

        // Reassigned because rebuildScheme can return a different Intent object, as in the
        // singletask case. Rewriting first also means the recorded Intent already carries the
        // rewritten URI.
        intent = rebuildScheme(intent);
        if (isRecord) {
            SchemeRecordUtils.add(con, intent);
        }

        // When launchWxMiniProgram handles the Intent, no activity is started and the call still
        // counts as a success.
        if (SchemeRecordUtils.launchWxMiniProgram(con, intent)) {
            return true;
        }

        if (isPlugin == PLUGIN_IS_PLUGIN) {
            // Restricts resolution to packageName; otherwise this branch matches the else branch.
            intent.setPackage(packageName);
            try {
                // Runs before the start, so the praise-guide hook sees the URL even when the start
                // then throws.
                schemaJumpMonitor(intent);
                con.startActivity(intent);
                return true;
            } catch (Exception e) {
                // Errors such as a missing target activity end up here; they are reported and the
                // method falls through to return false.
                umsStartActivityError(con, intent, e);
                e.printStackTrace();
            }
        } else {
            try {
                schemaJumpMonitor(intent);
                con.startActivity(intent);
                return true;
            } catch (Exception e) {
                umsStartActivityError(con, intent, e);
                e.printStackTrace();
            }
        }

        // Reached only after a caught exception.
        return false;
    }

    /**
     * 启动Activity
     * 上层需要获取是否启动成功时，可以调用 {@link #invokePushActivity}
     */
    @Deprecated
    public static void startPushActivity(Context con, Intent intent, String sid, PushCallback cb) {
        invokePushActivity(con, intent, sid, cb);
    }

    /**
     * 启动Activity
     */
    public static boolean invokePushActivity(Context con, Intent intent, String sid, PushCallback cb) {
        // Differs from invokeActivity: it always records the Intent and has no mini-program
        // shortcut.
        PluginTracer.isPluginsInited(con, null, intent);
        init(con);

        intent = rebuildScheme(intent);

        SchemeRecordUtils.add(con, intent);

        if (isPlugin == PLUGIN_IS_PLUGIN) {
            intent.setPackage(packageName);
            try {
                schemaJumpMonitor(intent);
                con.startActivity(intent);
                return true;
            } catch (Exception e) {
                // The caller learns of the failure through cb with its own sid and the exception
                // message, which may be null.
                if (cb != null) {
                    cb.onError(sid, e.getMessage());
                }
                e.printStackTrace();
                // The push event passes null as messageId and puts sid in the data field. The
                // plugin and non-plugin branches use different error codes, so reports can tell
                // them apart.
                umsPushStatus(GexinConfigData.getPushType(), "JUMP_PUSH_LAUNCH_PLUGIN_PAGE_EXCEPTION", null, sid);
                umsStartActivityError(con, intent, e);
            }
        } else {
            try {
                schemaJumpMonitor(intent);
                con.startActivity(intent);
                return true;
            } catch (Exception e) {
                if (cb != null) {
                    cb.onError(sid, e.getMessage());
                }
                e.printStackTrace();
                umsPushStatus(GexinConfigData.getPushType(), "JUMP_PUSH_LAUNCH_PAGE_EXCEPTION", null, sid);
                umsStartActivityError(con, intent, e);
            }
        }
        return false;
    }

    @Deprecated
    public static void startActivityForResult(Activity con, Intent intent, int requestCode) {
        invokeActivityForResult(con, intent, requestCode, true);
    }

    public static boolean invokeActivityForResult(Activity con, Intent intent, int requestCode) {
        return invokeActivityForResult(con, intent, requestCode, true);
    }

    @Deprecated
    public static void startActivityForResult(Activity con, Intent intent, int requestCode, boolean isRecord) {
        invokeActivityForResult(con, intent, requestCode, isRecord);
    }

    /**
     * Same steps as invokeActivity, but the result is delivered to con's onActivityResult under
     * requestCode.
     */
    public static boolean invokeActivityForResult(Activity con, Intent intent, int requestCode, boolean isRecord) {
        PluginTracer.isPluginsInited(con, null, intent);
        init(con);

        intent = rebuildScheme(intent);

        if (isRecord) {
            SchemeRecordUtils.add(con, intent);
        }

        if (SchemeRecordUtils.launchWxMiniProgram(con, intent)) {
            return true;
        }

        if (isPlugin == PLUGIN_IS_PLUGIN) {
            intent.setPackage(packageName);
            try {
                schemaJumpMonitor(intent);
                con.startActivityForResult(intent, requestCode);
                return true;
            } catch (Exception e) {
                umsStartActivityError(con, intent, e);
                e.printStackTrace();
            }
        } else {
            try {
                schemaJumpMonitor(intent);
                con.startActivityForResult(intent, requestCode);
                return true;
            } catch (Exception e) {
                umsStartActivityError(con, intent, e);
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * @deprecated 使用 {@link #invokeActivityForResult(Fragment, Intent, int)}
     */
    @Deprecated
    public static void startActivityForResult(Fragment fragment, Intent intent, int request) {
        invokeActivityForResult(fragment, intent, request);
    }

    /**
     * The fragment's Context goes to PluginTracer, while the hosting activity drives init,
     * recording and error reports. A detached fragment (null activity) returns false before any
     * rewriting. It always records the Intent and has no mini-program shortcut; the result is
     * delivered to the fragment.
     */
    public static boolean invokeActivityForResult(Fragment fragment, Intent intent, int request) {
        Context context = fragment.getContext();
        PluginTracer.isPluginsInited(context, null, intent);
        FragmentActivity con = fragment.getActivity();
        if (con == null) {
            return false;
        }
        init(con);

        intent = rebuildScheme(intent);

        SchemeRecordUtils.add(con, intent);

        if (isPlugin == PLUGIN_IS_PLUGIN) {
            intent.setPackage(packageName);
            try {
                schemaJumpMonitor(intent);
                fragment.startActivityForResult(intent, request);
                return true;
            } catch (Exception e) {
                umsStartActivityError(con, intent, e);
                e.printStackTrace();
            }
        } else {
            try {
                schemaJumpMonitor(intent);
                fragment.startActivityForResult(intent, request);
                return true;
            } catch (Exception e) {
                umsStartActivityError(con, intent, e);
                e.printStackTrace();
            }
        }
        return false;
    }

    public static void sendBroadcast(Context con, Intent intent) {
        // Unlike the start methods, a broadcast is dropped entirely when PluginTracer reports
        // plugins as not initialised.
        if (!PluginTracer.isPluginsInited(con, null, intent)) {
            return;
        }
        init(con);

        if (isPlugin == PLUGIN_IS_PLUGIN) {
            intent.setPackage(packageName);
            try {
                con.sendBroadcast(intent);
            } catch (Exception e) {
                e.printStackTrace();
                // Only the pinned-package branch also passes failures to the receiver monitor; the
                // other branch only prints them.
                PluginTracer.pluginReceiverExceptionMonitor(con, intent, e);
            }
        } else {
            try {
                con.sendBroadcast(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Decides the mode by comparing con.getPackageName() with packageName. A matching name gives
     * PLUGIN_IS_PLUGIN, and any other name gives PLUGIN_NOT_PLUGIN.
     */
    private static void init(Context con) {
        if (isPlugin == PLUGIN_INITLIZE) {
            String pkgName = con.getPackageName();
            if (packageName.equals(pkgName)) {
                isPlugin = PLUGIN_IS_PLUGIN;
            } else {
                isPlugin = PLUGIN_NOT_PLUGIN;
            }
        }
    }

    /**
     * 外部打开app绿色通道废除
     */
    private static void umsAnalytics(Intent intent) {
        if (null != intent && null != intent.getData()) {
            String scheme = intent.getData().getScheme();
            LogUtil.d("IntentHelper", "uri:" + intent.getDataString());
            if ("autohome".startsWith(scheme)) {
                UmsParams tmpParam = new UmsParams();
                tmpParam.put("urlscheme", intent.getData().toString(), 1);
                UmsAnalytics.postEventWithParamsStatus("outside_app_open", tmpParam);
            }
        }
    }

    /**
     * Returns null for null input. Otherwise it unwraps a Flutter-wrapped Intent, and it rewrites
     * the data URI only when that URI exists and SchemeFilterUtil accepts its scheme. Any other
     * Intent comes back with only the Flutter step applied.
     */
    private static Intent rebuildScheme(Intent intent) {
        if (intent == null) {
            return null;
        }

        // 还原Flutter包装过的scheme
        intent = FlutterHelper.rebuildFlutterIntent(intent);

        // Read after unwrapping, so all later checks see the restored URI.
        Uri uri = intent.getData();

        //只能跳转autohome的scheme
        if (intent.getData() != null && SchemeFilterUtil.isInFilter(uri.getScheme())) {

            // 帖子详情按AB实验切换到原始版页面
            if (intent.getDataString().startsWith("autohome://club/topicdetail")
                    && "B".equals(SdkUtil.getSdkABVersionSync("CBOriginPlan_experiment_android"))) {
                // For example, …://club/topicdetail?id=1 becomes …://club/topicdetailorignal?id=1
                // when the named experiment returns "B". String.replace changes every occurrence
                // of the substring, not only the host.
                uri = Uri.parse(uri.toString().replace("topicdetail", "topicdetailorignal"));
            }

            // 统一替换为autohomeinside://
            uri = uri.buildUpon().scheme("autohomeinside").build();

            //给Rn内置浏览器增加透明参数
            String authority = uri.getHost();
            // authority was read with getHost after the scheme swap. With bgtransparent=1,
            // …://rninsidebrowser?url=x&bgtransparent=1 becomes
            // …://rninsidebrowser_transparent?url=x&bgtransparent=1, keeping the encoded query but
            // dropping any path.
            if ("rninsidebrowser".equals(authority)) {
                String bg = uri.getQueryParameter("bgtransparent");
                if ("1".equals(bg)) {
                    uri = Uri.parse(uri.getScheme() + "://rninsidebrowser_transparent?" + uri.getEncodedQuery());
                }
                // Read from the possibly rewritten URI; the query survives the transparent
                // rewrite, so the flag is still found.
                String singletask = uri.getQueryParameter("singletask");
                if ("1".equals(singletask)) {
                    // Replaces the caller's Intent with a new one that carries only these flags;
                    // the rewritten URI is attached to it at the end of this method.
                    Intent newIntent = new Intent();
                    newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent = new Intent(newIntent);
                }
            }

            // Still tests the host from before the transparent rewrite. Both privacy-policy paths
            // are redirected to the in-app browser, with the URL supplied by PrivacyPolicyManager
            // appended unencoded.
            if ("setting".equals(authority)) {
                if ("/privacypolicy".equals(uri.getPath()) || "/privacypolicynew".equals(uri.getPath())) {
                    uri = Uri.parse("autohomeinside://insidebrowser?url=" + PrivacyPolicyManager.getInstance().getCurrentUri());
                }
            }

            // Re-read because the steps above may have changed the host. A privacy page now reads
            // as insidebrowser, and a transparent one as rninsidebrowser_transparent, so the
            // rninsidebrowser check below skips the transparent form.
            authority = uri.getAuthority();
            //处理下X5内核WEBVIEW
            if ("insidebrowser".equals(authority) || "insidebrowserwk".equals(authority)) {
                String enableX5 = AHABTesting.get().getTestVersionWithVariable("1005_ENABLE_X5WEBVIEW");
                LogUtil.i("x5webview", "###ENABLE_X5WEBVIEW:" + enableX5);
                if (!TextUtils.isEmpty(enableX5) && !"A".equals(enableX5) && !"X".equals(enableX5)) {
                    LogUtil.i("x5webview", "uri#1:" + uri);
                    String jumpUrl = uri.getQueryParameter("url");
                    LogUtil.i("x5webview", "jumpUrl:" + jumpUrl);
                    LogUtil.i("x5webview", "uri#2:" + uri);
                }
            }

            // Inspects the nested url parameter; a SettingRN host with the /Settingfeedback path
            // notifies feedback listeners before the jump happens.
            if ("rninsidebrowser".equals(authority)) {
                try {
                    String jumpInsideUrl = uri.getQueryParameter("url");
                    Uri jumpUri = Uri.parse(jumpInsideUrl);
                    String host = jumpUri.getHost();
                    String path = jumpUri.getPath();
                    if ("SettingRN".equals(host) && "/Settingfeedback".equals(path)) {
                        // 发送反馈页
                        OpenFeedBackListenerManager.get().notifyOpenFeedBackListener();
                    }
                } catch (Exception e) {
                    // A missing url parameter makes Uri.parse(null) throw; the error is logged and
                    // the rewrite still finishes.
                    LogUtil.e("view-hierarchy", null, e);
                }
            }

            // Writes the final URI back; on a singletask replacement Intent this is the only data
            // it carries.
            intent.setData(uri);
        }


        return intent;
    }

    /**
     * 推送统计
     */
    public static void umsPushStatus(String pushType, String errormsg, String messageId, String data) {
        // Builds an "android_push" event from the caller's values plus brand, device name, channel
        // and device id. It is also logged locally with the push type and error message.
        UmsParams params = new UmsParams();
        params.put("errormsg", errormsg);
        params.put("brand", Build.BRAND);
        params.put("device", GexinConfigData.DEVICE_NAME);
        params.put("channel", AHBaseApplication.getInstance().getUMengChannelValue());
        params.put("pushtype", pushType);
        params.put("token", messageId);
        params.put("deviceid", GexinConfigData.getDeviceId());
        params.put("data", data);
        UmsAnalytics.postEventWithParamsStatus("android_push", params);
        Log.i("930push", "report#" + pushType + "#" + errormsg);
    }

    public static void umsStartActivityError(Context con, Intent intent, Exception e) {
        // Does nothing when either argument is null. Absent target values are sent as empty
        // strings rather than left out.
        if (null != con && null != intent) {
            /*
            统计项：
            targetScheme //目标scheme  "" 常规操作该值不为空
            targetClass  //目标类    "" 隐私操作该值不为空
            fromScheme  //来源scheme "" 通过启动 activity 有值
            fromClass  //来源类     不为空
            targetInfo  //intetnt 信息    不为空
            * */

            UmsParams params = new UmsParams();

            params.put("targetScheme", intent.getData() != null ? intent.getData().toString() : "");

            params.put("targetClass", intent.getComponent() != null ? intent.getComponent().getClassName() : "");

            params.put("targetInfo", intent.toString());

            // Default value, replaced below only when con is an Activity whose own launch Intent
            // has data.
            params.put("fromScheme", "");

            if (con instanceof Activity) {
                final Activity activity = (Activity) con;
                if (activity.getIntent() != null && activity.getIntent().getData() != null) {
                    params.put("fromScheme", activity.getIntent().getData().toString());
                }
            }
            params.put("fromClass", con.getClass().getName());
            UmsAnalytics.postEventWithParamsStatus("android_start_activity_error", params);

            // Also forwarded to the plugin activity monitor, after the analytics event.
            PluginTracer.pluginActivityExceptionMonitor(con, intent, e);
        }
    }

    /**
     * 将跳转的scheme交给好评引导捕获
     */
    private static void schemaJumpMonitor(Intent intent) {
        // Every exception is swallowed and logged, so a failing hook cannot stop the launch that
        // follows.
        try {
            final Uri data = intent.getData();

            // Intents without a data URI or scheme, such as explicit component Intents, are not
            // monitored.
            if (data == null || data.getScheme() == null)
                return;

            if (AHPraiseGuideHelper.getInstance().enableHook()) {
                String finalUrl = data.toString().replace("autohomeinside", "autohome");

                // 捕获
                AHPraiseGuideHelper.getInstance().hook(finalUrl);
            }
        } catch (Exception e) {
            LogUtil.e(AHPraiseGuideHelper.TAG, "**************** schemaJumpMonitor occur exception  ****************");
        }
    }

    /**
     * Used only by invokePushActivity, and called only when the start throws.
     */
    public interface PushCallback {
        void onError(String sid, String error);
    }
}
