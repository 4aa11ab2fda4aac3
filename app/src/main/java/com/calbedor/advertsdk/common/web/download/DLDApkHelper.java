/*
 * Static helpers for downloaded APK files: naming them from a URL, a Content-Disposition value or
 * a hash, opening the system installer for a finished task, and reading package details.
 * invokeInstall takes a task whose saved file exists and registers it with AdvertUIManager's
 * install receiver. It then either hands the file to the configured permission bridge or starts an
 * install intent built from getUriFromFile. The remaining methods stand alone and return null or
 * false when their input is empty or cannot be parsed.
 */
package com.calbedor.advertsdk.common.web.download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.calbedor.advertsdk.common.util.AdvertSDKConfig;
import com.calbedor.advertsdk.common.util.IPermissionBridge;
import com.calbedor.advertsdk.common.util.IPermissionCallback;
import com.calbedor.advertsdk.common.util.L;

import java.io.File;
import java.net.URLDecoder;
import java.util.List;

public class DLDApkHelper {

    /**
     * 根据URL生成APK文件名
     */
    public static String makeDefaultApkNameFromUrl(String url) {
        // This is the fallback name when none can be found. For example, "ab" hashes to 97*31+98 =
        // 3105, giving "Download3105.apk".
        return "Download" + hash(url) + ".apk";
    }

    /**
     * 从URL中截取以.apk结尾的文件名
     */
    public static String findApkNameFromUrl(String url) {
        String fileName = null;
        if (url == null) {
            return null;
        }
        try {
            // A malformed percent escape makes decode throw IllegalArgumentException, and the
            // method returns null.
            url = URLDecoder.decode(url);
        } catch (IllegalArgumentException e) {
            return null;
        }
        // Only URLs that start with http are searched; any other value yields null.
        if (url != null && url.startsWith("http")) {
            int indexOfApk = url.lastIndexOf(".apk");
            if (indexOfApk > 0) {
                int lastIndexOfLine = indexOfApk - 1;
                while (lastIndexOfLine > 0) {
                    char c = url.charAt(lastIndexOfLine);
                    if ('/' == c || '=' == c || '?' == c || ':' == c) {
                        int start = lastIndexOfLine + 1;
                        if (start < indexOfApk) {
                            fileName = url.substring(start, indexOfApk +
                                    ".apk".length());
                        }
                        break;
                    }
                    lastIndexOfLine--;
                }
            }
        }
        return fileName;
    }

    public static String parseFileNameFromContentDisposition(String value) {
        String fileName = null;
        if (!TextUtils.isEmpty(value)) {
            final String perchFilename="filename*=";
            // The "filename*=" form is checked before plain "filename=", and everything after the
            // key up to the end of the value is taken.
            int indexOf = value.indexOf(perchFilename);
            if(indexOf>0){
                int start = indexOf + perchFilename.length();
                fileName = value.substring(start, value.length());
            }else {
                String filePre = "filename=";
                indexOf = value.indexOf(filePre);
                if (indexOf > 0) {
                    int start = indexOf + filePre.length();
                    fileName =value.substring(start, value.length());
                }
            }
        }
        // For "attachment; filename*=UTF-8''my app.apk", the cut gives "UTF-8''my app.apk".
        // Removing spaces, quotes and the charset prefix then leaves "myapp.apk".
        if(!TextUtils.isEmpty(fileName)){
            //去除空格
            fileName = fileName.replaceAll(" ", "");
            //去除引号
            fileName = fileName.replaceAll("\"", "");
            //去除头去掉编码=
            fileName=fileName.replaceAll("UTF-8\'\'","");
            fileName=fileName.replaceAll("utf-8\'\'","");
            //只保留文件名部分，去除路径
            fileName = stripDirectory(fileName);
        }
        return fileName;
    }

    /**
     * Keeps only the part after the last slash or backslash, so "dir\sub/app.apk" gives "app.apk".
     * A bare "." or ".." gives null, so the result never names a directory.
     */
    private static String stripDirectory(String name) {
        int index = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        if (index >= 0) {
            name = name.substring(index + 1);
        }
        if (".".equals(name) || "..".equals(name)) {
            return null;
        }
        return name;
    }

