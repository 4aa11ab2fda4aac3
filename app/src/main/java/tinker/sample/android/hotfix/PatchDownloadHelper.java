/*
 * Starts the service that downloads a hot-fix patch, choosing a start method by API level and
 * manufacturer. create reads an optional test marker from the launching intent's URI, stores it
 * through HotFixManager and passes it on as EXTRA_PARAM1. From API 26 on, two manufacturers get a
 * direct startService and all others get a JobScheduler job; after JOBSERVICE_DEADLINE seconds, a
 * main-thread check looks for the app's :hotfix process and falls back to startService if it is
 * absent. Below API 26, startService is used directly. Other helpers turn start failures into
 * false with a reported stack trace, and end the patch process after a delay.
 */
package tinker.sample.android.hotfix;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PersistableBundle;

import com.tencent.tinker.lib.util.TinkerLog;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import tinker.sample.android.util.FileUtils;
import tinker.sample.android.util.HttpDownloader;
import tinker.sample.android.util.HttpManager;
import tinker.sample.android.util.LogUtil;

/**
 * Description：启动下载Patch文件的Service
 */
public class PatchDownloadHelper {
    private static final String TAG = PatchDownloadHelper.class.getSimpleName();
    public static final String ACTION_DOWNLOAD_TINKER_PATCH = "autohome.action.download.tinkerPatch";
    /**
     * In seconds; converted to 5000 ms for the delayed running check after a job is scheduled.
     */
    public static final long JOBSERVICE_DEADLINE = 5;

    public static final String EXTRA_PARAM1 = "extra_param1";
    /**
     * Bound to the main looper, so the delayed service check runs on the main thread.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Shared across the threads of this process; killHotfixProcess clears it just before ending
     * the process.
     */
    public static AtomicBoolean hasPatchRunning = new AtomicBoolean(false);

    /**
     * 启动补丁下载服务，intent 中的 ishotfixtest 参数用于设置测试标记
     */
    public static void create(Context context, Intent intent) {
        // Stays empty when the intent has no data URI or reading the query fails; when there is no
        // URI, the test flag in HotFixManager is left untouched.
        String test = "";
        if (intent != null && intent.getData() != null) {
            // Uri.getQueryParameter throws for non-hierarchical URIs such as mailto:. The catch
            // keeps test empty, so the flag is then cleared.
            try {
                test = intent.getData().getQueryParameter("ishotfixtest");
            } catch (Exception e) {
                e.printStackTrace();
            }
            HotFixManager.getInstance().isHotfixTest(test);
            LogUtil.v(TAG, "create ishotfixtest  = " + test);
        }
        startAction(context, ACTION_DOWNLOAD_TINKER_PATCH, test);
        LogUtil.d("startService PatchDownloadService.");
    }

    /**
     * 启动补丁下载服务
     */
    public static void create(Context context) {
        create(context, null);
    }

    /**
     * Targets PatchDownloadService only; a job already scheduled for PatchDownloadJobService is
     * not cancelled here.
     */
    public static void stop(Context context) {
        Intent stopIntent = new Intent(context, PatchDownloadService.class);
        context.stopService(stopIntent);
    }


    /**
     * The action and the parameter travel in the intent; runPatchDownloadJobService copies the
     * parameter out again because job extras take a PersistableBundle, not an Intent.
     */
    private static void startAction(Context context, String action, String param1) {
        Intent intent = new Intent(context, PatchDownloadService.class);
        intent.setAction(action);
        intent.putExtra(EXTRA_PARAM1, param1);
        compatStartService(context, intent);
        LogUtil.d(TAG + "PatchDownloadService startAction -->" + " " + action + "; EXTRA_PARAM1-->" + param1);
    }

