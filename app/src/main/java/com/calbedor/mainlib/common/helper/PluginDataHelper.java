package com.calbedor.mainlib.common.helper;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.calbedor.framework.core.PluginsInfo;
import com.calbedor.framework.tools.PluginHelper;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.miravex.autohome.ahlogreportsystem.template.TemplateReport;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginDataHelper {

    private static final String TAG = "ProviderData";
    private static final String ANDROID_PROVIDER_PROTOCOL = "content://";
    private static final String COMMON_RN_PROTOCOL = "autohome://";


    /**
     * Yields null when the uri, the application context or the resolver is null, or when getType
     * fails outside debug; the plugin check is used only for reporting and does not stop the
     * query.
     */
    public static String getData(Uri uri) {
        String data = null;
        Context context = AHBaseApplication.getContext();
        if (uri == null) {
            LogUtil.d(TAG, "URI is null");
        } else if (context == null) {
            LogUtil.d(TAG, "URI:" + uri.toString() + " Context is null");
        } else {
            PluginTracer.isPluginsInited(context, uri, null);
            ContentResolver contentResolver = context.getContentResolver();
            uri = PluginHelper.replacePluginUri(context, replaceRnUri(context, uri));//uri替换函数
            if (contentResolver != null) {
                try {
                    data = contentResolver.getType(uri);
                    LogUtil.d(TAG, "URI:" + uri.toString() + " result:" + data);
                } catch (Throwable throwable) {
                    if (AHClientConfig.getInstance().isDebug()) {
                        // Rethrowing the caught Throwable compiles because the try body throws no
                        // checked exceptions, so only unchecked failures reach the caller here.
                        throw throwable;
                    }

                    PluginTracer.pluginProviderExceptionMonitor(context, uri, throwable);// 异常监控
                }
            } else {
                LogUtil.d(TAG, "URI:" + uri.toString() + " resolver is null");
            }
        }
        return data;
    }

    @SuppressWarnings("unused")
    private static void pluginExceptionMonitor(Uri uri, Throwable throwable) {
        try {
            String exceptionContent = "";
            try {
                Writer info = new StringWriter();
                PrintWriter printWriter = new PrintWriter(info);
                throwable.printStackTrace(printWriter);
                Throwable cause = throwable.getCause();
                while (cause != null) {
                    printWriter.print("CAUSO634#");
                    cause.printStackTrace(printWriter);
                    cause = cause.getCause();
                }
                exceptionContent = info.toString();
                printWriter.close();
                info.close();
            } catch (Exception writeException) {
                writeException.printStackTrace();
            }

            JSONObject jInfo = new JSONObject();
            jInfo.put("errormsg", exceptionContent);
            jInfo.put("url", uri.toString());
            jInfo.put("PluginsInfo.isInited:", PluginsInfo.getInstance().isInited());
            TemplateReport.generalTempReportLog(150000, 150008,
                    throwable.getClass().getName(),
                    jInfo.toString());
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }

    }


    /**
     * Keys are compared exactly against the URI text before '?'; the map is not synchronized.
     */
    private static final Map<String, String> gRnSchemeMap = new HashMap<>();

    /**
     * Calling this again just re-puts the same pairs, since a duplicate key overwrites the earlier
     * value.
     */
    public static void initRnScheme() {
        //需要增加在此处
        addRnMap("autohome://ownercenter/userlogout", "content://ownercenter.userinfo/userlogout");
        addRnMap("autohome://club/gethistoryisexist", "content://club.history/gethistoryisexist");
        addRnMap("autohome://club/getfavoritesisexist", "content://club.favorite/getfavoritesisexist");
        addRnMap("autohome://club/gethistorylist", "content://club.history/gethistorylist");
        addRnMap("autohome://club/getfavoritelist", "content://club.favorite/getfavoritelist");
        addRnMap("autohome://ownercenter/haslogin", "content://ownercenter.userinfo/haslogin");
        addRnMap("autohome://ownercenter/getuserinfo", "content://ownercenter.userinfo/getuserinfo");
        addRnMap("autohome://openpaminiapp", "content://com.calbedor.provider.jsbridge.InvokeNativeLogic/openpaminiapp");
    }

    /**
     * An entry added before the first lookup leaves the map non-empty, so replaceRnUri will then
     * never call initRnScheme.
     */
    public static void addRnMap(String key, String value) {
        gRnSchemeMap.put(key, value);
    }


    /**
     * 作用：
     * 根据map映射、替换uri
     */
    private static Uri replaceRnUri(Context context, Uri uri) {
        String scheme = uri.toString();
        // contains rather than startsWith, so the protocol text anywhere in the URI triggers
        // mapping.
        if (!scheme.contains(COMMON_RN_PROTOCOL)) {
            return uri;
        }

        //执行初始化
        if (gRnSchemeMap.size()==0) {
            initRnScheme();
        }

        String key = getRnKey(scheme);
        LogUtil.i(TAG, "getRnKey: " + key);

        if (TextUtils.isEmpty(key)) {
            LogUtil.e(TAG, "Sorry, Can't find RnKey: " + key);
            // Falls back to swapping just the protocol when no key or mapping exists.
            return replaceRnUri_new(context, uri);
        }

        if(TextUtils.isEmpty(gRnSchemeMap.get(key))){
            LogUtil.e(TAG, "Sorry, Can't find RnMap: " + key);
            return replaceRnUri_new(context, uri);
        }

        // String.replace substitutes every occurrence of the key, not only the prefix.
        Uri return_uri = Uri.parse(scheme.replace(key, gRnSchemeMap.get(key)));

        LogUtil.i(TAG, "replaceRnUri, from " + uri.toString() + " to " + return_uri.toString());

        return return_uri;
    }

    private static String getRnKey(String strUrl) {
        String key = strUrl;
        int offset = key.indexOf('?');
        // A '?' at index 0 or no '?' at all returns the whole string as the key.
        if (offset <= 0) {
            return key;
        } else {
            return key.substring(0, offset);
        }
    }

    /**
     * 作用：
     * 将autohome://协议替换为content://协议
     */
    private static Uri replaceRnUri_new(Context context, Uri uri) {
        String scheme = uri.toString();

        if (!scheme.contains(COMMON_RN_PROTOCOL)) {
            return uri;
        }

        Uri return_uri = Uri.parse(scheme.replace(COMMON_RN_PROTOCOL, ANDROID_PROVIDER_PROTOCOL));

        LogUtil.i(TAG, "replaceRnUri_new, from " + uri.toString() + " to " + return_uri.toString());

        return return_uri;
    }


}
