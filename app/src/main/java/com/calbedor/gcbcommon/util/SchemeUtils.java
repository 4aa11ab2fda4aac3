/*
 * Routes a URL string to a screen. Web URLs open in CommBrowserActivity, "rn" URLs are wrapped
 * into the rninsidebrowser route under the scheme from getScheme, and URLs already in that scheme
 * are launched as intents. Any other URL is ignored, and invoke and invokeForResult swallow every
 * Throwable, so a failed launch stays silent.
 */
package com.calbedor.gcbcommon.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.calbedor.mainlib.business.ui.commonbrowser.activity.CommBrowserActivity;
import com.calbedor.mainlib.common.util.IntentHelper;

import java.net.URLEncoder;

public class SchemeUtils {
    public static void invoke(Context context, String url) {
        try{
            if (TextUtils.isEmpty(url) || context == null) {
                return;
            }
            // The "http" prefix covers https too.
            if (url.startsWith("http")) {
                CommBrowserActivity.invoke(context, url);
            }else if(url.startsWith("rn")){
                // A URL starting with "rn:" is URL-encoded before it goes into the url query
                // parameter; one starting with "rn" but no colon is appended unencoded.
                if(url.startsWith("rn:"))url = encode(url);
                String scheme = getScheme()+"rninsidebrowser?url="+url;
                IntentHelper.invokeActivity(context, new Intent().setData(Uri.parse(scheme)));
            }else if(url.startsWith(getScheme())){
                IntentHelper.invokeActivity(context, new Intent().setData(Uri.parse(url)));
            }
        }catch (Throwable t){}
    }
    public static void invokeForResult(Activity context, String url, int requestCode) {
        try{
            if (TextUtils.isEmpty(url) || context == null) {
                return;
            }
            if (url.startsWith("http")) {
                // The browser case calls CommBrowserActivity.invoke and does not pass requestCode.
                CommBrowserActivity.invoke(context, url);
            }else if(url.startsWith("rn")){
                if(url.startsWith("rn:"))url = encode(url);
                String scheme = getScheme()+"rninsidebrowser?url="+url;
                IntentHelper.invokeActivityForResult(context, new Intent().setData(Uri.parse(scheme)),requestCode);
            }else if(url.startsWith(getScheme())){
                IntentHelper.invokeActivityForResult(context, new Intent().setData(Uri.parse(url)),requestCode);
            }
        }catch (Throwable t){}
    }

    public static void invokeRNActivity(Context context, String url) {
        if (TextUtils.isEmpty(url) || context == null) {
            return;
        }
        try{
            // Unlike invoke, this encodes the whole URL whatever its prefix and always uses the
            // rninsidebrowser route.
            url= URLEncoder.encode(url, "utf-8");
            String scheme = getScheme()+"rninsidebrowser?url="+url;
            IntentHelper.invokeActivity(context, new Intent().setData(Uri.parse(scheme)));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static String encode(String url) throws  Throwable{
        return URLEncoder.encode(url, "utf-8");
    }

    public static String getScheme() {
        return "autohome://";
    }
}
