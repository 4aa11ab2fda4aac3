/*
 * Opens an ad click target: http(s) URLs go to an in-app browser page addressed by a custom-scheme
 * URI, and anything else is fired as an ACTION_VIEW intent.
 */
package com.calbedor.platform.player.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * 广告link click
 */

public class AdvertAHSchemaParser {


    public static boolean clickAction(Activity context, String clickUrl) {

        // A null activity or empty URL does nothing, yet the method still returns true, as it does
        // for every input.
        if (context != null && !TextUtils.isEmpty(clickUrl)) {
            // The prefix test also matches https URLs.
            if (clickUrl.startsWith("http")) {
                // 跳转到内置浏览器
               invokeBrowser(context, clickUrl);
            } else {
                Uri uri = Uri.parse(clickUrl);
                // 跳转到app内部其他页面
                try {
                    // When no installed app handles the URI, the exception is swallowed and the
                    // click still counts as handled.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (ActivityNotFoundException e) {
                    // no installed app handles this scheme
                }
            }
        }

        return true;
    }

    // 跳转到内置浏览器
    public static void invokeBrowser(Activity context, String clickUrl) {
        // The target URL travels as an encoded "url" query parameter, and "showsharebtn" is fixed
        // to false.
        Uri uri = Uri.parse("autohome://insidebrowser/").buildUpon()
                .appendQueryParameter("url", clickUrl)
                .appendQueryParameter("showsharebtn", "false")
                .build();

        Intent intent = new Intent();
        intent.setData(uri);
        context.startActivity(intent);
    }


    /**
     * 直接用intent Uri跳转
     */
    @Deprecated
    public static void invokeAdvertBrowser(Activity context, String clickUrl) {
        Uri uri = Uri.parse(clickUrl);

        Intent intent = new Intent();
        intent.setData(uri);
        context.startActivity(intent);

    }


}
