package com.calbedor.mainlib.common.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.calbedor.commonlib.view.alert.AHCustomDialog;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.utils.SysUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 已装应用商店工具类
 *
 */
public class MarketUtil {

    private static final String TAG = "MarketUtil";
    /**
     * Set right after the dialog is shown and reset only in the two button handlers.
     */
    private static boolean isShowDialog = false;
    /**
     * Returns an empty list, never null, for a null context or when nothing resolves. There is one
     * entry per resolved activity, so a store with two matching activities is listed twice.
     */
    public static ArrayList<String> getInstalledMarketPkgs(Context context) {
        ArrayList<String> pkgs = new ArrayList<>();
        if (context == null) {
            return pkgs;
        }

        //用于获取手机内装有的应用商店包名列表
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> infos = pm.queryIntentActivities(intent, 0);

        if (infos == null || infos.size() == 0) {
            return pkgs;
        }

        final int size = infos.size();
        for (int i = 0; i < size; i++) {
            String pkgName = "";
            try {
                // A missing activityInfo is caught and leaves pkgName empty, so that entry is
                // skipped.
                pkgName = infos.get(i).activityInfo.packageName;
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!TextUtils.isEmpty(pkgName)) {
                pkgs.add(pkgName);
            }
        }
        return pkgs;
    }

    public static void showMarketDialog(final AppMarketListener appMarketListener) {

        LogUtil.i(TAG, "-------> showDialog");

        if (isShowDialog) {
            return;
        }

        // The dialog attaches to whichever activity UserHelper reports as current at call time.
        final Activity activity = UserHelper.getCurrentActivity();

        final AHCustomDialog customDialog = new AHCustomDialog(activity);
        customDialog.setTitle("更新提醒");
        customDialog.setMessage("请更新至最新版本，参与活动", Gravity.CENTER);
        customDialog.setCancelBtnOnClickListener(
                "取消",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customDialog.dismiss();
                        isShowDialog = false;
                        if (appMarketListener != null) {
                            appMarketListener.onAppMarket("Cancel", "");
                        }
                    }
                });
        customDialog.setOkBtnOnClickListener(
                "去更新",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customDialog.dismiss();
                        isShowDialog = false;
                        try {
                            // 三星手机未装应用商店时直接下载安装包
                            if (MIUIUtils.isSamsung() && MarketUtil.getInstalledMarketPkgs(activity).size() == 0) {
                                final String appName = "示例应用";
                                final String downloadUrl = "https://apps.example/download/app_m.apk";
                                SysUtil.downloadApk(activity, appName, downloadUrl);
                                if (appMarketListener != null) {
                                    appMarketListener.onAppMarket("Download", "");
                                }
                            } else {
                                Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                activity.startActivity(intent);
                            }

                            if (appMarketListener != null) {
                                appMarketListener.onAppMarket("Update", "");
                            }
                        } catch (ActivityNotFoundException anfe) {

                            final String appName = "示例应用";
                            final String downloadUrl = "https://apps.example/download/app_m.apk";
                            SysUtil.downloadApk(activity, appName, downloadUrl);
                            if (appMarketListener != null) {
                                appMarketListener.onAppMarket("Download", "");
                            }

                        }
                    }
                });
        customDialog.show();
        isShowDialog = true;
    }

    /**
     * type is one of the three listed strings; this class always passes "" for channel.
     */
    public static interface AppMarketListener {
        /**
         *
         * @param type "Download" | "Update" | "Cancel"
         */
        void onAppMarket(String type, String channel);
    }


}
