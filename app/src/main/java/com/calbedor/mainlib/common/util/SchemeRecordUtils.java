/*
 * Records each screen jump as a scheme-relation analytics event: which class and module it comes
 * from, which it goes to, and whether the target is native, RN or H5. `add` first hands every call
 * to `SchemeRelationDataCollectReporter`. Then, only when the "component_scheme_record_switch" A/B
 * value is "on", it resolves the target class and module from the Intent and the source class from
 * the Context. `add` adjusts those values for RN and H5 callers, classifies the target scheme,
 * posts the event through `UmsAnalytics`, and also logs it in debug builds. `launchWxMiniProgram`
 * reads query parameters from an Intent's data Uri and passes them as JSON to `AHShare`.
 */
package com.calbedor.mainlib.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.business.sdk.SdkUtil;
import com.calbedor.mainlib.business.view.share.AHShare;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.utils.AHLogSystemUtil;
import com.calbedor.mainlib.utils.SchemeRelationDataCollectReporter;
import com.calbedor.uianalysis.AHUIAnalysis;

import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;

/**
 * 记录scheme跳转的关系，上报数据
 *
 */

public class SchemeRecordUtils {
    private static final String TAG = "SchemeRecordUtils";

    /**
     * 原生跳转
     */
    public static final int TYPE_NATIVE = 0x001;

    /**
     * rn
     */
    public static final int TYPE_RN = 0x002;

    /**
     * h5
     */
    public static final int TYPE_H5 = 0x003;

    /**
     * Native jumps pass no from-scheme, so `fromModule` always comes from the Context class name.
     */
    public static void add(Context context, Intent intent) {
        add(context, intent, TYPE_NATIVE, null);
    }

    /**
     * @param context 当前的context
     * @param intent  跳转的intent
     * @param type    TYPE_RN  RN的类型
     *                TYPE_H5  h5的类型
     * @param from    RN和H5传的fromscheme
     */
    public static void add(Context context, Intent intent, int type, String from) {
        // Runs before the null and A/B checks, so the reporter receives every call, including ones
        // with a null context or intent that are not posted here.
        SchemeRelationDataCollectReporter.addRecord(context, intent, type, from);

        if (context == null || intent == null) {
            return;
        }
        // Any switch value other than exactly "on", null included, stops recording at this point.
        if (!"on".equals(SdkUtil.getSdkABVersionSync("component_scheme_record_switch"))) {
            LogUtil.e(TAG, "abtest exe close");
            return;
        }
        // Stays "" when the Intent has no data Uri; the H5 branch below relies on that empty
        // value.
        String targetScheme = "";
        if (intent.getData() != null) {
            targetScheme = intent.getData().toString();
        }
        // The class comes from an explicit component if there is one, otherwise from the first
        // activity the PackageManager resolves.
        String targetClass = getTargetClass(context, intent);
        String targetModule = getTargetModule(targetClass);

        String fromClass = context.getClass().getName();
        String fromModule = getTargetModule(fromClass);

        // The caller's `type` only decides how `fromModule` and the H5 `from` fields are filled;
        // the "type" value that gets posted is derived from the target scheme below.
        if (TYPE_RN == type && !TextUtils.isEmpty(from)) {
            //RN看from是否有值，有值直接用，认为是从当前RN页跳走的
            fromModule = from;
        } else if (TYPE_H5 == type && TextUtils.isEmpty(targetScheme)) {
            //H5获取URL生成scheme，在入参没有scheme的情况下，认为是跳的H5

            String url = intent.getStringExtra("url");
            // With no "url" extra, or if encoding throws, `targetScheme` stays "" and the jump is
            // classified as native.
            if (!TextUtils.isEmpty(url)) {
                try {
                    // The encoded url becomes one value, so its own "?" and "&" cannot break the
                    // built scheme.
                    targetScheme = "autohomeinside://insidebrowser/url=" + URLEncoder.encode(url, "utf-8");
                } catch (Throwable ex) {
                    LogUtil.e(TAG, "add", ex);
                }
            }
        }

        // This runs after the H5 branch, so a scheme built from a "url" extra is classified as H5
        // here.
        int targetSchemeType = getTargetSchemeType(targetScheme);
        if (targetSchemeType == TYPE_RN && !TextUtils.isEmpty(targetScheme)) {
            //RN跳转时从scheme的url参数中取目标模块

            Uri uri_rn = Uri.parse(targetScheme);
            String url_rn = uri_rn.getQueryParameter("url");
            if (!TextUtils.isEmpty(url_rn)) {
                targetModule = Uri.parse(url_rn).getHost();
            }
        }


        UmsParams umsParams = new UmsParams();
        umsParams.put("targetScheme", targetScheme);
        umsParams.put("targetClass", targetClass);
        umsParams.put("targetModule", targetModule);
        umsParams.put("fromClass", fromClass);
        umsParams.put("fromModule", fromModule);
        // Only H5 callers pass a page URL in `from`; `fromHost` is that URL with its query string
        // removed.
        if (TYPE_H5 == type) {
            umsParams.put("fromUrl", from);
            umsParams.put("fromHost", getFromHost(from));
        }
        umsParams.put("type", String.valueOf(targetSchemeType));
        UmsAnalytics.postEventWithParamsStatus("component_scheme_record", umsParams);

        // The two numeric ids and the verbose log run only in debug builds; the event above is
        // posted in every build.
        if (AHClientConfig.getInstance().isDebug()) {
            AHLogSystemUtil.reportAHSystemDebugLog(138500, 138602, AHLogSystemUtil.mapToJson(umsParams.getHashMap()));
            LogUtil.v(TAG, "targetScheme = " + targetScheme + "\n"
                    + "targetClass = " + targetClass + "\n"
                    + "targetModule = " + targetModule + "\n"
                    + "fromClass = " + fromClass + "\n"
                    + "fromModule = " + fromModule + "\n"
                    + "fromUrl = " + (TYPE_H5 == type ? from : "") + "\n"
                    + "fromHost = " + (TYPE_H5 == type ? getFromHost(from) : "") + "\n"
                    + "type = " + targetSchemeType
            );
        }
    }