    /**
     * A string hash with multiplier 31 where overflow wraps around; the mask clears the sign bit
     * so the result is never negative, and null gives 0.
     */
    public static int hash(String tag) {
        int hashCode = 0;
        if(tag != null){
            for (int i = 0; i < tag.length(); i++) {
                hashCode = (hashCode * 31 + tag.charAt(i));
            }
        }
        return hashCode&0x7fffffff;
    }

    /**
     * 第一步:调用系统工具把apk安装
     *
     */
    public static void invokeInstall(final DLDTaskDesc task) {
        // Uses the activity currently in front and the permission bridge from AdvertSDKConfig.
        final Activity activity = AdvertSDKConfig.getCurrentActivity();
        invokeInstall(activity,task,AdvertSDKConfig.sIPermissionBridge);
    }

    public static void invokeInstall(Activity activity, DLDTaskDesc task,IPermissionBridge permissionBridge) {
        if (activity != null && task != null) {
            // Both the save path and the package name are required; the install receiver matches
            // on the package name.
            if (TextUtils.isEmpty(task.savePath) || TextUtils.isEmpty(task.packageName)) {
                return;
            }
            // The receiver is given the result of clone(), not the task that was passed in.
            final DLDTaskDesc copyDesc = task.clone();
            File file = new File(copyDesc.savePath);
            if (file != null && file.exists()) {
                //给package注册接收广播
                AdvertUIManager.getInstance().registerAppInstallListener(copyDesc);
                // With a bridge present, the bridge receives the activity and the file, and these
                // callbacks only log the user's choice.
                if (permissionBridge != null){
                    permissionBridge.requestPermission(activity, new IPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permission) {
                            L.d("用户授权apk安装");
                        }

                        @Override
                        public void onDenied(List<String> permission) {
                            L.d("用户拒绝授权apk安装");
                        }
                    },file);
                }else{
                    Uri uriInstall = getUriFromFile(activity, file);
                    // getUriFromFile returns null on failure, and in that case no installer is
                    // started.
                    if (uriInstall != null) {
                        Intent intent = new Intent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setDataAndType(uriInstall, "application/vnd.android.package-archive");
                        // From API 24, the installer needs the read grant to open the content URI.
                        if (Build.VERSION.SDK_INT >= 24) {
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //7.0
                        }
                        activity.startActivity(intent);
                    }
                }
            }
        }
    }

    public static Uri getUriFromFile(Context context, File file) {
        Uri result = null;
        try {
            if (Build.VERSION.SDK_INT >= 24) {
                final String AdvertFileProvider = AdvertSDKConfig.sPkgName + ".ad_apk_provider";
                result = FileProvider.getUriForFile(context, AdvertFileProvider, file);
            } else {
                result = Uri.fromFile(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 通过解析APK获取包名
     * @param context 上下文
     * @param apkFullName APK文件路径
     * @return 包名，解析失败为null
     */
    public static String getPackageName(Context context,String apkFullName) {
        String packageName=null;
        if (!TextUtils.isEmpty(apkFullName)){
            PackageManager packageManager =context.getPackageManager();
            // getPackageArchiveInfo parses the APK file on disk without installing it, and returns
            // null for a file it cannot read.
            PackageInfo packageInfo = packageManager.getPackageArchiveInfo(apkFullName,PackageManager.GET_ACTIVITIES);
            if (packageInfo!=null && packageInfo.applicationInfo !=null){
                packageName=packageInfo.applicationInfo.packageName;
            }
        }

        L.d("ad_pv","get package name:"+packageName);
        return packageName;
    }

    /**
     * 通过解析APK获取版本名
     * @param context 上下文
     * @param apkFullName APK文件路径
     * @return 版本名，解析失败为null
     */
    public static String getVersionName(Context context, String apkFullName) {
        String versionName = null;
        if (!TextUtils.isEmpty(apkFullName)) {
            PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(apkFullName, 0);
            if (packageInfo != null) {
                versionName = packageInfo.versionName;
            }
        }
        return versionName;
    }

    /**
     * 检测应用是否已经安装
     * @param context 上下文
     * @param packageName 包名
     * @return 是否已安装
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        boolean installed = false;
        try {
            // getPackageInfo throws NameNotFoundException when the package is not installed, which
            // leaves the result false.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            if (packageInfo != null) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return installed;
    }
}
