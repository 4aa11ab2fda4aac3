/*
 * Runs plugin downloads on one shared background worker thread and reports their events to the app
 * through broadcasts limited to its own package. create posts a delayed start that installs an
 * HTTP failure monitor and queues a download request, and it registers a bridge at once so
 * PluginLoadUtil requests queue the same action. Each request becomes an Intent.
 * startPluginDownloadThread reuses or creates the worker under the class lock, and onHandleIntent
 * passes ACTION_DOWNLOAD_PLUGINS to downloadPlugin, which either adds a package to the active
 * PluginDownloader or starts a new one. The static handlerThread and hasPluginRunning are cleared
 * only when onEnd finishes without a retry, so the next request after that builds a fresh worker.
 */
package com.miravex.autohome.plugin;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.calbedor.commontools.android.HttpManager;
import com.calbedor.commontools.android.StorageUtils;
import com.calbedor.framework.core.PluginsInfo;
import com.calbedor.framework.tools.L;
import com.calbedor.mainlib.business.pluginload.util.PluginLoadUtil;
import com.calbedor.mainlib.utils.ColdStartupUtil;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.util.AHLogReporter;
import com.miravex.autohome.util.SysUtil;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 支持插件下载服务
 */
public class PluginDownloadThread extends CustomHandlerThread {

    /**
     * Action of request intents; onHandleIntent ignores intents that carry any other action.
     */
    public static final String ACTION_DOWNLOAD_PLUGINS = "autohome.action.download.plugins";
    private static final String EXTRA_PARAM1 = "extra_param1";
    private static final String START_FLAG = "start_flag";
    /**
     * Every callback broadcast carries this action, and its KEY_DOWNLOAD_PLUGINS_EVENT extra holds
     * one of the EVENT_ names below to tell them apart.
     */
    public static final String ACTION_DOWNLOAD_PLUGINS_CALLBACK = "autohome.action.download.plugins.callback";
    public static final String EVENT_PLUGINS_DONWLOAD_END = "EVENT_PLUGINS_DONWLOAD_END";
    public static final String EVENT_PLUGIN_DOWNLOADING_PROGRESS = "EVENT_PLUGIN_DOWNLOADING_PROGRESS";
    public static final String EVENT_PLUGIN_DOWNLOAD = "EVENT_PLUGIN_DOWNLOAD";
    public static final String EVENT_PLUGIN_INSTALLED = "EVENT_PLUGIN_INSTALLED";
    public static final String EVENT_PLUGINFILE_DOWNLAOD_FAILED = "EVENT_PLUGINFILE_DOWNLAOD_FAILED";


    /**
     * Extra keys on callback broadcasts: package name, a progress string, the count of new
     * installs on the end event, the event name, and the failure message.
     */
    public static final String KEY_DOWNLOAD_PLUGINS_PACKAGENAME = "KEY_DOWNLOAD_PLUGINS_PACKAGENAME";
    public static final String KEY_DOWNLOAD_PLUGINS_PROGRESS = "KEY_DOWNLOAD_PLUGINS_PROGRESS";
    public static final String KEY_DOWNLOAD_PLUGINS_COUNT = "KEY_DOWNLOAD_PLUGINS_COUNT";
    public static final String KEY_DOWNLOAD_PLUGINS_EVENT = "KEY_DOWNLOAD_PLUGINS_EVENT";
    public static final String KEY_DOWNLOAD_PLUGINS_FAILED_REASON = "KEY_DOWNLOAD_PLUGINS_FAILED_REASON";

    /**
     * Set true when a worker is created or a message is handled, and reset to false only in onEnd.
     * Together with handlerThread it decides whether a new worker thread is started.
     */
    public static AtomicBoolean hasPluginRunning = new AtomicBoolean(false);
    /**
     * Non-null while a download run is active; downloadPlugin uses it to choose between adding a
     * package to the run and starting a new run, and onEnd clears it.
     */
    private PluginDownloader mPluginDownloader;
    private static final String TAG = "yedr[PluginDownloadThread] ";
    /**
     * The single package whose events are broadcast; sendBroadcast drops events for any other
     * package, and a non-empty value at onEnd with nothing sent triggers a retry.
     */
    private String mDownloadPackageName;
    /**
     * Counts installs that are not patch updates, and is sent as KEY_DOWNLOAD_PLUGINS_COUNT on the
     * end broadcast; it is not reset within one worker instance.
     */
    private int mNewInstalledPlugins;
    private static final int notificationId = -1339860175;
    public PluginDownloadThread() {
        super("PluginDownloadThread");
        L.d("create new PluginDownloadThread.");
    }

