/*
 * Static helpers that open this browser activity from another activity, passing the address either
 * as a "url" extra or as the intent's data Uri.
 */
package com.calbedor.mainlib.business.ui.commonbrowser.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * 兼容浏览器
 */
public class CommBrowserCompatActivity extends CommBrowserActivity {

    /**
     * 根据url启动浏览器
     * @param activity activity
     * @param url url
     * @return true表示启动了浏览器（如url合法）
     */
    public static boolean invokeCompat(Activity activity, String url) {
        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
            invokeBrowser(activity, url);
            return true;
        } else {
            return false;
        }
    }

    public static void invokeBrowser(Activity activity, String url) {
        // A null activity or an empty url does nothing; unlike invokeCompat, no scheme check is
        // made and nothing is returned.
        if (activity != null && !TextUtils.isEmpty(url)) {
            Intent intent = new Intent(activity, CommBrowserCompatActivity.class);
            intent.putExtra("url", url);
            activity.startActivity(intent);
        }
    }

    /**
     * 使用scheme参数启动
     *
     * @param activity
     * @param url
     */
    public static void invokeBrowserByScheme(Activity activity, String url) {
        if(activity != null && !TextUtils.isEmpty(url)){
            Intent intent = new Intent(activity, CommBrowserCompatActivity.class);
            intent.setData(Uri.parse(url));
            activity.startActivity(intent);
        }
    }

}
