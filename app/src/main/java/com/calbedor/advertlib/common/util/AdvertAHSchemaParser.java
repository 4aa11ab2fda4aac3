/*
 * Opens advert click targets. Strings starting with "http" go to an in-app browser route, and any
 * other scheme is launched as a plain view intent. Both paths start the intent through
 * IntentHelper.startActivity.
 */
package com.calbedor.advertlib.common.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.calbedor.mainlib.common.util.IntentHelper;

public class AdvertAHSchemaParser {

    public static boolean clickAction(Activity context,String schema){
        if(context==null || TextUtils.isEmpty(schema)){
            // A null activity or an empty schema still returns true. clickAction never returns
            // false, so callers cannot tell a skipped click from a launched one.
            return true;
        }
        // "https" addresses also match this prefix and take the browser path.
        if(schema.startsWith("http")){
            invokeBrowser(context,schema);
        }else{
            Uri uri = Uri.parse(schema);
            IntentHelper.startActivity(context,new Intent(Intent.ACTION_VIEW, uri));
        }
        return true;
    }

    public static void invokeBrowser(Activity context,String pageUrl) {
        // The target page goes into the encoded url query parameter, and showsharebtn=false turns
        // the share button off.
        Uri uri = Uri.parse("autohome://insidebrowser/").buildUpon()
                .appendQueryParameter("url", pageUrl)
                .appendQueryParameter("showsharebtn", "false")
                .build();
        Intent intent = new Intent();
        intent.setData(uri);
        IntentHelper.startActivity(context,intent);
    }

    @Deprecated
    public static void invokeAdvertBrowser(Activity context,String pageUrl) {
        Uri uri = Uri.parse(pageUrl);
        Intent intent = new Intent();
        intent.setData(uri);
        IntentHelper.startActivity(context,intent);
    }

}
