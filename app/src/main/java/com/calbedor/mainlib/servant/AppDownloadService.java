/*
 * Runs APK downloads in a started service, with one background thread per download URL, and
 * reports each download's progress in its own status-bar notification. onStartCommand starts a
 * DownloadThread for each new entity URL. The thread writes the file into the APK directory and
 * posts start, update, completion or exception messages to a main-thread handler, keyed by the
 * original URL. The handler looks the thread up in the shared URL-to-thread map, builds or
 * refreshes the notification, installs the finished file and removes the thread, then stops the
 * service once the map is empty. Tapping a finished download's notification sends the service an
 * intent that launches or installs the app.
 */
package com.calbedor.mainlib.servant;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.calbedor.commontools.android.graphics.AHBitmapFactory;
import com.calbedor.framework.core.PluginContext;
import com.calbedor.mainlib.common.bean.AppRecommandEntity;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.util.RemoteViewHelper;
import com.calbedor.mainlib.common.util.ResUtil;
import com.calbedor.mainlib.utils.DiskUtil.SaveDir;
import com.calbedor.mainlib.utils.FileUtil;
import com.calbedor.mainlib.utils.SysUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class AppDownloadService extends Service {

    public static final String TAG = "AppDownloadService";

    /**
     * Maps each entity's download URL, exactly as given and untrimmed, to its running thread. It
     * is read and written only on the main thread (onStartCommand, the handler and onDestroy). An
     * entry lives from doStart until doStop, and a URL already present is refused as a duplicate.
     */
    private Map<String, DownloadThread> threads = new HashMap<String, DownloadThread>();

    /**
     * Incremented before each download, so the first download gets 55556. The value is both the
     * notification id and the PendingIntent request code, which keeps each download's notification
     * and tap intent apart. Being static, it keeps counting across service instances in the same
     * process.
     */
    private static int baseNotificationCode = 55555;

    private NotificationManager notificationManager;

    /**
     * Message what codes. A thread sends START, usually one or more UPDATEs, then either
     * COMPLETION or EXCEPTION.
     */
    public static final int MESSAGE_START = 1;

    public static final int MESSAGE_COMPLETION = 2;

    public static final int Message_UPDATE = 3;

    public static final int MESSAGE_EXCEPTION = 4;

    /**
     * Intent extra keys. The entity extra starts a download; the other four are put by
     * completeNotification so that a tap on a finished download comes back here to launch or
     * install it.
     */
    public static final String BUNDLE_APP_ENTITY = "bundle_app_entity";

    public static final String BUNDLE_PACKAGE_NAME = "bundle_package_name";

    public static final String BUNDLE_DOWNLOAD_URL = "bundle_download_url";

    public static final String BUNDLE_LAUNCH_ENABLED = "bundle_launch_enabled";

    public static final String BUNDLE_VERSION_NAME = "bundle_version_name";

    /**
     * Built with no looper argument, so it binds to the looper of the thread that constructs the
     * service, which is the main thread; every notification, toast and map change happens there. A
     * message whose URL is no longer in the map, such as one from an already cancelled thread, is
     * dropped.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            String downloadURL = (String) msg.obj;
            if (threads.containsKey(downloadURL)) {
                Bundle bundle = null;
                DownloadThread downloadThread = threads.get(downloadURL);
                AppRecommandEntity app = downloadThread.getAppEntity();
                if (TextUtils.isEmpty(app.getAppName())) {
                    app.setAppName(app.getDownUrl().substring(
                            app.getDownUrl().lastIndexOf("/") + 1));
                }
                switch (msg.what) {
                case MESSAGE_START:
                    // Stored on the thread because the update and completion messages reuse and
                    // mutate this same object.
                    downloadThread.setNotification(buildNotification(
                            app.getAppName(), downloadThread.getIcon(),
                            downloadThread.getNotificationCode()));
                    notificationManager.notify(
                            downloadThread.getNotificationCode(),
                            downloadThread.getNotification());
                    Toast.makeText(AppDownloadService.this.getApplicationContext(), "开始下载", Toast.LENGTH_SHORT)
                            .show();
                    break;
                case Message_UPDATE:
                    bundle = msg.getData();
                    // arg1 is the bytes received so far and arg2 the content length the server
                    // reported.
                    long count = bundle.getLong("arg1");
                    long length = bundle.getLong("arg2");
                    notificationManager.notify(downloadThread.getNotificationCode(),
                            updateNotification(downloadThread.getNotification(), app.getAppName(),
                                    downloadThread.getIcon(), count, length,
                                    downloadThread.getNotificationCode()));
                    break;
                case MESSAGE_COMPLETION:
                    if (!downloadThread.isCancel()) {
                        // Looks the file up by the same app URL scheme name that run used when
                        // writing it.
                        File apkFile = getApkFile(app.getAppUrlScheme());
                        if (null != apkFile) {
                            SysUtil.install(getApplicationContext(), Uri.fromFile(apkFile));
                        }
                        bundle = msg.getData();
                        long count1 = bundle.getLong("arg1");
                        long length1 = bundle.getLong("arg2");
                        notificationManager.notify(downloadThread.getNotificationCode(),
                                completeNotification(downloadThread.getNotification(),
                                        downloadThread.getIcon(), count1, length1,
                                        downloadThread.getNotificationCode(), app));
                        Toast.makeText(AppDownloadService.this, "下载完成", Toast.LENGTH_SHORT).show();
                        // Removing the thread before the size check lets the last finished
                        // download stop the service.
                        downloadThread.doStop();
                    }
                    if (threads.size() == 0) {
                        stopSelf();
                    }
                    break;
                case MESSAGE_EXCEPTION:
                    // The ongoing notification cannot be swiped away, so it is removed here.
                    // doCancel then drops the thread from the map.
                    notificationManager.cancel(downloadThread.getNotificationCode());
                    Toast.makeText(AppDownloadService.this, "下载失败", Toast.LENGTH_SHORT).show();
                    downloadThread.doCancel();
                    if (threads.size() == 0) {
                        stopSelf();
                    }
                    break;
                }
            }
        }
    };

    public void onCreate() {
        super.onCreate();
        // Fetched once here because every handler case uses it.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        System.out.println("-----A start download");
        // A null intent skips everything, including the idle stop check.
        if (null != intent) {
            AppRecommandEntity app = (AppRecommandEntity) intent
                    .getSerializableExtra(BUNDLE_APP_ENTITY);
            // Starts a download only for an entity with a non-empty URL that is not already in the
            // map; a repeated request only shows a toast.
            if (null != app && !TextUtils.isEmpty(app.getDownUrl())) {
                if (!threads.containsKey(app.getDownUrl())) {
                    doDownload(app);
                } else {
                    Toast.makeText(getApplicationContext(), "正在下载", Toast.LENGTH_SHORT).show();
                }
            }
            // These extras come from the completion notification's tap intent. They are read on
            // every start, even one that has just begun a download.
            String appPackage = intent.getStringExtra(BUNDLE_PACKAGE_NAME);
            String appVersion = intent.getStringExtra(BUNDLE_VERSION_NAME);
            String fileName = intent.getStringExtra(BUNDLE_DOWNLOAD_URL);
            boolean launchable = intent.getBooleanExtra(BUNDLE_LAUNCH_ENABLED, true);
            // Does nothing while that URL is still in the map, so no launch or install is
            // attempted while its file is being written.
            if (!TextUtils.isEmpty(appPackage) && !TextUtils.isEmpty(fileName) && !threads.containsKey(fileName)) {
                if (launchable) {
                    // Installs the saved APK only when SysUtil.launchApp returns false. A launch
                    // flag of false goes straight to install.
                    if (!SysUtil.launchApp(getApplicationContext(), appPackage, appVersion)) {
                        //无法启动则直接安装
                        File file = getApkFile(appPackage);
                        if (null != file && file.exists()) {
                            SysUtil.install(getApplicationContext(), Uri.fromFile(file));
                        }
                    }
                } else {
                    File file = getApkFile(appPackage);
                    if (null != file && file.exists()) {
                        SysUtil.install(getApplicationContext(), Uri.fromFile(file));
                    }
                }
            }

            // A start that began no download, such as a notification tap, ends the service right
            // away when nothing else is running.
            if (threads.size() == 0) {
                stopSelf();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Resolves a name inside the APK save directory and returns it only if its canonical path lies
     * below that directory's canonical path. Otherwise, or on an IOException, it returns null. For
     * example, ../other.apk resolves outside the directory and yields null.
     */
    private static File getApkFile(String name) {
        File file = new File(SaveDir.getSDCARDApks(), name);
        try {
            // Appending the separator makes a sibling directory whose name merely starts with the
            // base name fail the prefix test. It also makes a name that resolves to the directory
            // itself fail.
            String base = new File(SaveDir.getSDCARDApks(), ".").getCanonicalPath();
            if (file.getCanonicalPath().startsWith(base + File.separator)) {
                return file;
            }
        } catch (IOException e) {
            LogUtil.e(TAG, e.toString());
        }
        return null;
    }

    public void onDestroy() {
        if (threads.size() > 0) {
            // Iterates a copy because doCancel calls doStop, which removes entries from threads;
            // removing from the map being iterated would throw ConcurrentModificationException.
            // Cancelling only sets the flag that each thread checks between reads.
            Iterator<Entry<String, DownloadThread>> iterator = new HashMap<String, DownloadThread>(threads).entrySet().iterator();
            while (iterator.hasNext()) {
                Entry<String, DownloadThread> entry = iterator.next();
                entry.getValue().doCancel();
            }
        }
        super.onDestroy();
    }

    /**
     * 开始下载
     */
    private void doDownload(AppRecommandEntity entity) {
        baseNotificationCode++;
        // doStart registers the thread in the map before it runs.
        new DownloadThread(entity, baseNotificationCode).doStart();
    }

    @SuppressLint("NewApi")
    private Notification buildNotification(String appName, Bitmap bitmap, int code) {
        // A tap on the in-progress notification restarts the service with no extras.
        // onStartCommand then does nothing but its idle check.
        Intent intent = new Intent(this, AppDownloadService.class);
        PendingIntent pendingIntent = PendingIntent.getService(this, code, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        int iconID = ResUtil.getLibDrawableResource(
                PluginContext.getInstance().getContext(), "ahlib_download_app_icon");
        Notification notification = new Notification(iconID, "应用下载",
                System.currentTimeMillis());
        // Ongoing and no-clear stop the user from dismissing the notification while bytes are
        // arriving. completeNotification later replaces these flags.
        notification.flags = Notification.FLAG_ONGOING_EVENT
                | Notification.FLAG_NO_CLEAR;
        // Starts with empty size text and progress 0 out of 100.
        RemoteViews remoteViews = RemoteViewHelper
                .createRemoteViews4AppDownload(getApplicationContext(), appName, bitmap, "", 100, 0,
                        true);
        notification.contentView = remoteViews;
        notification.contentIntent = pendingIntent;
        return notification;
    }

    private Notification updateNotification(Notification notification, String fileName,
            Bitmap bitmap, long count, long length, int code) {
        Intent intent = new Intent(this, AppDownloadService.class);
        PendingIntent pendingIntent = PendingIntent.getService(this, code, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        RemoteViews remoteViews = RemoteViewHelper.createRemoteViews4AppDownload(
                getApplicationContext(), fileName, bitmap,
                formatFileLength(count) + "/" + formatFileLength(length), 100,
                length == 0 ? 0 : (int) ((count * 100) / length), false);
        notification.contentView = remoteViews;
        notification.contentIntent = pendingIntent;
        return notification;
    }

    /**
     * Picks the unit by magnitude and prints two decimals. For example, 1536 gives 1536 / 1024 =
     * 1.5, printed as 1.50K, and 3145728 gives 3.00M.
     */
    private String formatFileLength(long length) {
        DecimalFormat df = new DecimalFormat("#.00");
        if (length < 1024) {
            return df.format((double) length) + "B";
        } else if (length < 1024 * 1024) {
            return df.format(length / 1024d) + "K";
        } else if (length < 1024 * 1024 * 1024) {
            return df.format(length / (1024 * 1024d)) + "M";
        } else {
            return df.format(length / (1024 * 1024 * 1024d)) + "G";
        }
    }

    private Notification completeNotification(Notification notification, Bitmap bitmap, long count,
            long length, int code, AppRecommandEntity app) {
        Intent intent = new Intent(this, AppDownloadService.class);
        // The package extra carries the app URL scheme, the same name run used for the APK file,
        // so getApkFile finds that file when the tap comes back to onStartCommand.
        intent.putExtra(AppDownloadService.BUNDLE_PACKAGE_NAME, app.getAppUrlScheme());
        if (app.getVersionName() != null) {
            intent.putExtra(AppDownloadService.BUNDLE_VERSION_NAME, app.getVersionName());
        }
        intent.putExtra(AppDownloadService.BUNDLE_DOWNLOAD_URL, app.getDownUrl());
        intent.putExtra(AppDownloadService.BUNDLE_LAUNCH_ENABLED, app.isLaunchEnabled());
        // Uses the same request code as this download's earlier notifications. FLAG_UPDATE_CURRENT
        // therefore keeps the matching PendingIntent and replaces its extras with these.
        PendingIntent pendingIntent = PendingIntent.getService(this, code, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        RemoteViews remoteViews = RemoteViewHelper.createRemoteViews4AppDownload(
                getApplicationContext(), app.getAppName(), bitmap,
                formatFileLength(count) + "/" + formatFileLength(length), 100, 100, false);
        // Assigned rather than or-ed, so the ongoing and no-clear flags are dropped and a tap
        // dismisses the notification.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.contentView = remoteViews;
        notification.contentIntent = pendingIntent;
        return notification;
    }

    /**
     * 发送信息到主线程
     * 
     * @param what 状态
     * @param count 当前进度
     * @param length 总长度
     * @param target 下载地址
     */
    private void sendMessage(int what, long count, long length, Object target) {
        // The URL in obj is the key the handler looks up in threads. It must be the entity URL
        // exactly as doStart stored it, not the trimmed copy used for the connection.
        Message message = Message.obtain();
        message.what = what;
        Bundle data = new Bundle();
        data.putLong("arg1", count);
        data.putLong("arg2", length);
        message.setData(data);
        message.obj = target;
        handler.sendMessage(message);
    }

    /**
     * Handles one download per instance. The thread sets icon and sends messages, while the main
     * thread sets the notification and calls doStop or doCancel.
     */
    private class DownloadThread extends Thread {

        private AppRecommandEntity appEntity;

        private Notification notification;

        private int notificationCode;

        /**
         * Volatile because the main thread sets it and the download loop reads it.
         */
        private volatile boolean isCancel;

        private Bitmap icon;

        public DownloadThread(AppRecommandEntity entity, int code) {
            appEntity = entity;
            notificationCode = code;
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
            // Uses the cached icon file for the icon URL if it exists, otherwise the bundled
            // drawable. The icon is decoded before START, so the first notification can show it.
            File file = FileUtil.getBitmapFile(appEntity.getIconUrl());
            int iconID = ResUtil.getLibDrawableResource(
                    PluginContext.getInstance().getContext(), "ahlib_download_notification");
            if (null != file && file.exists()) {
                try {
                    FileInputStream fis = new FileInputStream(file);
                    try {
                        icon = AHBitmapFactory.decodeStream(fis);
                    } finally {
                        try {
                            fis.close();
                        } catch (IOException e) {
                            LogUtil.e(TAG, e.toString());
                        }
                    }
                } catch (FileNotFoundException e) {
                    LogUtil.e(TAG, e.toString());
                    icon = AHBitmapFactory.decodeResource(getResources(),
                            iconID);
                }
            } else {
                icon = AHBitmapFactory.decodeResource(getResources(), iconID);
            }

            // START is posted before any network work, keyed by the original URL.
            sendMessage(MESSAGE_START, 0, 0, appEntity.getDownUrl());

            String downUrl = appEntity.getDownUrl().trim();

            try {
                downUrl = URLDecoder.decode(downUrl, "UTF-8").replaceAll(
                        "&amp;", "&");
                downUrl = URLEncoder.encode(downUrl, "UTF-8").replaceAll("\\+",
                        "%20");
                downUrl = downUrl.replaceAll("%3A", ":").replaceAll("%2F", "/");
                downUrl = downUrl.replaceAll("%3F", "?").replaceAll("%3D", "=")
                        .replaceAll("%26", "&");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            HttpURLConnection connection = null;
            InputStream ins = null;
            FileOutputStream outs = null;
            try {
                LogUtil.i("downloadlog", "url ---- > " + downUrl);
                connection = (HttpURLConnection) new URL(downUrl).openConnection();
                connection.setConnectTimeout(10000);
                // getContentLength returns -1 when the server sends no length.
                long length = connection.getContentLength();
                LogUtil.i("downloadlog", "length ---- > " + length);
                long count = 0;
                ins = connection.getInputStream();
                long time = 0;
                long newTime = 0;
                File fileBuffer = null;
                // A thread cancelled before the stream opened writes nothing.
                if (null != ins && !isCancel) {
                    fileBuffer = getApkFile(appEntity.getAppUrlScheme());
                    // A scheme that resolves outside the APK directory ends up in the catch as a
                    // failed download.
                    if (null == fileBuffer) {
                        throw new FileNotFoundException(appEntity.getAppUrlScheme());
                    }
                    outs = new FileOutputStream(fileBuffer);
                    byte buffer[] = new byte[1024];
                    int len = 0;
                    // An initial 0/0 update shows the size text before the first throttled update.
                    sendMessage(Message_UPDATE, 0, 0, appEntity.getDownUrl());
                    newTime = System.currentTimeMillis();
                    // The flag is checked after each 1024-byte read, so a cancel stops the loop
                    // within one read.
                    while ((len = ins.read(buffer)) != -1 && !isCancel) {
                        outs.write(buffer, 0, len);
                        count += len;
                        LogUtil.i("downloadlog", "count ---- > " + count);
                        time = System.currentTimeMillis();
                        // Throttles updates to roughly one per second, so the handler does not
                        // rebuild the notification for every buffer.
                        if (time - newTime > 1000) {
                            sendMessage(Message_UPDATE, count, length, appEntity.getDownUrl());
                            newTime = System.currentTimeMillis();
                        }
                    }
                }
                // A known length that differs from the bytes received counts as failure, which
                // includes a loop stopped by cancel. An unknown length of -1 goes to completion.
                // The handler drops either message for a cancelled thread, because doCancel
                // already removed it.
                if (length >= 0 && length != count) {
                    sendMessage(MESSAGE_EXCEPTION, 0, 0, appEntity.getDownUrl());
                } else {
                    LogUtil.i("downloadlog", ">>>> ---- > " + count);
                    sendMessage(MESSAGE_COMPLETION, count, length, appEntity.getDownUrl());
                }
                if (null != outs) {
                    outs.flush();
                    outs.close();
                }
            } catch (Exception e) {
                // Any failure, including the FileNotFoundException above, reports EXCEPTION so the
                // handler clears the notification and the map entry.
                sendMessage(MESSAGE_EXCEPTION, 0, 0, appEntity.getDownUrl());
                LogUtil.e(TAG, e.toString());
            } finally {
                if (null != outs) {
                    try {
                        outs.close();
                    } catch (IOException e) {
                        LogUtil.e(TAG, e.toString());
                    }
                }
                if (null != ins) {
                    try {
                        ins.close();
                    } catch (IOException e) {
                        LogUtil.e(TAG, e.toString());
                    }
                }
                if (null != connection) {
                    connection.disconnect();
                }
            }
        }

        // 线程只能通过 doStart 启动
        @Override
        public synchronized void start() {

        }

        public boolean isCancel() {
            return isCancel;
        }

        /**
         * Registers in the map before starting so the handler finds this thread when START
         * arrives. super.start bypasses the empty start override.
         */
        public void doStart() {
            threads.put(appEntity.getDownUrl(), this);
            isCancel = false;
            super.start();
        }

        public void doStop() {
            // Removes by the untrimmed entity URL, the same key doStart used. Messages that arrive
            // later for this URL are ignored.
            threads.remove(appEntity.getDownUrl());
        }

        public void doCancel() {
            // The flag is set first, so the loop stops at its next read even though the map entry
            // is gone.
            isCancel = true;
            doStop();
        }
    }

}
