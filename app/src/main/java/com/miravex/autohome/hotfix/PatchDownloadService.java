/*
 * Downloads a hotfix patch when it receives an intent with action
 * "autohome.action.download.tinkerPatch". It shares the PatchDownloadHelper.hasPatchRunning flag
 * with the job-based path, so only one download is claimed at a time. Below Android O,
 * onHandleIntent first raises the process priority; it then claims the flag and starts
 * HotFixManager.fetchPatch. Either listener outcome ends in handleDownloaded, which clears the
 * download mark, stops the service and calls PatchDownloadHelper.killHotfixProcess.
 */
package com.miravex.autohome.hotfix;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.calbedor.framework.tools.L;
import com.calbedor.lvsupportlib.utils.LvLog;
import com.miravex.autohome.plugin.ServiceHelper;
import com.miravex.autohome.plugin.ThreadService;
import com.miravex.autohome.util.LogUtil;

public class PatchDownloadService extends ThreadService {
    private static final String TAG = "yedr[TinkerPatchDownloadService]";

    private final static int notificationId = -1339860256;

    /**
     * True from the start of fetchPatch until its listener reports back; onHandleIntent reads it
     * so a running download in this service is not stopped.
     */
    private boolean isDownloading;

    public PatchDownloadService() {
        super("PatchDownloadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android O 及以上不再提高 service 进程优先级
            L.d(TAG + "===patch==== Don't  increase Service process Priority after Android 0！！！");
        } else {
            // The boost runs for every intent below Android O, including a null one, because it
            // comes before the null check.
            ServiceHelper.increasingPriority(this, notificationId);
        }

        if (intent == null) {
            return;
        }

        // When the flag is already held, the service stops itself only if it is not downloading,
        // since stopSelf would otherwise end this service while its own fetch is still
        // outstanding.
        if (!PatchDownloadHelper.hasPatchRunning.compareAndSet(false, true)) {
            LvLog.w(TAG, "hasPatchRunning, so Exit...");
            if (!isDownloading) {
                stopSelf();
            }
            return;
        }
        // The flag is set above, before the action is checked, so it stays set for any action,
        // including one that matches nothing below.
        String action = intent.getAction();
        L.v(TAG + "[onHandleIntent] Get action --> "
                + action +"; Param1 -->" + intent.getStringExtra("extra_param1"));

        if ("autohome.action.download.tinkerPatch".equals(action)) {
            downloadTinkerPatch(intent.getStringExtra("extra_param1"));
        }
    }

    private Notification createNotificationChannel() {

        NotificationChannel channel = new NotificationChannel("PatchDownload", "other",
                NotificationManager.IMPORTANCE_NONE);

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(channel);

        Notification.Builder builder = new Notification.Builder(getApplicationContext(), "PatchDownload");
        return builder.build();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        L.w(TAG + "onDestroy");
    }

    private void downloadTinkerPatch(String stringExtra) {

        // A second request while a fetch is outstanding is dropped without another fetch.
        if (isDownloading) {
            LogUtil.d(TAG, "downloadTinkerPatch is downloading now!");
            return;
        }
        isDownloading = true;
        LogUtil.d(TAG, "Begin downloadTinkerPatch......");

        HotFixManager.getInstance().isHotfixTest(stringExtra);
        HotFixManager.getInstance().fetchPatch(new PatchDownloadListener() {
            @Override
            public void onSucceed(String msg) {
                handleDownloaded(true);
            }

            @Override
            public void onFailed(String msg, String throwable) {
                LogUtil.w(TAG, "onFailed, reason-->" + throwable);
                handleDownloaded(false);
            }
        });
    }

    private void handleDownloaded(boolean isSucceed) {

        PatchDownloadHelper.testThreadAtService(TAG);

        isDownloading = false;
        // stopSelf runs before killHotfixProcess, on success and on failure alike.
        stopSelf();

        LogUtil.d(TAG, "End downloadTinkerPatch, isSucceed-->" + isSucceed);
        PatchDownloadHelper.killHotfixProcess();
    }

}
