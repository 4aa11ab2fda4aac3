/*
 * Helpers around plugin loading that read shared state from PluginLoadManager: its current loading
 * activity and its current info bean. openPlugin starts the plugin's scheme as a view intent,
 * preferring the loading activity as the context. updateLoadProgressBar and
 * finishCurrentLoadActivity act on that activity only if it exists. The download itself is handed
 * to a PluginLoader, which must be registered through setPluginLoader before startDownService is
 * called; without one, only an error log is sent. The class also posts a notification that opens a
 * scheme link when tapped, and rounds numbers to two decimals.
 */
package com.calbedor.mainlib.business.pluginload.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.calbedor.commontools.android.BackgroundUtils;
import com.calbedor.commontools.android.graphics.AHBitmapFactory;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.pluginload.PluginLoadActivity;
import com.calbedor.mainlib.business.pluginload.PluginLoadManager;
import com.calbedor.mainlib.business.pluginload.view.PluginProgressBar;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.miravex.autohome.ahlogreportsystem.template.TemplateReport;

import java.text.DecimalFormat;

public class PluginLoadUtil {

    public static final String ACTION_DOWNLOAD_PLUGINS = "autohome.action.download.plugins";
    private static final String EXTRA_PARAM1 = "extra_param1";
    /**
     * Static, so one loader serves the whole process, and a later setPluginLoader call replaces
     * the earlier one.
     */
    private static PluginLoader mPluginLoader;

    @Deprecated
    public static void openPlugin(Context context, String scheme) {
        openPlugin(context, scheme, null);
    }

    public static void openPlugin(Context context, String scheme, Bundle bundle) {
        if (context == null || TextUtils.isEmpty(scheme)) {
            return;
        }

        // 加载页存在时优先使用加载页作为context
        if (PluginLoadManager.getInstance().mLoadActivity != null) {
            context = PluginLoadManager.getInstance().mLoadActivity;
        }

        // This check comes after the swap to the loading activity. A Service or Application
        // context therefore opens nothing unless a loading activity is alive.
        if (!(context instanceof Activity)) {
            return;
        }

        // The scheme becomes the intent data and the Bundle entries become extras. The launch
        // itself goes through IntentHelper.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(scheme));
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        IntentHelper.startActivity(context, intent);
    }

    /**
     * 判断当前app是否在后台
     */
    public static boolean isApplicationBroughtToBackground(final Context context) {
        if (context == null) {
            return false;
        }
        // A null context counts as foreground, so the method returns false.
        return !BackgroundUtils.isForeground(context, context.getPackageName());
    }

    /**
     * progressbar设置数据以及刷新ui
     */
    public static void updateLoadProgressBar() {
        PluginLoadActivity loadActivity = PluginLoadManager.getInstance().mLoadActivity;
        // Does nothing when there is no loading activity or its progress bar is unset. Otherwise
        // the bar redraws from the manager's current info bean.
        final PluginProgressBar progressbar = loadActivity != null ? loadActivity.mPluginProgressBar : null;
        if (progressbar == null) {
            return;
        }
        progressbar.bindData(PluginLoadManager.getInstance().mInfoBean);
    }

    /**
     * 关闭页面
     */
    public static void finishCurrentLoadActivity() {
        PluginLoadActivity loadActivity = PluginLoadManager.getInstance().mLoadActivity;
        if (loadActivity != null) {
            loadActivity.finish();
        }
    }

    /**
     * 展示安装完成通知栏
     */
    public static void showInstallSucNotify(Context context, String menuClub, String text) {
        if (context == null || TextUtils.isEmpty(menuClub)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // setPackage keeps the intent inside this app. FLAG_ACTIVITY_NEW_TASK is needed because
        // the notification starts the activity outside any existing task, and EXCLUDE_FROM_RECENTS
        // hides that task from the recents list.
        intent.setPackage(context.getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.setData(Uri.parse(menuClub));

        // Request code 0 with FLAG_UPDATE_CURRENT means each call updates the same pending intent
        // with the new data rather than creating another.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Notification id 0 is used every time, so each new install notice replaces the previous
        // one.
        showNotification(context, contentIntent, 0, text);
    }

    @SuppressLint("NewApi")
    private static void showNotification(Context context, PendingIntent contentIntent, int lableResource, String content) {
        Bitmap bitmap = AHBitmapFactory.decodeResource(context.getResources(), R.drawable.ahlib_logo_180_180);
        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);


        // "other" is the channel id. On Android 8 and later, the notification is shown only if a
        // channel with that id is registered.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "other")
                .setContentTitle("汽车之家")
                .setContentText(content)
                .setTicker(content)
                .setSmallIcon(R.drawable.ahlib_common_toast_icon_success)
                .setLargeIcon(bitmap)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setAutoCancel(true)
                .setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE)
                .setContentIntent(contentIntent);

        Notification notification = builder.build();
        manager.notify(lableResource, notification);
    }

    /**
     * 保留两位小数
     */
    public static Double formatNumber(double value) {
        // If the formatted text fails to parse, for example where the locale uses a comma as the
        // decimal separator, the exception is caught and the unrounded input is returned.
        try {
            // DecimalFormat rounds half-even by default: 3.14159 gives "3.14", and 0.5 gives
            // ".50", which parses back to 0.5.
            DecimalFormat df = new DecimalFormat("#.00");
            String temp = df.format(value);
            if (!TextUtils.isEmpty(temp)) {
                value = Double.parseDouble(temp);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return value;
    }


    /**
     * 下载插件
     */
    public static void startDownService(Context context) {
        if (context == null) {
            return;
        }
        if (mPluginLoader != null) {
            // Passes the action string and the package from PluginLoadManager's current info bean
            // to the loader, so that bean must be set before this call.
            mPluginLoader.onDownloadPlugin(context, ACTION_DOWNLOAD_PLUGINS, PluginLoadManager.getInstance().mInfoBean.mPackageName);
        } else {
            onDownloadError("mPluginLoader == null");
        }
    }


    public static void onDownloadError(String error) {
        try {
            // Reports the error text with an empty detail. Any failure while logging is caught, so
            // callers are never interrupted.
            TemplateReport.generalTempReportLog(132000, 132413, error, "");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void setPluginLoader(PluginLoader pluginLoader) {
        mPluginLoader = pluginLoader;
    }

    /**
     * Registered through setPluginLoader. onDownloadPlugin receives the context,
     * ACTION_DOWNLOAD_PLUGINS and the package to fetch.
     */
    public interface PluginLoader {
        public void onDownloadPlugin(Context context, String action, String packageName);
    }
}
