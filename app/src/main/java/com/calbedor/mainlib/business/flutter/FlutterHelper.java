/*
 * Turns scheme URLs into Intents and fragments for flutter pages. FlutterSchemeUtils decides
 * whether a URL is a flutter scheme and splits it into a path and a query map. The path goes under
 * "url" and the map, wrapped in a SerializableMap, goes under "params", in Intent extras and
 * fragment arguments alike. URLs that are not flutter schemes pass through unchanged or go to
 * FragmentFactory as plain routes.
 */
package com.calbedor.mainlib.business.flutter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.calbedor.commontools.entity.SerializableMap;
import com.calbedor.framework.ui.FragmentFactory;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.mainlib.common.util.LogUtil;

import java.util.Map;

public class FlutterHelper {

    private static final String TAG = "FlutterHelper";
    protected static final String EXTRA_URL = "url";
    protected static final String EXTRA_PARAMS = "params";

    /**
     * Returns false for non-flutter schemes without starting anything. An Activity context starts
     * the page for a result with requestCode; any other context starts it plainly and ignores
     * requestCode.
     */
    private static boolean openFlutterPage(Context context, String flutterScheme, int requestCode) {
        if(!FlutterSchemeUtils.isFlutterScheme(flutterScheme)){
            return false;
        }
        Intent intent = buildFlutterIntent(null, flutterScheme);
        if (context instanceof Activity) {
            return IntentHelper.invokeActivityForResult((Activity) context, intent, requestCode);
        }
        return IntentHelper.invokeActivity(context, intent);
    }

    public static Intent rebuildFlutterIntent(Intent intent) {
        // A null intent, empty data or non-flutter data comes back as the same object, untouched.
        if(intent == null || TextUtils.isEmpty(intent.getDataString())){return intent;}
        String scheme = intent.getDataString();
        if(!FlutterSchemeUtils.isFlutterScheme(scheme)){
            return intent;
        }
        // Otherwise the same intent is changed in place and returned, keeping its other fields.
        return buildFlutterIntent(intent, scheme);
    }

    private static Intent buildFlutterIntent(Intent intent, String flutterScheme) {
        FlutterSchemeUtils.AutohomeScheme autohomeScheme = FlutterSchemeUtils.schemeToHostPagrams(flutterScheme);
        Uri uri = Uri.parse(flutterScheme);
        SerializableMap serializableMap = new SerializableMap();
        serializableMap.setMap((Map)autohomeScheme.querys);
        // A fresh Intent is created only when none is passed in, as openFlutterPage does.
        if (intent == null) {
            intent = new Intent();
        }
        intent.setData(uri).putExtra(EXTRA_URL, autohomeScheme.path).putExtra(EXTRA_PARAMS, serializableMap);
        LogUtil.d(TAG, "buildFlutterIntent(), formUrl:" + flutterScheme + "; toIntent:" + intent);
        return intent;
    }

    public static Fragment createFlutterFragment(String url){
        if(!FlutterSchemeUtils.isFlutterScheme(url)){
            // Non-flutter URLs are resolved by FragmentFactory with an empty Bundle.
            return FragmentFactory.createFragment(url, new Bundle());
        }else {
            FlutterSchemeUtils.AutohomeScheme autohomeScheme = FlutterSchemeUtils.schemeToHostPagrams(url);
            if(autohomeScheme == null){
                return null;
            }
            // All flutter URLs map to one fixed route string, with the parsed path and queries as
            // arguments; a parse that yields null makes the method return null.
            return FragmentFactory.createFragment("autohome://flutter", createFlutterFragmentArgs(autohomeScheme.path, (Map) autohomeScheme.querys));
        }
    }

    private static Bundle createFlutterFragmentArgs(String url, Map<String, String> params){
        Bundle args = new Bundle();
        SerializableMap serializableMap = new SerializableMap();
        serializableMap.setMap((Map)params);
        args.putString(EXTRA_URL, url);
        args.putSerializable(EXTRA_PARAMS, serializableMap);
        LogUtil.d(TAG, "[createFlutterFragmentArgs] url" + url + "; args:" + args.toString());
        return args;
    }

}
