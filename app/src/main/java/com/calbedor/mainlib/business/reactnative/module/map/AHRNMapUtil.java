package com.calbedor.mainlib.business.reactnative.module.map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Opens a third-party map app at a location given as "lat,lng" (the form AHRNOuterMapModule
 * checks against "0,0").
 */
public class AHRNMapUtil {

    public static boolean checkMapAppIsExist(Context context, String packageName) {
        if (context == null || packageName == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void callBaiduMap(Activity activity, String location) {
        open(activity, "com.baidu.BaiduMap", "baidumap://map/marker?location=" + location
                + "&title=" + Uri.encode("目的地") + "&coord_type=gcj02&src=" + activity.getPackageName());
    }

    public static void callGaodeMap(Activity activity, String location) {
        String[] latLng = location.split(",");
        if (latLng.length < 2) {
            return;
        }
        open(activity, "com.autonavi.minimap", "androidamap://viewMap?sourceApplication=" + activity.getPackageName()
                + "&lat=" + latLng[0].trim() + "&lon=" + latLng[1].trim() + "&dev=0");
    }

    public static void callTengxunMap(Activity activity, String location) {
        open(activity, "com.tencent.map", "qqmap://map/marker?marker=coord:" + location
                + ";title:" + Uri.encode("目的地") + "&referer=" + activity.getPackageName());
    }

    private static void open(Activity activity, String packageName, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.setPackage(packageName);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
