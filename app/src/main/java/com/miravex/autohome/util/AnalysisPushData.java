/*
 * Recognises a push deep link in the launching activity's intent, but only before the main
 * activity has been initialised. For three scheme prefixes (club topic detail, article detail and
 * video detail), it forwards the link's query string to a plugin content URI through
 * PluginDataHelper.getData. It then rewrites the intent's data with ispush=1 appended and returns
 * true. Every other case returns false and leaves the intent unchanged.
 */
package com.miravex.autohome.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.calbedor.mainlib.common.helper.PluginDataHelper;

/**
 * 判断是否是推送数据
 */
public class AnalysisPushData {
    /**
     * 解析推送数据
     */
    public static boolean pretreatmentPushData(Activity activity) {

        // Once the main activity is initialised, no link is treated as push data here, even one
        // that matches a prefix.
        if (SysUtil.hasInitMainActivity()) {
            return false;
        }

        if (activity == null) {
            return false;
        }
        Intent intent = activity.getIntent();
        if (intent == null) {
            return false;
        }
        Uri uri = activity.getIntent().getData();
        if (uri == null) {
            return false;
        }

        String schemeUri = uri.toString();
        LogUtil.d("gxp", "schemeUri:" + schemeUri);
        if (schemeUri.startsWith("autohome://club/topicdetail")) {
            if (schemeUri.contains("?")) {
                String[] urlparts = schemeUri.split("\\?");
                // A link ending in '?' splits into a single part, because split drops trailing
                // empty strings. Such a link falls through and returns false.
                if (urlparts.length >= 2) {
                    String partData = urlparts[1];
                    // The club link forwards the query alone, with no istype value, unlike the two
                    // article cases below.
                    Uri webUri = Uri.parse("content://com.calbedor.main.club.topicdetail.push/getData?" + partData);
                    PluginDataHelper.getData(webUri.buildUpon()
                                                     .build());
                    Uri.Builder newuriBuilder = uri.buildUpon();
                    // appendQueryParameter adds to the existing query, so ...?id=5 becomes
                    // ...?id=5&ispush=1. An ispush already present is kept alongside the new one.
                    newuriBuilder.appendQueryParameter("ispush", "1");
                    intent.setData(newuriBuilder.build());
                    return true;
                }
            }
        } else if (schemeUri.startsWith("autohome://article/articledetail")) {
            if (schemeUri.contains("?")) {
                String[] urlparts = schemeUri.split("\\?");
                if (urlparts.length >= 2) {
                    String partData = urlparts[1];
                    // Article and video links share one content URI. They are told apart only by
                    // the istype value appended after the forwarded query.
                    Uri webUri = Uri.parse("content://com.calbedor.main.article.push/getData?" + partData + "&istype=articledetail");
                    PluginDataHelper.getData(webUri.buildUpon()
                                                     .build());
                    Uri.Builder newuriBuilder = uri.buildUpon();
                    newuriBuilder.appendQueryParameter("ispush", "1");
                    intent.setData(newuriBuilder.build());
                    return true;
                }
            }
        } else if (schemeUri.startsWith("autohome://article/videodetail")) {
            if (schemeUri.contains("?")) {
                String[] urlparts = schemeUri.split("\\?");
                if (urlparts.length >= 2) {
                    String partData = urlparts[1];
                    Uri webUri = Uri.parse("content://com.calbedor.main.article.push/getData?" + partData + "&istype=videodetail");
                    PluginDataHelper.getData(webUri.buildUpon()
                                                     .build());
                    Uri.Builder newuriBuilder = uri.buildUpon();
                    newuriBuilder.appendQueryParameter("ispush", "1");
                    intent.setData(newuriBuilder.build());
                    return true;
                }
            }
        }
        return false;
    }
}
