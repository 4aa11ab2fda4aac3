/*
 * Receives plugin download broadcasts and applies them to the one load held in PluginLoadManager's
 * shared bean. A broadcast is acted on only when it has extras, a load is active and its package
 * name matches that load. It is then routed by event to a progress update, a success path or a
 * failure path. Success and failure set the bean's download status and choose UI by download type
 * (0 for a foreground load page, 1 for background). They then reset the manager. The exception is
 * a Wi-Fi-to-mobile failure during a foreground load, which keeps the state and asks the user
 * whether to continue.
 */
package com.calbedor.mainlib.business.pluginload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.calbedor.ahcrashanalysis.tracer.VisitPathTracer;
import com.calbedor.commonlib.view.alert.AHCustomDialog;
import com.calbedor.framework.core.PluginsInfo;
import com.calbedor.framework.data.ApkEntity;
import com.calbedor.mainlib.business.pluginload.bean.PluginLoadInfoBean;
import com.calbedor.mainlib.business.pluginload.statistic.DownloadResponseTimeReporter;
import com.calbedor.mainlib.business.pluginload.util.PluginLoadUtil;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.uikit.toast.AHUIToast;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class PluginDownloadReceiver extends BroadcastReceiver {
    public static final String KEY_DOWNLOAD_PLUGINS_PACKAGENAME = "KEY_DOWNLOAD_PLUGINS_PACKAGENAME";
    public static final String KEY_DOWNLOAD_PLUGINS_PROGRESS = "KEY_DOWNLOAD_PLUGINS_PROGRESS";
    public static final String KEY_DOWNLOAD_PLUGINS_FAILED_REASON = "KEY_DOWNLOAD_PLUGINS_FAILED_REASON";
    public static final String KEY_DOWNLOAD_PLUGINS_EVENT = "KEY_DOWNLOAD_PLUGINS_EVENT";
    public static final String EVENT_PLUGIN_INSTALLED = "EVENT_PLUGIN_INSTALLED";
    public static final String EVENT_PLUGIN_DOWNLOADING_PROGRESS = "EVENT_PLUGIN_DOWNLOADING_PROGRESS";
    public static final String EVENT_PLUGINFILE_DOWNLAOD_FAILED = "EVENT_PLUGINFILE_DOWNLAOD_FAILED";

    /**
     * Failure reason codes compared with the KEY_DOWNLOAD_PLUGINS_FAILED_REASON extra; onFailed
     * handles each one differently.
     */
    public static final String ERROR_PLUGIN_NOTEXIST = "4";
    public static final String ERROR_WIFI_2_MOBILE = "12";

    // AspectJ 织入的 onReceive 连接点，用于访问路径追踪
    private static final JoinPoint.StaticPart onReceiveJoinPoint;

    static {
        // Built once per class, so each onReceive only has to create the dynamic join point from
        // this static part.
        Factory factory = new Factory("PluginDownloadReceiver.java", PluginDownloadReceiver.class);
        onReceiveJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onReceive",
                        "com.calbedor.mainlib.business.pluginload.PluginDownloadReceiver",
                        "android.content.Context:android.content.Intent", "context:intent", "", "void"), 49);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Tracing runs before any filtering, so every broadcast is recorded. A tracer failure is
        // rethrown unchecked and stops handling.
        JoinPoint point = Factory.makeJP(onReceiveJoinPoint, this, this, context, intent);
        try {
            VisitPathTracer.aspectOf().onReceiverMethodOnReceive(point);
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }

        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }

        // Broadcasts with no active load, or for another package, are ignored because the shared
        // bean describes only one plugin.
        PluginLoadInfoBean loadInfo = PluginLoadManager.getInstance().mInfoBean;
        if (loadInfo == null) {
            return;
        }

        String packageName = bundle.getString(KEY_DOWNLOAD_PLUGINS_PACKAGENAME, "");
        if (!loadInfo.mPackageName.equals(packageName)) {
            return;
        }

        String event = bundle.getString(KEY_DOWNLOAD_PLUGINS_EVENT, "");
        if (EVENT_PLUGIN_DOWNLOADING_PROGRESS.equals(event)) {
            String progress = bundle.getString(KEY_DOWNLOAD_PLUGINS_PROGRESS, "");
            updateProgress(progress);
        } else if (EVENT_PLUGIN_INSTALLED.equals(event)) {
            onSuccess(context);
            DownloadResponseTimeReporter.onDownloadEnd(packageName,true);
        } else if (EVENT_PLUGINFILE_DOWNLAOD_FAILED.equals(event)) {
            String reason = bundle.getString(KEY_DOWNLOAD_PLUGINS_FAILED_REASON, "");
            // Mirrors the branch in onFailed that opens the mobile-data dialog and is computed
            // before onFailed runs. The activity check matches onWifi2Mobile, which shows nothing
            // without a load page, so in that case the failure is still reported below.
            boolean keptAlive = ERROR_WIFI_2_MOBILE.equals(reason) && loadInfo.mDownloadType == 0
                    && PluginLoadManager.getInstance().mLoadActivity != null;
            onFailed(context, reason);
            if (keptAlive) {
                return;
            }
            DownloadResponseTimeReporter.onDownloadEnd(packageName,false);
            // Not sent for the foreground Wi-Fi-to-mobile case, where onFailed only shows a dialog
            // and keeps the load alive; declining in that dialog sends it instead.
            PluginTransferInvokeActivity.sendPluginInfoResult(context, -99, "下载失败", -1, loadInfo.mPackageName);
        }
    }

    private void updateProgress(String progress) {
        // Empty and whitespace-only progress strings are both ignored, leaving the status and the
        // bar unchanged.
        if (TextUtils.isEmpty(progress) || TextUtils.isEmpty(progress.trim())) {
            return;
        }

        PluginLoadInfoBean loadInfo = PluginLoadManager.getInstance().mInfoBean;
        if (loadInfo == null) {
            return;
        }

        try {
            // The status is marked as downloading even for a background download, which then skips
            // the bar refresh.
            loadInfo.mDownloadStatus = 0;
            // 仅在加载页前台下载时刷新进度
            if (loadInfo.mDownloadType != 0) {
                return;
            }

            // 进度格式：百分比;速度;总大小
            String[] pgArray = progress.split(";");
            // For "45;1.5;20" this gives 45 percent, speed 1.5, total 20 and current 45 * 20 / 100
            // = 9.0, each then passed through formatNumber. A string that does not split into
            // exactly three parts skips parsing but still refreshes the bar.
            if (pgArray != null && pgArray.length == 3) {
                loadInfo.mProgressNumber = Integer.parseInt(pgArray[0]);
                loadInfo.mProgressSpeed = Double.parseDouble(pgArray[1]);
                loadInfo.mProgressTotalSize = Double.parseDouble(pgArray[2]);
                loadInfo.mProgressCurrentSize = loadInfo.mProgressNumber * loadInfo.mProgressTotalSize / 100;
                loadInfo.mProgressSpeed = PluginLoadUtil.formatNumber(loadInfo.mProgressSpeed);
                loadInfo.mProgressTotalSize = PluginLoadUtil.formatNumber(loadInfo.mProgressTotalSize);
                loadInfo.mProgressCurrentSize = PluginLoadUtil.formatNumber(loadInfo.mProgressCurrentSize);
            }

            PluginLoadUtil.updateLoadProgressBar();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onSuccess(Context context) {
        PluginLoadInfoBean loadInfo = PluginLoadManager.getInstance().mInfoBean;
        if (loadInfo == null) {
            return;
        }

        loadInfo.mDownloadStatus = 1;

        // A plugin-info request only wants the version back. It gets 200 with the installed
        // version, or version 0 when the entity is missing, not installed or not valid.
        if ("autohomeinside://getplugininfo".equals(loadInfo.mScheme)) {
            int version = 0;
            ApkEntity apkEntity = PluginsInfo.getInstance().getPluginInfo(loadInfo.mPackageName);
            if (apkEntity != null && apkEntity.isInstalled() && apkEntity.isValid()) {
                version = apkEntity.getVersion();
            }

            PluginTransferInvokeActivity.sendPluginInfoResult(context, 200, "下载完成", version, loadInfo.mPackageName);
            PluginLoadUtil.finishCurrentLoadActivity();
        } else if (loadInfo.mDownloadType == 0) {
            // A foreground load opens the plugin directly unless the app has gone to the
            // background; in that case a notification is shown instead.
            if (PluginLoadUtil.isApplicationBroughtToBackground(context)) {
                PluginLoadUtil.showInstallSucNotify(context, loadInfo.mScheme, "插件下载成功");
            } else {
                PluginLoadUtil.openPlugin(context, loadInfo.mScheme, loadInfo.mBundle);
            }
            PluginLoadUtil.finishCurrentLoadActivity();
        } else if (loadInfo.mDownloadType == 1) {
            PluginLoadUtil.showInstallSucNotify(context, loadInfo.mScheme, "插件下载成功");
        }

        // Runs for every download type, including types other than 0 and 1, which get no UI.
        PluginLoadManager.getInstance().reset();
    }

    private void onFailed(Context context, String reason) {
        PluginLoadInfoBean loadInfo = PluginLoadManager.getInstance().mInfoBean;
        if (loadInfo == null) {
            return;
        }

        loadInfo.mDownloadStatus = 2;

        // Reason "12" gets the dialog only for a foreground load. For a background load it falls
        // through to the generic failure toast.
        if (ERROR_PLUGIN_NOTEXIST.equals(reason)) {
            Toast.makeText(context, "您的系统版本过低，暂不支持此功能", Toast.LENGTH_LONG).show();
        } else if (ERROR_WIFI_2_MOBILE.equals(reason) && loadInfo.mDownloadType == 0) {
            onWifi2Mobile(context, loadInfo);
            // Returns before closing the page and resetting, so the bean and the load activity
            // stay in place for the continue button.
            return;
        } else {
            AHUIToast.makeTopIconText(AHBaseApplication.getContext(), 2,
                    "插件下载失败", "", 0);
        }

        if (loadInfo.mDownloadType == 0) {
            PluginLoadUtil.finishCurrentLoadActivity();
        }

        PluginLoadManager.getInstance().reset();
    }

    private void onWifi2Mobile(Context context, final PluginLoadInfoBean loadInfo) {
        // The dialog is hosted by the registered load activity rather than the receiver's context.
        // With no load page open, it returns without showing anything.
        Context c = PluginLoadManager.getInstance().mLoadActivity;
        if (c == null) {
            return;
        }

        final Context currentContext = c;
        AHCustomDialog.showOKAndCancelDialog(
                currentContext,
                loadInfo.mMobileDialogTitle,
                loadInfo.mMobileDialogDesc,
                "继续下载",
                new View.OnClickListener() {
                    // Continuing restarts the download service with the bean left as it was before
                    // the failure.
                    @Override
                    public void onClick(View v) {
                        // 继续下载
                        PluginLoadUtil.startDownService(currentContext);
                    }
                },
                "暂不下载",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Declining does the reporting that onReceive skipped for this case. It
                        // ends timing as failed, sends the -99 result, closes the page and resets
                        // the manager.
                        DownloadResponseTimeReporter.onDownloadEnd(loadInfo.mPackageName,false);
                        PluginTransferInvokeActivity.sendPluginInfoResult(currentContext, -99, "下载失败", -1, loadInfo.mPackageName);
                        PluginLoadUtil.finishCurrentLoadActivity();
                        PluginLoadManager.getInstance().reset();
                    }
                });
    }
}
