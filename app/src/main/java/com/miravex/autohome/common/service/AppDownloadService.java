/*
 * Downloads recommended APKs in the background, shows progress in notifications, and installs or
 * launches them. onStartCommand either starts a DownloadThread for an entity extra or handles a
 * launch/install request that the finished notification sends back to the service. Each worker
 * registers in the threads map under its download URL, then reports to the main-thread handler
 * through what codes: 1 start, 2 done, 3 progress, 4 failure. The handler redraws the notification
 * and removes finished or failed workers from the map. The service stops itself whenever the map
 * becomes empty.
 */
package com.miravex.autohome.common.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.miravex.autohome.R;
import com.miravex.autohome.business.user.owner.bean.AppRecommandEntity;
import com.miravex.autohome.common.util.DiskUtil;
import com.miravex.autohome.common.util.FileUtil;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.SysUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class AppDownloadService extends Service {
    private NotificationManager notificationManager;
    /**
     * Running downloads keyed by download URL; a key's presence is what blocks a second download
     * of the same URL. Workers never touch this map themselves, and every put and remove shown
     * runs from onStartCommand, the handler or onDestroy.
     */
    private Map<String, DownloadThread> threads;
    /**
     * Static, so the counter keeps rising across service instances in the same process; each
     * download takes the next value, the first being 55556, and uses it as both notification id
     * and PendingIntent request code.
     */
    private static int baseNotificationCode = 55555;

    public AppDownloadService() {
        threads = new HashMap<String, DownloadThread>();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null) {
            // A download request and a launch/install request are handled independently, so a
            // single intent may carry both.
            AppRecommandEntity appEntity = (AppRecommandEntity) intent.getSerializableExtra("bundle_app_entity");
            if (appEntity != null && !TextUtils.isEmpty(appEntity.getDownUrl())) {
                boolean isRunning = threads.containsKey(appEntity.getDownUrl());
                if (!isRunning) {
                    doDownload(appEntity);
                } else {
                    Toast.makeText(getApplicationContext(), "正在下载", Toast.LENGTH_SHORT).show();
                }
            }

            String pName = intent.getStringExtra("bundle_package_name");
            String pVersion = intent.getStringExtra("bundle_version_name");
            String pUrl = intent.getStringExtra("bundle_download_url");
            boolean isLaunch = intent.getBooleanExtra("bundle_launch_enabled", true);
            // Ignored while the same URL is still downloading, so a tap on a stale notification
            // cannot install a partly written file.
            if (!TextUtils.isEmpty(pName) && !TextUtils.isEmpty(pUrl) && !threads.containsKey(pUrl)) {

                if (isLaunch) {
                    // Installs from the saved file only when launchApp reports failure; with
                    // launching disabled the file is installed directly.
                    if (!SysUtil.launchApp(getApplicationContext(), pName, pVersion)) {
                        File file = getApkFile(pName);
                        if (file != null && file.exists()) {
                            SysUtil.install(getApplicationContext(), Uri.fromFile(file));
                        }
                    }
                } else {
                    File file = getApkFile(pName);
                    if (file != null && file.exists()) {
                        SysUtil.install(getApplicationContext(), Uri.fromFile(file));
                    }
                }
            }

            // Stops the service at once if no download was started, for example after an
            // install-only request or a duplicate request.
            if (threads.size() == 0) {
                stopSelf();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        if (threads.size() > 0) {
            // Iterates over a copy because doCancel removes the entry from threads, which would
            // break iteration over the live map.
            for (Map.Entry<String, DownloadThread> en : new HashMap<String, DownloadThread>(threads).entrySet()) {
                en.getValue().doCancel();
            }
        }
        super.onDestroy();
    }

    private class DownloadThread extends Thread {
        private AppRecommandEntity appEntity;
        private int notificationCode;
        private Notification notification;
        private Bitmap icon;
        /**
         * Volatile because the main thread sets it through doCancel while the worker reads it in
         * its read loop.
         */
        private volatile boolean isCancel;

        public DownloadThread(AppRecommandEntity entity, int code) {
            this.appEntity = entity;
            this.notificationCode = code;
        }

        public void setNotification(Notification notification) {
            this.notification = notification;
        }

        public Notification getNotification() {
            return notification;
        }

        public int getNotificationCode() {
            return notificationCode;
        }

        public AppRecommandEntity getAppEntity() {
            return appEntity;
        }

        public Bitmap getIcon() {
            return icon;
        }

        @Override
        public void run() {
            // Reuses a cached icon file when present and falls back to a bundled drawable when the
            // file is missing or cannot be opened.
            File iconFile = FileUtil.getBitmapFile(appEntity.getIconUrl());
            if (iconFile != null && iconFile.exists()) {
                try {
                    FileInputStream fis = new FileInputStream(iconFile);
                    try {
                        icon = BitmapFactory.decodeStream(fis);
                    } finally {
                        try {
                            fis.close();
                        } catch (IOException e) {
                            LogUtil.e("AppDownloadService", e.toString());
                        }
                    }
                } catch (FileNotFoundException e) {
                    LogUtil.e("AppDownloadService", e.toString());
                    icon = BitmapFactory.decodeResource(getResources(), 2130837885);
                }
            } else {
                icon = BitmapFactory.decodeResource(getResources(), 2130837885);
            }
            // Message 1 makes the handler create and show this download's notification, and every
            // later message refers to that notification.
            sendMessage(1, 0, 0, appEntity.getDownUrl());
            long length = 0;
            double m = 0;
            HttpClient client = new DefaultHttpClient();
            HttpGet get = new HttpGet(appEntity.getDownUrl().trim());
            InputStream is = null;
            FileOutputStream fileOutputStream = null;
            try {
                HttpResponse response = client.execute(get);
                HttpEntity entity = response.getEntity();
                // A negative length is possible when the size is unknown, which the completion
                // check below treats as success.
                length = entity.getContentLength();
                is = entity.getContent();
                int count = 0;
                // A cancel before any byte is read skips writing, leaving count at 0.
                if (is != null && !isCancel) {
                    // The APK is saved under the entity's app URL scheme, the same name that
                    // completeNotification later sends back as the package name, so onStartCommand
                    // finds this file again.
                    File file = getApkFile(appEntity.getAppUrlScheme());
                    if (file == null) {
                        throw new FileNotFoundException(String.valueOf(appEntity.getAppUrlScheme()));
                    }
                    fileOutputStream = new FileOutputStream(file);
                    byte[] buf = new byte[1024];
                    // Progress 0 switches the notification bar from indeterminate to a determinate
                    // bar.
                    sendMessage(3, 0, 0, appEntity.getDownUrl());
                    int ch;
                    while ((ch = is.read(buf)) != -1 && !isCancel) {
                        fileOutputStream.write(buf, 0, ch);
                        count += ch;
                        // report progress about every 10%
                        if (count * 1.0 / length >= m) {
                            m += 0.1;
                            int progress = (int) (count * 100.0 / length);
                            sendMessage(3, progress, 0, appEntity.getDownUrl());
                        }
                    }
                }
                // A known length that differs from the bytes received, such as after a cancel or a
                // short stream, counts as failure. An unknown length (-1) always counts as
                // complete.
                if (length >= 0 && length != count) {
                    sendMessage(4, 0, 0, appEntity.getDownUrl());
                } else {
                    sendMessage(2, 0, 0, appEntity.getDownUrl());
                }
                if (fileOutputStream != null) {
                    fileOutputStream.flush();
                    fileOutputStream.close();
                }
            } catch (Exception e) {
                // Any error, including a missing target file, is reported as message 4 so the
                // handler removes the notification and the map entry.
                sendMessage(4, 0, 0, appEntity.getDownUrl());
                LogUtil.e("AppDownloadService", e.toString());
            } finally {
                try {
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                    LogUtil.e("AppDownloadService", e.toString());
                }
                // Releases the HTTP client's connections whether the download succeeded, failed or
                // was cancelled.
                client.getConnectionManager().shutdown();
            }
        }

        /**
         * Read by the handler so that a completion message is not acted on if the worker was
         * cancelled.
         */
        public boolean isCancel() {
            return isCancel;
        }

        // the thread is only started through doStart()
        @Override
        public synchronized void start() {
        }

        public void doStart() {
            // Registered before the thread starts, so the handler finds the entry when message 1
            // arrives.
            threads.put(appEntity.getDownUrl(), this);
            isCancel = false;
            super.start();
        }

        public void doStop() {
            // Removing the entry makes the handler ignore any later messages for this URL.
            threads.remove(appEntity.getDownUrl());
        }

        public void doCancel() {
            // Sets the flag before removing the entry, so the read loop exits on its next check
            // and late messages are dropped.
            isCancel = true;
            doStop();
        }
    }

    /**
     * Bound to the thread that constructs the service, so all notification and toast work runs
     * there and not on the workers.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String url = (String) msg.obj;
            // Messages from workers already removed by doStop or doCancel are ignored here.
            if (threads.containsKey(url)) {
                DownloadThread thread = threads.get(url);
                AppRecommandEntity entity = thread.getAppEntity();
                switch (msg.what) {
                    case 1:
                        thread.setNotification(buildNotification(entity.getAppName(), thread.getIcon(), thread.getNotificationCode()));
                        notificationManager.notify(thread.getNotificationCode(), thread.getNotification());
                        Toast.makeText(getApplicationContext(), "开始下载", Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                        if (!thread.isCancel()) {
                            // Installs from the same path the worker wrote to, then swaps in the
                            // tappable completed notification.
                            File apkFile = getApkFile(entity.getAppUrlScheme());
                            if (apkFile != null) {
                                SysUtil.install(getApplicationContext(), Uri.fromFile(apkFile));
                            }
                            notificationManager.notify(
                                    thread.getNotificationCode(),
                                    completeNotification(thread.getNotification(), thread.getIcon(), thread.getNotificationCode(), entity));
                            Toast.makeText(AppDownloadService.this, "下载完成", Toast.LENGTH_SHORT).show();
                            thread.doStop();
                        }

                        // Stops the service once the last running download has finished.
                        if (threads.size() == 0) {
                            stopSelf();
                            break;
                        }
                        break;
                    case 3:
                        notificationManager.notify(
                                thread.getNotificationCode(),
                                updateNotification(thread.getNotification(), entity.getAppName(), thread.getIcon(), msg.arg1,
                                        thread.getNotificationCode()));
                        break;
                    case 4:
                        // Removes the notification instead of leaving a stalled progress bar, and
                        // doCancel stops the worker if it is still reading.
                        notificationManager.cancel(thread.getNotificationCode());
                        Toast.makeText(AppDownloadService.this, "下载失败", Toast.LENGTH_SHORT).show();
                        thread.doCancel();
                        if (threads.size() == 0) {
                            stopSelf();
                        }
                        break;
                }
            }
        }
    };

    private void doDownload(AppRecommandEntity entity) {
        // Increments first, so no two downloads share a notification id or request code.
        baseNotificationCode++;
        DownloadThread thread = new DownloadThread(entity, baseNotificationCode);
        thread.doStart();
    }

    private Notification buildNotification(String name, Bitmap icon, int code) {
        Intent intent = new Intent(this, AppDownloadService.class);
        // Tapping during a download restarts the service with no extras, so onStartCommand neither
        // downloads nor installs.
        PendingIntent pendingIntent = PendingIntent.getService(this, code, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new Notification(2130837778, "应用下载", System.currentTimeMillis());
        // No-clear and ongoing flags keep the user from dismissing the notification while the
        // download runs.
        notification.flags = Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;
        RemoteViews contentView = new RemoteViews(getPackageName(), 2130903244);
        contentView.setImageViewBitmap(R.id.common_appdownload_logoView, icon);
        contentView.setTextViewText(R.id.common_appdownload_titleView, name);
        contentView.setTextViewText(R.id.common_appdownload_progressView, "");
        // Indeterminate until the first progress message supplies a percentage.
        contentView.setProgressBar(R.id.common_appdownload_progressBar, 100, 0, true);
        notification.contentView = contentView;
        notification.contentIntent = pendingIntent;
        return notification;
    }

    /**
     * Rebuilds the whole RemoteViews on each call, so each update must pass the name and icon
     * again.
     */
    private Notification updateNotification(Notification notification, String name, Bitmap icon, int procress, int code) {
        Intent intent = new Intent(this, AppDownloadService.class);
        PendingIntent pendingIntent = PendingIntent.getService(this, code, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        RemoteViews contentView = new RemoteViews(getPackageName(), 2130903244);
        contentView.setImageViewBitmap(R.id.common_appdownload_logoView, icon);
        contentView.setTextViewText(R.id.common_appdownload_titleView, name);
        contentView.setTextViewText(R.id.common_appdownload_progressView, procress >= 0 ? procress + "%" : "");
        contentView.setProgressBar(R.id.common_appdownload_progressBar, 100, procress, false);
        notification.contentView = contentView;
        notification.contentIntent = pendingIntent;
        return notification;
    }

    private Notification completeNotification(Notification notification, Bitmap icon, int code, AppRecommandEntity entity) {
        Intent intent = new Intent(this, AppDownloadService.class);
        // These extras are the ones onStartCommand reads back, so a tap on the finished
        // notification launches the app or reinstalls the saved APK.
        intent.putExtra("bundle_package_name", entity.getAppUrlScheme());
        if (entity.getVersionName() != null) {
            intent.putExtra("bundle_version_name", entity.getVersionName());
        }
        intent.putExtra("bundle_download_url", entity.getDownUrl());
        intent.putExtra("bundle_launch_enabled", entity.isLaunchEnabled());
        PendingIntent pendingIntent = PendingIntent.getService(this, code, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        RemoteViews contentView = new RemoteViews(getPackageName(), 2130903244);
        contentView.setImageViewBitmap(R.id.common_appdownload_logoView, icon);
        contentView.setTextViewText(R.id.common_appdownload_titleView, entity.getAppName());
        contentView.setTextViewText(R.id.common_appdownload_progressView, "100%");
        contentView.setProgressBar(R.id.common_appdownload_progressBar, 100, 100, false);
        // Replaces the ongoing flags, so the finished notification can be dismissed and is removed
        // on tap.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.contentView = contentView;
        notification.contentIntent = pendingIntent;
        return notification;
    }

    /**
     * The int named obj becomes msg.arg2 and the Object becomes msg.obj, which the handler reads
     * as the download URL key.
     */
    private void sendMessage(int what, int arg, int obj, Object msg) {
        handler.obtainMessage(what, arg, obj, msg).sendToTarget();
    }

    private File getApkFile(String name) {
        if (name == null) {
            return null;
        }
        // The empty child name makes dir the APK directory itself, which is used as the
        // containment root.
        File dir = new File(DiskUtil.SaveDir.getSDCARDApks(), "");
        File file = new File(DiskUtil.SaveDir.getSDCARDApks(), name);
        try {
            String dirPath = dir.getCanonicalPath();
            // Compares canonical paths so that a name resolving outside the directory, for example
            // one containing "../", yields null instead of a file. The separator is appended so
            // that a sibling directory whose name merely starts with the same text is not
            // accepted.
            if (file.getCanonicalPath().startsWith(dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator)) {
                return file;
            }
        } catch (IOException e) {
            LogUtil.e("AppDownloadService", e.toString());
        }
        return null;
    }
}