    /**
     * Shared worker reference, read and replaced under the class lock in startPluginDownloadThread
     * and cleared under the same lock in onEnd.
     */
    static PluginDownloadThread handlerThread;

    /**
     * 管理其他模块下载插件
     * @param context
     * @param delay 延迟
     */
    public static void create(final Context context, long delay) {
        // Only the start waits for delay; the bridge below is registered immediately.
        ColdStartupUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                initHttpDownloaderMonitor();
                // param1 is null here, so the target package is not set by this request,
                // per-package events are filtered out, and only the end broadcast, which bypasses
                // the filter, reaches receivers.
                PluginDownloadThread.createByAction(context, ACTION_DOWNLOAD_PLUGINS, null,true);
                L.d("startService PluginDownloadThread.");
            }
        }, delay);
        initPluginDownloadBridge();

    }

    public static void initPluginDownloadBridge() {
        // Every load request from PluginLoadUtil queues ACTION_DOWNLOAD_PLUGINS with the start
        // flag true.
        PluginLoadUtil.setPluginLoader(new PluginLoadUtil.PluginLoader() {
            @Override
            public void onDownloadPlugin(Context context, String packageName, String version) {
                createByAction(context, ACTION_DOWNLOAD_PLUGINS, version,true);
            }
        });
    }

    private static void initHttpDownloaderMonitor() {
        HttpManager.setHttpDownloaderMonitor(new HttpManager.HttpDownloaderMonitor() {
            @Override
            public void onFailed(String downloadUrl, String fileName, int errorCode, HttpManager.HttpMonitorParams errorMonitorParams) {
                if (errorMonitorParams == null) {
                    return;
                }
                // A failure is reported and logged only when both error types are positive; with
                // either at zero or below, nothing happens.
                if (errorMonitorParams.getErrorType() > 0 && errorMonitorParams.getSubErrorType() > 0) {
                    AHLogReporter.reportAHSystemLog(
                            errorMonitorParams.getErrorType(),
                            errorMonitorParams.getSubErrorType(),
                            "downloadUrl:" + downloadUrl + "; fileame:" + fileName + "; Excep:" + errorMonitorParams.getErrorMessage()
                                    + "; isExternalStorageMounted:" + StorageUtils.isExternalStorageMounted()
                                    + "; isExternalStorageWritable:" + SysUtil.isExternalStorageWritable()
                                    + errorMonitorParams.getExtraInfo(),
                            errorMonitorParams.getExtraInfo());

                    // The detailed log line is written only when debug logging is on.
                    if (L.debugLogEnable) {
                        L.e("[testException:]" + "DownloadUrl:" + downloadUrl + "; fileame:" + fileName
                                + "; ErrorType:" + errorMonitorParams.getErrorType()
                                + "; SubErrorType" + errorMonitorParams.getSubErrorType()
                                + "; Excep:" + errorMonitorParams.getErrorMessage()
                                + "; getExtraInfo: " + errorMonitorParams.getExtraInfo());

                    }
                }
            }
        });

    }

    /**
     * Packs the action, param1 (which may be null) and the start flag into an Intent limited to
     * this app's package, then hands it to the shared worker.
     */
    public static void createByAction(Context context, final String action, String param1, boolean start_flag) {
        // 调度一个后台线程下载所有插件
        Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtra(EXTRA_PARAM1, param1);
        intent.putExtra(START_FLAG, start_flag);
        intent.setPackage(context.getPackageName());

        startPluginDownloadThread(context,intent) ;
        L.d(TAG + "PluginDownloadService createByAction --> " + action + "; EXTRA_PARAM1-->" + param1);
    }

    /**
     * Being static synchronized, this holds the class lock that onEnd also takes. A new worker is
     * made when none is marked running or the reference was cleared; otherwise the intent joins
     * the existing worker's queue.
     */
    private static synchronized void startPluginDownloadThread(Context context, Intent intent) {
        if (!hasPluginRunning.get() || handlerThread == null) {
            handlerThread = new PluginDownloadThread();
            // Setting the flag under the lock makes later callers reuse this worker until onEnd
            // resets it.
            hasPluginRunning.set(true);
            try {
                handlerThread.start();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        handlerThread.sendMessage(intent);
    }

    /**
     * 在子线程处理里对下载
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent is ignored.
        if (intent == null) {
            return;
        }
        // Each handled message marks the worker as running again.
        hasPluginRunning.set(true);
        final String action = intent.getAction();
        L.v(TAG + "[onHandleIntent] Get action --> " +action + "; Param1 -->" + intent.getStringExtra(EXTRA_PARAM1)+"; isDownloading-->" + mPluginDownloader);
        if (ACTION_DOWNLOAD_PLUGINS.equals(action)) {
            downloadPlugin(intent.getStringExtra(EXTRA_PARAM1),intent.getBooleanExtra(START_FLAG,false));
        }
    }


    /**
     * 默认执行该函数下载插件更新
     *
     */
    private void downloadPlugin(final String packageName,boolean requestFlag) {
        // A null or empty package leaves the earlier target in place, so a request for the whole
        // set does not clear a pending specific one.
        if(!TextUtils.isEmpty(packageName)){
            mDownloadPackageName = packageName;
        }
        // While a run is active, the package is added to it and no second downloader is started;
        // the target set above still governs broadcasts.
        if(mPluginDownloader != null){
            mPluginDownloader.addMonitorPlugin(packageName);
            L.i(TAG + "addMonitorPlugin-->" + packageName);
            return;
        }

        // New run: the listener below turns downloader callbacks into broadcasts that are filtered
        // to the target package.
        this.mPluginDownloader =
                new PluginDownloader(
                        new PluginDownloaderListener() {

                            // Set by the first broadcast that passes the filter; onEnd uses it to
                            // learn whether the target got any event. It belongs to one listener,
                            // so every new run starts with it false.
                            private boolean hasSend;

                            @Override
                            public void onProgress(String packageName, int code, float downloadByteSize, float fileByteSize) {
                                sendBroadcast(createProgressIntent(packageName,code,downloadByteSize,fileByteSize));
                            }

                            @Override
                            public void onDownload(String packageName) {
                                sendBroadcast(createIntent(packageName, EVENT_PLUGIN_DOWNLOAD));
                            }

                            @Override
                            public void onInstalled(String packageName, boolean isPatchUpdate) {
                                // Patch updates are not counted as new installs.
                                if (!isPatchUpdate) {
                                    PluginDownloadThread.this.mNewInstalledPlugins++;
                                }
                                sendBroadcast(createIntent(packageName, EVENT_PLUGIN_INSTALLED));
                            }

                            @Override
                            public void onFailed(String packageName,String message) {
                                sendBroadcast(createFailedIntent(packageName,message));
                            }

                            /**
                             * 下载流程结束；若目标插件的广播尚未发出，则重新下载该插件
                             */
                            @Override
                            public void onEnd() {
                                // Cleared first so that the retry below builds a new downloader
                                // and does not take the addMonitorPlugin path.
                                PluginDownloadThread.this.mPluginDownloader = null;
                                // If the target is installed by now, an installed event goes
                                // through the filter, which also sets hasSend and so skips the
                                // retry.
                                if(mDownloadPackageName != null){
                                    if(PluginsInfo.getInstance().isPluginInstalled(mDownloadPackageName)){
                                        sendBroadcast(createIntent(mDownloadPackageName, EVENT_PLUGIN_INSTALLED));
                                    }
                                }

                                // Retry when a target exists and no event reached it:
                                // downloadPlugin with requestFlag false starts a fresh run with a
                                // new listener whose hasSend is false. Each end that matches these
                                // terms starts another run.
                                if ( !TextUtils.isEmpty(PluginDownloadThread.this.mDownloadPackageName) && !hasSend) {
                                    L.i(TAG + "RE-downloadPlugin.");
                                    downloadPlugin(mDownloadPackageName,false);
                                }else{
                                    // The end broadcast is sent straight through the context,
                                    // bypassing the target filter, with an empty package name and
                                    // the count of new installs.
                                    getContext().sendBroadcast(creatDownloadEndIntent("",mNewInstalledPlugins));
                                    L.i(TAG + "[downloadEnd stopSelf] sendBroadcast(DownloadEndIntent). mNewInstalledPlugins:" + mNewInstalledPlugins);
                                    // The reset happens under the lock that
                                    // startPluginDownloadThread holds, so the next request creates
                                    // a new worker and does not queue on this one.
                                    synchronized (PluginDownloadThread.class) {
                                        mDownloadPackageName = null;
                                        hasPluginRunning.set(false);
                                        handlerThread = null;
                                    }
                                    stopSelf();
                                }

                            }

                            private Intent createFailedIntent(String packageName, String message) {
                                Intent intent = createIntent(packageName, EVENT_PLUGINFILE_DOWNLAOD_FAILED);
                                intent.putExtra(KEY_DOWNLOAD_PLUGINS_FAILED_REASON,message);
                                return intent;
                            }

                            private Intent createProgressIntent(String packageName, int code, float downloadByteSize, float fileByteSize) {
                                Intent intent = createIntent(packageName, EVENT_PLUGIN_DOWNLOADING_PROGRESS);
                                // Values are joined as code;total;downloaded. Example: code 0,
                                // fileByteSize 2048, downloadByteSize 512 gives "0;2048.0;512.0".
                                intent.putExtra(KEY_DOWNLOAD_PLUGINS_PROGRESS, code + ";" + fileByteSize + ";" + downloadByteSize);
                                return intent;
                            }

                            private Intent creatDownloadEndIntent(String packageName, int count) {
                                Intent intent = createIntent(packageName, EVENT_PLUGINS_DONWLOAD_END);
                                intent.putExtra(KEY_DOWNLOAD_PLUGINS_COUNT, count);
                                return intent;
                            }

                            // Base for every callback intent: callback action, package name and
                            // event, limited to this app's package.
                            private Intent createIntent(String packageName, String event) {
                                Intent intent = new Intent(ACTION_DOWNLOAD_PLUGINS_CALLBACK);
                                intent.putExtra(KEY_DOWNLOAD_PLUGINS_PACKAGENAME, packageName);
                                intent.putExtra(KEY_DOWNLOAD_PLUGINS_EVENT, event);
                                intent.setPackage(getContext().getPackageName());
                                return intent;
                            }

                            private void sendBroadcast(Intent intent) {
                                // Drops the intent when there is no target or its package differs;
                                // only intents that get past this check set hasSend.
                                if (TextUtils.isEmpty(mDownloadPackageName)
                                        || !mDownloadPackageName.equals(intent.getStringExtra(KEY_DOWNLOAD_PLUGINS_PACKAGENAME))) {
                                    return;
                                }
                                if(L.debugLogEnable){
                                    L.v(TAG+ "sendBroadcast, package-->" + intent.getStringExtra(KEY_DOWNLOAD_PLUGINS_PACKAGENAME) +
                                            "; Event-->" + intent.getStringExtra(KEY_DOWNLOAD_PLUGINS_EVENT) + "; Params-->" + getParams(intent));
                                }
                                intent.setPackage(getContext().getPackageName());
                                PluginDownloadThread.this.getContext().sendBroadcast(intent);
                                hasSend = true;
                            }

                            // Returns the progress string if present, else the failure reason,
                            // else an empty string, for the debug log.
                            private String getParams(Intent intent) {
                                String progressParams = intent.getStringExtra(KEY_DOWNLOAD_PLUGINS_PROGRESS);
                                if(progressParams != null){
                                    return progressParams;
                                }

                                String failedReason = intent.getStringExtra(KEY_DOWNLOAD_PLUGINS_FAILED_REASON);
                                if(failedReason != null){
                                    return failedReason;
                                }
                                return "";
                            }
                        }, requestFlag
                );

        // packageName may be null or empty here, in which case no specific package is passed to
        // the run.
        this.mPluginDownloader.download(packageName);

    }

    @NonNull
    private Context getContext() {
        return MyApplication.getContext();
    }
}