    /**
     * Returns true only after the data has been handed to `AHShare`; a null argument, a
     * non-Activity context, a missing parameter or any exception gives false.
     */
    public static boolean launchWxMiniProgram(Context context, Intent intent) {
        try {
            if (context == null || intent == null || intent.getData() == null) {
                return false;
            }
            Uri uri = intent.getData();
            // `AHShare` is built from an Activity, so a Context that is not one falls through to
            // false.
            if (context instanceof Activity) {
                String userName = uri.getQueryParameter("userName");
                String path = uri.getQueryParameter("path");
                // Both userName and path are required; type is optional and is added to the JSON
                // only when present.
                if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(path)) {
                    LogUtil.e("Wechat3rd", "launchWxMiniProgram userName or path is null");
                    return false;
                }
                String type = uri.getQueryParameter("type");
                JSONObject obj = new JSONObject();
                obj.put("userName", userName);
                obj.put("path", path);
                if (!TextUtils.isEmpty(type)) {
                    obj.put("type", type);
                }
                String data = obj.toString();
                new AHShare((Activity) context).launchMiniProgram(data);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Returns null for a null or empty url, the text before the first "?" when one exists, and the
     * url unchanged otherwise; for example "page/x?id=1" gives "page/x".
     */
    private static String getFromHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (url.contains("?")) {
            return url.substring(0, url.indexOf("?"));
        }
        return url;
    }

    private static int getTargetSchemeType(String targetScheme) {
        if (!TextUtils.isEmpty(targetScheme)) {
            // The check is a substring match on either scheme prefix, and it is tested before the
            // H5 prefixes, so an RN browser scheme is never reported as H5.
            if (targetScheme.contains("autohomeinside://rninsidebrowser") ||
                    targetScheme.contains("autohome://rninsidebrowser")) {
                return TYPE_RN;
            }
            if (targetScheme.contains("autohomeinside://insidebrowser") ||
                    targetScheme.contains("autohome://insidebrowser")) {
                return TYPE_H5;
            }
        }
        return TYPE_NATIVE;
    }

    /**
     * Returns the data Uri of the Activity's own launch Intent, or "" when the context is not an
     * Activity or there is no such Uri.
     */
    private static String getFromScheme(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.getIntent() != null && activity.getIntent().getData() != null) {
                return activity.getIntent().getData().toString();
            }
        }
        return "";
    }

    /**
     * 根据className获取所属的module名称
     *
     * @param clsName
     * @return
     */
    private static String getTargetModule(String clsName) {
        if (TextUtils.isEmpty(clsName)) {
            return "";
        }
        // The plugin parser is tried first; the package-name map is consulted only when it yields
        // nothing, and that result is returned as is.
        String parsePlugin = AHUIAnalysis.getInstance().parsePlugin(AHUIAnalysis.PluginParser.ComponentType.NULL, clsName);
        if (TextUtils.isEmpty(parsePlugin)) {
            parsePlugin = PackageNameManager.getModuleByContent(PackageNameManager.getAHMap(), clsName);
        }
        return parsePlugin;
    }


    @Nullable
    private static String getTargetClass(Context context, Intent intent) {
        String targetClass = "";
        // An explicit component wins; PackageManager resolution runs only when there is none.
        if (intent.getComponent() != null) {
            targetClass = intent.getComponent().getClassName();
        }
        try {
            if (TextUtils.isEmpty(targetClass)) {
                PackageManager packageManager = context.getPackageManager();
                // Flags 0 means no extra match flags; when several activities match, the first one
                // returned is used.
                List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
                if (activities != null && !activities.isEmpty()) {
                    ActivityInfo activityInfo = activities.get(0).activityInfo;
                    targetClass = activityInfo.name;
                }
            }
        } catch (Throwable ex) {
            // Any failure here, such as a null Context, is logged and leaves `targetClass` at its
            // current value ("" or the component name).
            LogUtil.e(TAG, "getTargetClass", ex);
        }
        return targetClass;
    }

}
