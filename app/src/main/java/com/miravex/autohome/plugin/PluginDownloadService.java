/*
 * Starts plugin downloads in a background service and reports their progress to the app through
 * broadcasts limited to its own package. create queues a startup check and registers a loader
 * hook, and both go through createByAction. On Android O and later, createByAction submits a
 * JobScheduler job, then after five seconds falls back to startForegroundService if the static
 * hasPluginRunning flag is still false; older versions call startService. onHandleIntent raises
 * that flag, goes foreground on O and later, and passes the requested package name to
 * downloadPlugin, which keeps one PluginDownloader per service instance. The listener rebroadcasts
 * events only for the requested package, and when the download ends it either reruns it or
 * broadcasts the end event, clears the flag and stops the service.
 */
package com.miravex.autohome.plugin;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.util.Log;

import com.calbedor.commontools.android.HttpManager;
import com.calbedor.commontools.android.StorageUtils;
import com.calbedor.framework.tools.L;
import com.calbedor.lvsupportlib.utils.LvLog;
import com.calbedor.mainlib.business.pluginload.util.PluginLoadUtil;
import com.calbedor.mainlib.utils.ColdStartupUtil;
import com.miravex.autohome.util.AHLogReporter;
import com.miravex.autohome.util.LogUtil;
import com.miravex.autohome.util.SysUtil;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 说明：下载插件的服务
 */
@Deprecated
public class PluginDownloadService extends ThreadService {

    /**
     * Id passed to startForeground for the placeholder notification built by
     * createNotificationChannel.
     */
    private static final int notificationId = -1339860175;

    /**
     * Extra key for the isStartRun boolean; runPatchDownloadJobService copies it into the job
     * extras so the job path carries it too.
     */
    private static final String START_FLAG = "start_flag";

    private static final String TAG = "yedr[PluginDownloadService] ";
    /**
     * Extra key for the package or run name to download; createByAction may put null here for a
     * general check.
     */
    private static final String EXTRA_PARAM1 = "extra_param1";
    public static final String ACTION_DOWNLOAD_PLUGINS = "autohome.action.download.plugins";
    public static final String ACTION_DOWNLOAD_PLUGINS_CALLBACK = "autohome.action.download.plugins.callback";

    /**
     * Event values sent under KEY_DOWNLOAD_PLUGINS_EVENT inside ACTION_DOWNLOAD_PLUGINS_CALLBACK
     * broadcasts; receivers compare against these exact strings, spelling included.
     */
    public static final String EVENT_PLUGINFILE_DOWNLAOD_FAILED = "EVENT_PLUGINFILE_DOWNLAOD_FAILED";
    public static final String EVENT_PLUGINS_DONWLOAD_END = "EVENT_PLUGINS_DONWLOAD_END";
    public static final String EVENT_PLUGIN_DOWNLOAD = "EVENT_PLUGIN_DOWNLOAD";
    public static final String EVENT_PLUGIN_INSTALLED = "EVENT_PLUGIN_INSTALLED";
    public static final String EVENT_PLUGIN_DOWNLOADING_PROGRESS = "EVENT_PLUGIN_DOWNLOADING_PROGRESS";
    public static final String KEY_DOWNLOAD_PLUGINS_EVENT = "KEY_DOWNLOAD_PLUGINS_EVENT";
    public static final String KEY_DOWNLOAD_PLUGINS_PROGRESS = "KEY_DOWNLOAD_PLUGINS_PROGRESS";
    public static final String KEY_DOWNLOAD_PLUGINS_PACKAGENAME = "KEY_DOWNLOAD_PLUGINS_PACKAGENAME";
    public static final String KEY_DOWNLOAD_PLUGINS_COUNT = "KEY_DOWNLOAD_PLUGINS_COUNT";
    public static final String KEY_DOWNLOAD_PLUGINS_FAILED_REASON = "KEY_DOWNLOAD_PLUGINS_FAILED_REASON";
    /**
     * Non-null while a download is in progress; a second request during that time only adds a
     * monitored package instead of starting another downloader.
     */
    private PluginDownloader mPluginDownloader;
    /**
     * Package whose events may be broadcast; the listener drops events for any other package, and
     * onEnd uses it to decide whether to rerun.
     */
    private String mDownloadPackageName;
    /**
     * Counts plugins installed fresh, not already present, and is reported in the end broadcast.
     */
    private int mNewInstalledPlugins;
    /**
     * Main-looper handler, so the five-second fallback check in compatStartService runs on the UI
     * thread.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Shared between the start path and the service: cleared on every start request, set by
     * onHandleIntent, and cleared again in onEnd.
     */
    public static AtomicBoolean hasPluginRunning = new AtomicBoolean(false);