    private static void compatStartService(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT >= 26) {
            LogUtil.d(TAG + "startForegroundService after Android 0");
            // True only when the manufacturer matches and startService succeeded; otherwise the
            // job path below runs, including for a matching manufacturer whose start threw.
            if (directStartService(context, intent)) {
                return;
            }
            // Oreo以上使用JobService启动PatchDownloadService，延时检查未运行时再用startService重试
            runPatchDownloadJobService(context, intent);
            // The boolean from scheduling is not checked; the delayed check below covers both a
            // failed schedule and a job that never started.
            Context that = context;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogUtil.i(TAG, "check if patch service is running. 20ms");
                    // Looks for a running process named package:hotfix; when it is absent,
                    // startService is tried once more, and a failure there is reported by
                    // safeStartService.
                    if (!isPatchServiceRunning(that, getJobServiceProcessName(that))) {
                        LogUtil.w(TAG, "Job service is not running, retry with IntentService.");
                        try {
                            safeStartService(context, intent);
                            LogUtil.i(TAG, "successfully start patch service with IntentService.");
                        } catch (Throwable throwable) {
                            LogUtil.e(TAG, "failure to start patch service with IntentService. osver: %s, manu: %s, msg: %s",
                                    Build.VERSION.SDK_INT, Build.MANUFACTURER, throwable.toString());
                        }
                    } else {
                        LogUtil.i(TAG, "Job service is is running ok...");
                    }
                }
            }, TimeUnit.SECONDS.toMillis(JOBSERVICE_DEADLINE));
        } else {
            LogUtil.d(TAG, "startService before Android 0");
            // Before API 26, background service starts are allowed, so no job fallback is needed.
            safeStartService(context, intent);
        }
    }

    /**
     * 小米、OPPO设备上JobSchedule可能无法启动，因此使用 startService的方式
     */
    private static boolean directStartService(Context context, Intent intent) {
        TinkerLog.i(TAG, "directStartService for: " + Build.MANUFACTURER);
        // The manufacturer is compared case-insensitively; all other devices return false without
        // any start attempt.
        if ("Xiaomi".equalsIgnoreCase(Build.MANUFACTURER) || "OPPO".equalsIgnoreCase(Build.MANUFACTURER)) {
            TinkerLog.i(TAG, "for " + Build.MANUFACTURER + " device, we just directStartService; Because JobSchedule can't launch!");
            return safeStartService(context, intent);
        }
        return false;
    }

    @TargetApi(21)
    private static boolean runPatchDownloadJobService(Context context, Intent intent) {
        LogUtil.i(TAG, "run patchDownload service by job scheduler.");
        try {
            // The job id is fixed, so scheduling again replaces a pending job with the same id
            // instead of adding a second one.
            JobInfo.Builder builder =
                    new JobInfo.Builder(1599165011,
                            new ComponentName(context, PatchDownloadJobService.class));
            PersistableBundle bundle = new PersistableBundle();
            bundle.putString(EXTRA_PARAM1, intent.getStringExtra(EXTRA_PARAM1));
            builder.setExtras(bundle);
            // Zero minimum latency with a 2 s override deadline lets the job run as soon as any
            // network is available, and at 2 s at the latest even without one.
            builder.setMinimumLatency(0);
            builder.setOverrideDeadline(TimeUnit.SECONDS.toMillis(2));
            builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            if (jobScheduler == null) {
                LogUtil.e(TAG, "jobScheduler is null.");
                return false;
            }
            int scheduleResult = jobScheduler.schedule(builder.build());
            LogUtil.i(TAG, "jobScheduler.schedule: " + scheduleResult);
            // True only for RESULT_SUCCESS; a null scheduler or any throwable gives false.
            return scheduleResult == JobScheduler.RESULT_SUCCESS;
        } catch (Throwable thr) {
            thr.printStackTrace();
        }
        return false;
    }

    private static String getJobServiceProcessName(Context context) {
        return context.getPackageName() + ":hotfix";
    }

    /**
     * Matches the process name exactly; a null name, a null process list or any exception gives
     * false, and a null ActivityManager also ends in false through the catch.
     */
    private static boolean isPatchServiceRunning(Context context, String patchServiceRunningProcess) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (null == patchServiceRunningProcess) {
            return false;
        }

        try {
            List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfoList = manager.getRunningAppProcesses();
            if (null == runningAppProcessInfoList) {
                return false;
            }

            for (ActivityManager.RunningAppProcessInfo appProcessInfo : runningAppProcessInfoList) {
                if (appProcessInfo.processName.equals(patchServiceRunningProcess)) {
                    return true;
                }
            }
        } catch (Exception exception) {
            LogUtil.e(TAG, "isPatchServiceRunning Exception: " + exception.toString());
        } catch (Throwable throwable) {
            LogUtil.e(TAG, "isPatchServiceRunning Error: " + throwable.toString());
        }
        return false;
    }

    private static boolean safeStartForegroundService(Context context, Intent intent) {
        try {
            if (Build.VERSION.SDK_INT >= 26) {
                context.startForegroundService(intent);
            }
            LogUtil.d(TAG + "startForegroundService-->" + intent);
            return true;
        } catch (Throwable thr) {
        }
        return false;
    }

    /**
     * startService can throw, for example IllegalStateException for a background start from API 26
     * on; the throwable is reported with its full stack trace and turned into false.
     */
    private static boolean safeStartService(Context context, Intent intent) {
        try {
            context.startService(intent);
            return true;
        } catch (Throwable thr) {
            AHLogReporter.reportTinkerHotfixLog(AHLogReporter.TinkerHotFixLog.TYPE_PATCH_STARTSERVIE_EXCEPTION,
                    "context.startService Exception: " + getStackTrace(thr));
        }
        return false;
    }

    /**
     * Renders the full stack trace, including causes, into a string; the finally closes the writer
     * even if printing throws.
     */
    public static String getStackTrace(Throwable throwable) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        try {
            throwable.printStackTrace(printWriter);
            return stringWriter.toString();
        } finally {
            printWriter.close();
        }
    }

    public static void testThreadAtService(String name) {
    }

    // 杀掉Patch process
    public static void killHotfixProcess() {
        // Blocks the calling thread for 15 s before ending the process, so it must not run on the
        // main thread; killProcess on myPid ends whichever process calls it.
        sleep(TimeUnit.SECONDS.toMillis(15));
        hasPatchRunning.set(false);
        LogUtil.i(TAG, "killHotfixProcess Now");
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * An interrupt cuts the wait short and is only logged; the interrupted status is not restored.
     */
    public static void sleep(long interval) {
        try {
            Thread.sleep(interval);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as HotFixManager.downloadPatch for any path: clears the target, then treats a
     * non-null result from HttpManager.httpDownload as success.
     */
    private static boolean downloadFile(String url, String path) {
        LogUtil.d(TAG, "downloadFile:" + path);
        FileUtils.deleteFile(path);
        return HttpManager.httpDownload(url, path, new HttpDownloader.HttpDownloaderListener() {
            @Override
            public void onProgress(String url, int current, float progress, float size) {
                LogUtil.v(TAG, "downloadFile， onProgress-->" + current);
            }

            @Override
            public void onSucceed(String filePath) {
                LogUtil.i(TAG, "downloadFile， onSucceed-->" + filePath);
            }

            @Override
            public void onFailed(String url, int cancel) {
                LogUtil.w(TAG, "downloadFile， onFailed-->" + url + "; errCode-->" + cancel);
            }
        }) == null ? false : true;
    }
}
