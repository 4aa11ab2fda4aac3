/*
 * Downloads a patch when it receives an intent carrying one specific action. It uses the same
 * hasPatchRunning flag as the job-based path, so a request is turned away while that flag is set.
 * onHandleIntent may raise process priority, claims the flag and calls downloadTinkerPatch. That
 * method's listener callbacks clear isDownloading, stop the service and finally call
 * PatchDownloadHelper.killHotfixProcess.
 */
package tinker.sample.android.hotfix;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import tinker.sample.android.util.LogUtil;

public class PatchDownloadService extends ThreadService {
    private static final String TAG = "yedr[TinkerPatchDownloadService]";
    /**
     * Passed to ServiceHelper.increasingPriority as the foreground notification id.
     */
    private static final int notificationId = -1339860256;
    private boolean isDownloading;

    public PatchDownloadService() {
        super("PatchDownloadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Priority is raised only below Android O; ServiceHelper itself also returns early on O
        // and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LogUtil.d(TAG + "===patch==== Don't  increase Service process Priority after Android 0！！！");
        } else {
            ServiceHelper.increasingPriority(this, notificationId);
        }
        // The priority step above runs even when the intent is null.
        if (intent == null) return;

        if(!PatchDownloadHelper.hasPatchRunning.compareAndSet(false, true)) {
            LogUtil.w(TAG, "hasPatchRunning, so Exit...");
            // When another download holds the flag and this service has nothing in flight, it
            // stops itself instead of idling.
            if(!isDownloading) stopSelf();
            return;
        }

        final String action = intent.getAction();
        LogUtil.v(TAG + "[onHandleIntent] Get action --> " + action + "; Param1 -->" + intent.getStringExtra("extra_param1"));

        // Any other action leaves the service without starting a download.
        if ("autohome.action.download.tinkerPatch".equals(action)) {
            downloadTinkerPatch(intent.getStringExtra("extra_param1"));
        }

    }

    /**
     * On Android O and above, creates a channel named PatchDownload with IMPORTANCE_NONE and
     * returns an empty notification bound to it. Below O it returns null.
     */
    private Notification createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "PatchDownload";
            NotificationChannel notificationChannel = new NotificationChannel(channelId, "other", NotificationManager.IMPORTANCE_NONE);
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(notificationChannel);
            Notification notification = new Notification.Builder(getApplicationContext(), channelId).build();
            return notification;
        }
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.w(TAG + "onDestroy");
    }

    private void downloadTinkerPatch(String stringExtra) {
        // Repeated requests while a fetch is in flight return here.
        if (isDownloading) {
            LogUtil.d(TAG, "downloadTinkerPatch is downloading now!");
            return;
        }

        isDownloading = true;
        LogUtil.d(TAG, "Begin downloadTinkerPatch......");

        HotFixManager.getInstance().isHotfixTest(stringExtra);

        HotFixManager.getInstance().fetchPatch(new PatchDownloadListener() {

            @Override
            public void onSucceed(String version) {
                handleDownloaded(true);
            }

            @Override
            public void onFailed(String version, String errorReason) {
                LogUtil.w(TAG, "onFailed, reason-->" + errorReason);
                handleDownloaded(false);
            }
        });
    }


    /**
     * Called from either listener callback. stopSelf is requested before killHotfixProcess runs as
     * the last step.
     */
    private void handleDownloaded(boolean isSucceed) {
        PatchDownloadHelper.testThreadAtService(TAG);
        isDownloading = false;
        stopSelf();
        LogUtil.d(TAG, "End downloadTinkerPatch, isSucceed-->" + isSucceed);
        PatchDownloadHelper.killHotfixProcess();
    }
}