    public PluginDownloadService() {
        super("PluginDownloadService");
    }

    public static void create(final Context context) {
        ColdStartupUtil.post(new Runnable() {
            @Override
            public void run() {
                // The HTTP failure monitor is installed on the cold-start queue before the first
                // start request, so failures from that first download are reported.
                initHttpDownloaderMonitor();
                //检查有没有插件没有下载
                createByAction(context, ACTION_DOWNLOAD_PLUGINS, null, true);
                L.d("startService PluginDownloadService.");
            }
        });
        //监听下载插件的事件
        PluginLoadUtil.setPluginLoader(new PluginLoadUtil.PluginLoader() {
            @Override
            public void onDownloadPlugin(Context context1, String packageName, String runName) {
                // The run name, not packageName, becomes EXTRA_PARAM1 and so becomes the package
                // the service watches.
                createByAction(context1, ACTION_DOWNLOAD_PLUGINS, runName, true);
            }

        });
    }

    /**
     * Installs a global HttpManager hook; it only reports when monitor params are present and both
     * error codes are positive, so a failure with a zero code is neither reported nor logged.
     */
    private static void initHttpDownloaderMonitor() {
        //插件下载的相关状态信息
        HttpManager.setHttpDownloaderMonitor(new HttpManager.HttpDownloaderMonitor() {
            @Override
            public void onFailed(String downloadUrl, String fileName, int errorCode, HttpManager.HttpMonitorParams params) {
                if (params == null) {
                    return;
                }
                if (params.getErrorType() > 0 && params.getSubErrorType() > 0) {
                    //上报错误信息
                    AHLogReporter.reportAHSystemLog(params.getErrorType(), params.getSubErrorType(),
                            "downloadUrl:" + downloadUrl + "; fileame:" + fileName + "; Excep:" + params.getErrorMessage()
                                    + "; isExternalStorageMounted:" + StorageUtils.isExternalStorageMounted() +
                                    "; isExternalStorageWritable:" + SysUtil.isExternalStorageWritable() +
                                    params.getExtraInfo(), params.getExtraInfo());

                    if (L.debugLogEnable) L.e("[testException:]DownloadUrl:" + downloadUrl +
                            "; fileame:" + fileName + "; ErrorType:" + params.getErrorType() + "; SubErrorType" + params.getSubErrorType() +
                            "; Excep:" + params.getErrorMessage() + "; getExtraInfo: " + params.getExtraInfo());
                }
            }
        });
    }

    //-- startService
    //开启服务的地方
    private static void startAction(Context context, String action, String param1) {
        // Explicit component intent, unlike createByAction, which relies on action plus setPackage
        // for resolution.
        Intent intent = new Intent(context, PluginDownloadService.class);
        intent.setAction(action);
        intent.putExtra(EXTRA_PARAM1, param1);
        compatStartService(context, intent);
        L.d(TAG + "PluginDownloadService startAction --> " + action + "; EXTRA_PARAM1-->" + param1);
    }

    public static void createByAction(Context context, String action, String param1, boolean isStartRun) {
        Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtra(EXTRA_PARAM1, param1);
        intent.putExtra(START_FLAG, isStartRun);
        // Limiting the intent to this app's package lets the action-only intent resolve to this
        // app's service and not another app's.
        intent.setPackage(context.getPackageName());
        compatStartService(context, intent);
        L.d(TAG + "PluginDownloadService createByAction --> " + action + "; EXTRA_PARAM1-->" + param1);
    }

