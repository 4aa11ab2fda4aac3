/*
 * Turns link strings into navigation. turnToDetail maps the link's host through a fixed table in
 * getInnerUrl, then parses the result and starts it with the common UriUtil, while jumpToSchemeV2
 * fires a raw ACTION_VIEW intent through the common IntentHelper. turnToAR routes AR links either
 * to an activity or to a plugin, and makeParameters builds a dealer-list link. The static
 * isSourceFromClub flag is read by getInnerUrl when building topic detail links, so callers must
 * set it before calling turnToDetail.
 */
package com.calbedor.mainlib.business.cardbox.operate.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.calbedor.mainlib.business.pluginload.PluginLoadManager;
import com.calbedor.uikit.toast.AHUIToast;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SchemeUtil {

    /**
     * Keys are hosts accepted in incoming links; values replace them and may add a path segment,
     * as thirdpartydetail becomes article/thirdpartydetail.
     */
    private static HashMap<String, String> mASchemeMap = new HashMap<String, String>();

    static {
        mASchemeMap.put("articledetail", "articledetail");
        mASchemeMap.put("topiclist", "topiclist");
        mASchemeMap.put("topicdetail", "topicdetail");
        mASchemeMap.put("reputationdetail", "koubeidetail");
        mASchemeMap.put("reputationlist", "koubeilist");
        mASchemeMap.put("platformuserinfo", "platformuserinfo");
        mASchemeMap.put("platform", "platformdetail");
        mASchemeMap.put("thirdpartydetail", "article/thirdpartydetail");
    }

    public static boolean isSourceFromClub = false;

    public static boolean turnToDetail(final Context context, String source) {
        if (context == null
                || TextUtils.isEmpty(source)
                || TextUtils.isEmpty(source.trim())) {
            return false;
        }

        String innerurl = getInnerUrl(context, source);
        com.calbedor.mainlib.common.util.LogUtil.e("innerurl", innerurl);
        Uri uri = com.calbedor.mainlib.common.util.UriUtil.createUri(innerurl);
        if (uri != null) {
            com.calbedor.mainlib.common.util.UriUtil.startActivity(context, uri);
            return true;
        }

        return false;

    }

    /**
     * Ignores turnToDetail's result and always reports true.
     */
    public static boolean jumpToScheme(Context context, String link) {
        turnToDetail(context, link);
        return true;
    }

    /**
     * 以 ACTION_VIEW 调起 scheme
     * @param context
     * @param link
     * @return
     */
    public static boolean jumpToSchemeV2(Context context, String link) {
        // Any exception from parsing or launching returns false; a true return only means the
        // intent was passed on.
        try {
            Uri uri = Uri.parse(link);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            com.calbedor.mainlib.common.util.IntentHelper.startActivity(context, intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static boolean isAHIntentExists(Context context, Uri uri) {
        try {
            // Checks whether an activity handles the link with its scheme swapped for the internal
            // one; MATCH_DEFAULT_ONLY limits results to activities that accept the default
            // category, and any exception gives false.
            Uri insideUri = uri.buildUpon().scheme("autohomeinside").build();
            Intent intent = new Intent(Intent.ACTION_VIEW, insideUri);
            List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            boolean insideExists;
            if (null != list && list.size() > 0) {
                insideExists = true;
            } else {
                insideExists = false;
            }
            return insideExists;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 进入AR页面
     *
     * @param context
     * @param source
     * @return
     */
    @Deprecated
    public static boolean turnToAR(final Context context, String source) {
        if (context == null
                || TextUtils.isEmpty(source)
                || TextUtils.isEmpty(source.trim())) {
            return false;
        }
        // main and scan are checked before game, so a link containing both kinds goes to an
        // activity; a matched link returns true even if starting it fails or the version check
        // blocks the game.
        if (source.contains("ar/main") || source.contains("ar/scan")) {
            try {
                com.calbedor.mainlib.common.util.UriUtil.startActivity(context, Uri.parse(source));
            } catch (Exception e) {
            }
            return true;
        } else if (source.contains("ar/game")) {
            // API level 21 is the threshold; below it only the low-version message is produced.
            if (Build.VERSION.SDK_INT < 21) {
                //仅支持Android 5.0及以上版本
                AHUIToast.makeNormalText(context, "系统版本过低，无法运行游戏", Toast.LENGTH_SHORT);
            } else {
                PluginLoadManager.getInstance().openPlugin(context, "com.calbedor.plugin.argame", source);
            }
            return true;
        }
        return false;
    }

    private static String getInnerUrl(Context context, String source) {
        String host = com.calbedor.mainlib.common.util.UriUtil.getHost(source);

        // An empty host returns an empty string rather than the source.
        if (TextUtils.isEmpty(host)) {
            return "";
        }

        String scheme = mASchemeMap.get(host);

        if (TextUtils.isEmpty(scheme)) {
            //host不变化的不需要替换
            return source;
        }

        int hostStart = source.indexOf(host, source.indexOf("://") + 1);
        String innerUrl = hostStart < 0 ? source
                : source.substring(0, hostStart) + scheme + source.substring(hostStart + host.length());
        if ("topicdetail".equals(scheme)) {
            innerUrl += "&from=";
            if (isSourceFromClub) {
                innerUrl += "3";
            } else {
                innerUrl += "8";
            }
        }

        return innerUrl;
    }

    public static String makeParameters(String latitude, String longitude, String shortName) {
        if (TextUtils.isEmpty(latitude)
                || TextUtils.isEmpty(longitude)
                || TextUtils.isEmpty(shortName)) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        try {
            JSONArray dealerList = new JSONArray();
            JSONObject dealer = new JSONObject();
            dealer.put("lat", latitude);
            dealer.put("lon", longitude);
            dealer.put("shortName", shortName);
            dealerList.put(dealer);
            // Unlike the CardSchemaUtil version, no host follows ://, so the result is the scheme,
            // ://, ?dealerList= and the raw JSON array text.
            builder.append("autohome://").append(
                    "?dealerList=").append(dealerList.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder.toString();
    }

    /**
     * 原样返回链接
     * @param url
     * @return
     */
    public static String handleUrl(String url) {
        return url;
    }

}
