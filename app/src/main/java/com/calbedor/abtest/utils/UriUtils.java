/*
 * Holds small helpers for building and reading android.net.Uri values and for deriving a content
 * URI string from the app's package name. The add methods never change the given Uri. They return
 * a new one built through buildUpon, or the input itself when it is null or there is nothing to
 * add.
 */
package com.calbedor.abtest.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.Map;

public class UriUtils {

    public static Uri createUri(String urlStr) {
        // Blank strings, including whitespace only, give null rather than an empty Uri; the
        // untrimmed string is what gets parsed.
        if (TextUtils.isEmpty(urlStr) || TextUtils.isEmpty(urlStr.trim()))
            return null;
        Uri uri = Uri.parse(urlStr);
        return uri;
    }

    public static String getQueryParameter(Uri uri, String key) {
        if (uri == null || TextUtils.isEmpty(key)) {
            return null;
        }

        return uri.getQueryParameter(key);
    }

    /**
     * 拼接URL的Parameter
     * Uri.Builder.appendQueryParameter()方法 会对 value 的值先进行URLEncode
     *
     * @param uri
     * @param key
     * @param value
     * @return
     */
    public static Uri addParameter(Uri uri, String key,
                                   String value) {
        if (uri == null) {
            // A null uri is returned unchanged; key and value are not checked.
            return uri;
        }

        uri = uri.buildUpon().appendQueryParameter(key, value)
                .build();

        return uri;
    }

    /**
     * 添加多个键值对
     *
     * @param uri
     * @param queries
     * @return
     */
    public static Uri addParameterMap(Uri uri, Map<String, String> queries) {
        if (uri == null) {
            return uri;
        }

        if (queries == null || queries.size() == 0) {
            return uri;
        }

        // Pairs are appended in the map's iteration order, so a HashMap gives no fixed order, and
        // a key already in the query is appended again rather than replaced.
        Iterator<Map.Entry<String, String>> it = queries.entrySet().iterator();
        Uri.Builder builder = uri.buildUpon();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }

        uri = builder.build();

        return uri;
    }

    private static String getAppPackageName(Context context) {
        if (context == null) {
            return null;
        }

        PackageManager manager = context.getPackageManager();
        PackageInfo info;
        String packageName = null;
        try {
            // Looks the package up by its own name and takes the name from the returned
            // PackageInfo; if the lookup throws NameNotFoundException, the error is printed and
            // null is returned.
            info = manager.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
            if (info != null) {
                packageName = info.packageName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return packageName;
    }

    public static String getCrossProcessAuthority(Context context) {
        if (context == null) {
            return null;
        }

        String packageName = getAppPackageName(context);

        if (!TextUtils.isEmpty(packageName)) {
            return "content://" + packageName + ".configuration/item";
        }

        return null;
    }
}