    private static void compatStartService(final Context context, final Intent intent) {
        // Clearing the flag first means the five-second check only sees a run that began after
        // this request, not a leftover from an earlier one.
        hasPluginRunning.set(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            L.d(TAG + "runPatchDownloadJobService after Android 0");
            runPatchDownloadJobService(context, intent);
            //通过job service启动相关服务之后，过一段时间之后检查一下，如果job服务没有运行，那么改用前台服务启动
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogUtil.i(TAG, "check if pluginDownload JobService is running. " + 5 * 1000 + "ms");

                    if (!isPluginJobServiceRunning(context)) {
                        LogUtil.w(TAG, "Job service is not running, retry with ForegroundService.");

                        // job 服务还没有成功启动的话，那么以前台服务再试一次
                        try {
                            // Failures are rethrown by safeStartForegroundService so this catch
                            // can log the OS version and manufacturer.
                            PluginDownloadService.safeStartForegroundService(context, intent);
                            LogUtil.i(TAG, "successfully start pluginDownload service with ForegroundService.");
                        } catch (Throwable e) {
                            LvLog.e(TAG, "failure to start ForegroundService with ForegroundService. osver: %s, manu: %s, msg: %s",
                                    Build.VERSION.SDK_INT, Build.MANUFACTURER, e.toString());
                        }
                    } else {
                        LogUtil.i(TAG, "Job service is is running ok...");
                    }
                }
            }, TimeUnit.SECONDS.toMillis(5));
        } else {
            LogUtil.d(TAG, "startService before Android 0");
            safeStartService(context, intent);
        }
    }

    /**
     * Reads only the static flag; the context argument is not consulted.
     */
    private static boolean isPluginJobServiceRunning(Context context) {
        return hasPluginRunning.get();
    }

    /**
     * 提交job
     *
     * @return true if job was submitted.
     */
    @TargetApi(21)
    private static boolean runPatchDownloadJobService(Context context, Intent intent) {
        LogUtil.i(TAG, "run PluginDownload service by job scheduler.");
        try {
            // A fixed job id means each new schedule call replaces any pending job with that id
            // instead of queueing a second one.
            JobInfo.Builder jobInfoBuilder = new JobInfo.Builder(
                    1599165015,
                    new ComponentName(context, PluginDownloadJobService.class)
            );
            PersistableBundle bundle = new PersistableBundle();
            // Only the param and start flag travel to the job; the intent action is not copied.
            bundle.putString(EXTRA_PARAM1, intent.getStringExtra(EXTRA_PARAM1));
            bundle.putBoolean(START_FLAG, intent.getBooleanExtra(START_FLAG, false));
            jobInfoBuilder.setExtras(bundle);
            // Zero minimum latency plus a two-second override deadline makes the job run almost at
            // once, even if its network constraint is not yet met.
            jobInfoBuilder.setMinimumLatency(0);//立马执行了
            jobInfoBuilder.setOverrideDeadline(TimeUnit.SECONDS.toMillis(2));
            //有网络就执行了
            jobInfoBuilder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            if (jobScheduler == null) {
                LogUtil.e(TAG, "jobScheduler is null.");
                return false;
            }
            int result = jobScheduler.schedule(jobInfoBuilder.build());
            LogUtil.i(TAG, "jobScheduler.schedule: " + result);
            // RESULT_SUCCESS is 1; any other result, a missing scheduler, or a thrown error gives
            // false, but compatStartService ignores this value and relies on the delayed flag
            // check instead.
            return result == JobScheduler.RESULT_SUCCESS;//只要执行的结果是数字1就行了

        } catch (Throwable t) {
            t.printStackTrace();
            return false;
        }
    }

    /**
     * Start failures on pre-O devices are swallowed, so no download happens and nothing is logged.
     */
    private static void safeStartService(Context context, Intent intent) {
        try {
            context.startService(intent);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Rethrows whatever startForegroundService throws, leaving the handling to the delayed check's
     * catch block.
     */
    private static void safeStartForegroundService(Context context, Intent intent) {
        try {
            context.startForegroundService(intent);
        } catch (Throwable e) {
            throw e;
        }
    }

    //-- end --

    @Override
    protected void onHandleIntent(Intent intent) {
        if (null == intent) {
            return;
        }
        // A second intent arriving while a run holds the flag stops the service right away instead
        // of queueing more work.
        if (hasPluginRunning.get()) {
            LvLog.w(TAG, "hasPatchRunning, so Exit...");
            stopSelf();
            return;
        }
        hasPluginRunning.set(true);
        //android 8.0后的支持
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On O and later, a service started with startForegroundService must call
            // startForeground, so this is done before any download work.
            Notification notification = createNotificationChannel();
            startForeground(notificationId, notification);
            Log.d("hofix", "===patch====startForeground after Android 0");
        }

        final String action = intent.getAction();
        L.v(TAG + "[onHandleIntent] Get action --> " + action
                + "; Param1 -->" + intent.getStringExtra(EXTRA_PARAM1) + "; isDownloading-->" + mPluginDownloader);
        // Only the download action starts work; other actions are logged and otherwise ignored.
        if (ACTION_DOWNLOAD_PLUGINS.equals(action)) {
            //插件下载
            downloadPlugin(intent.getStringExtra(EXTRA_PARAM1), intent.getBooleanExtra(START_FLAG, false));
        }
    }

    /**
     * Builds a notification on a channel with IMPORTANCE_NONE, which startForeground needs on O
     * and later while keeping the notification out of sight.
     */
    private Notification createNotificationChannel() {
        CharSequence name = "other";
        int importance = NotificationManager.IMPORTANCE_NONE;
        String CHANNEL_ID = "PluginDownload";
        NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
        NotificationManager notificationManager = (NotificationManager) getSystemService(
                Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(mChannel);
        Notification notification = new Notification.Builder(getApplicationContext(), CHANNEL_ID).build();
        return notification;
    }

    private void downloadPlugin(String packageName, boolean isStartRun) {
        // An empty name leaves any earlier target in place, so a general check does not clear a
        // package someone is waiting on.
        if (!TextUtils.isEmpty(packageName)) {
            mDownloadPackageName = packageName;//有可能下载新增的插件
        }
        if (mPluginDownloader != null) {
            // Only the package is added to the running downloader's monitor list;
            // mDownloadPackageName may still be updated above, which changes which events pass the
            // broadcast filter.
            mPluginDownloader.addMonitorPlugin(packageName);//已有下载任务时，只添加监听
            L.i(TAG + "addMonitorPlugin-->" + packageName);
            return;
        }
        mPluginDownloader = new PluginDownloader(new PluginDownloaderListener() {
            // Becomes true once any event for the watched package passes the filter; onEnd uses it
            // to tell whether that package saw any activity.
            private boolean hasSend;

            @Override
            public void onDownload(String packageName) {
                sendBroadcast(createIntent(packageName, EVENT_PLUGIN_DOWNLOAD));
            }

            @Override
            public void onInstalled(String packageName, boolean isalreadyInstalled) {
                // Plugins that were already installed still get an installed broadcast but are not
                // counted.
                if (!isalreadyInstalled) {
                    mNewInstalledPlugins++;
                }
                sendBroadcast(createIntent(packageName, EVENT_PLUGIN_INSTALLED));
            }

            @Override
            public void onEnd() {
                mPluginDownloader = null;
                // If a package was requested but no event for it was ever broadcast, the download
                // is run again for that package with isStartRun false and a fresh listener, so
                // hasSend starts over.
                if (!TextUtils.isEmpty(mDownloadPackageName) && hasSend == false) {
                    L.i(TAG + "RE-downloadPlugin.");
                    downloadPlugin(mDownloadPackageName, false);
                    return;
                }
                // Calls the service's own sendBroadcast directly, bypassing the package filter,
                // because the end event carries an empty package name.
                PluginDownloadService.this.sendBroadcast(creatDownloadEndIntent("", mNewInstalledPlugins));
                L.i(TAG + "[downloadEnd stopSelf] " + "sendBroadcast(DownloadEndIntent). mNewInstalledPlugins:" + mNewInstalledPlugins);
                mDownloadPackageName = null;
                // Clearing the flag before stopSelf lets the next start request's five-second
                // check and onHandleIntent see the service as idle.
                hasPluginRunning.set(false);
                PluginDownloadService.this.stopSelf();
            }

            @Override
            public void onFailed(String packageName, String errorMessage) {
                sendBroadcast(createFailedIntent(packageName, errorMessage));
            }

            private Intent createFailedIntent(String packageName, String errorMessage) {
                Intent intent = createIntent(packageName, EVENT_PLUGINFILE_DOWNLAOD_FAILED);
                intent.putExtra(KEY_DOWNLOAD_PLUGINS_FAILED_REASON, errorMessage);
                return intent;
            }

            @Override
            public void onProgress(String packageName, int percent, float length, float total) {
                sendBroadcast(createProgressIntent(packageName, percent, length, total));
            }

            private Intent createProgressIntent(String packageName, int percent, float length, float total) {
                Intent intent = createIntent(packageName, EVENT_PLUGIN_DOWNLOADING_PROGRESS);
                StringBuffer sb = new StringBuffer();
                // Packs the values as percent;total;length, in that order; for example 40 percent
                // of 2048.0 with 819.2 done gives "40;2048.0;819.2".
                sb.append(percent).append(";").append(total).append(";").append(length);
                intent.putExtra(KEY_DOWNLOAD_PLUGINS_PROGRESS, sb.toString());
                return intent;
            }

            private Intent creatDownloadEndIntent(String packageName, int newInstalledPlugins) {
                Intent intent = createIntent(packageName, EVENT_PLUGINS_DONWLOAD_END);
                intent.putExtra(KEY_DOWNLOAD_PLUGINS_COUNT, newInstalledPlugins);
                return intent;
            }

            // Every callback intent carries the package and event name and is limited to this
            // app's package.
            private Intent createIntent(String packageName, String event) {
                Intent intent = new Intent(ACTION_DOWNLOAD_PLUGINS_CALLBACK);
                intent.putExtra(KEY_DOWNLOAD_PLUGINS_PACKAGENAME, packageName);
                intent.putExtra(KEY_DOWNLOAD_PLUGINS_EVENT, event);
                intent.setPackage(getPackageName());
                return intent;
            }

            private void sendBroadcast(Intent intent) {
                // Broadcasts only when a target package is set and matches the event's package;
                // with target "a", events for "b" and all events during a general check with no
                // target are dropped.
                if (!(TextUtils.isEmpty(mDownloadPackageName) || !mDownloadPackageName.equals(intent.getStringExtra(KEY_DOWNLOAD_PLUGINS_PACKAGENAME)))) {
                    if (L.debugLogEnable)
                        L.v(TAG + "sendBroadcast, package-->" + intent.getStringExtra(KEY_DOWNLOAD_PLUGINS_PACKAGENAME) + "; Event-->" + intent.getStringExtra(KEY_DOWNLOAD_PLUGINS_EVENT) + "; Params-->" + getParams(intent));
                    intent.setPackage(getPackageName());
                    PluginDownloadService.this.sendBroadcast(intent);
                    hasSend = true;
                }
            }

            // Picks the progress string, or else the failure reason, or else empty, for the debug
            // log only.
            private String getParams(Intent intent) {
                String processParams = intent.getStringExtra(KEY_DOWNLOAD_PLUGINS_PROGRESS);
                if (processParams != null) return processParams;
                String reason = intent.getStringExtra(KEY_DOWNLOAD_PLUGINS_FAILED_REASON);
                if (reason != null) return reason;
                return "";
            }
        }, isStartRun);
        // packageName may be null here, so what gets downloaded is left to PluginDownloader.
        mPluginDownloader.download(packageName);
    }

    @Override
    public void onDestroy() {
        // Logs at error level only when debug logging is enabled, so teardown is easy to spot in
        // logs.
        if (L.debugLogEnable) {
            L.e(TAG + ".onDestroy");
        }
        super.onDestroy();
    }
}
