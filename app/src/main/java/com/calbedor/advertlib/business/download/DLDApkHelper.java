package com.calbedor.advertlib.business.download;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

/**
 * The apk helpers of the advert downloads. The names and hashes are advertsdk's
 * (advertsdk.common.web.download.DLDApkHelper); installing takes this package's task.
 */
public class DLDApkHelper {

    public static int hash(String tag) {
        return com.calbedor.advertsdk.common.web.download.DLDApkHelper.hash(tag);
    }

    public static String getPackageName(Context context, String apkFullName) {
        return com.calbedor.advertsdk.common.web.download.DLDApkHelper.getPackageName(context, apkFullName);
    }

    public static String findApkNameFromUrl(String url) {
        return com.calbedor.advertsdk.common.web.download.DLDApkHelper.findApkNameFromUrl(url);
    }

    public static String parseFileNameFromContentDisposition(String value) {
        return com.calbedor.advertsdk.common.web.download.DLDApkHelper.parseFileNameFromContentDisposition(value);
    }

    public static String makeDefaultApkNameFromUrl(String url) {
        return com.calbedor.advertsdk.common.web.download.DLDApkHelper.makeDefaultApkNameFromUrl(url);
    }

    /**
     * Hands the downloaded apk of task to the system installer.
     */
    public static void invokeInstall(Activity activity, DLDTaskDesc task) {
        if (activity == null || task == null || TextUtils.isEmpty(task.savePath)) {
            return;
        }
        Uri uri = com.calbedor.advertsdk.common.web.download.DLDApkHelper.getUriFromFile(activity, new File(task.savePath));
        if (uri == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
