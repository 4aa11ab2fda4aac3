/*
 * Starts the patch download service by whatever route the OS version allows. Below Android O it
 * uses startService. On O and later, devices from two listed manufacturers start the service
 * directly. Other devices schedule a JobScheduler job, and five seconds later startService is used
 * as a fallback if no process named <package>:hotfix is running. create reads an ishotfixtest
 * query parameter from the launching intent, sets HotFixManager's test flag from it and forwards
 * it as EXTRA_PARAM1. killHotfixProcess ends the current process after a fixed wait.
 */
package com.miravex.autohome.hotfix;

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

import com.calbedor.business.hotfixtest.HotfixTestManager;
import com.calbedor.commontools.android.FileUtils;
import com.calbedor.commontools.android.HttpDownloader;
import com.calbedor.commontools.android.HttpManager;
import com.calbedor.framework.tools.L;
import com.calbedor.lvsupportlib.utils.LvLog;
import com.miravex.autohome.util.AHLogReporter;
import com.miravex.autohome.util.LogUtil;
import com.tencent.tinker.lib.util.TinkerLog;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class PatchDownloadHelper {
    // IntentService can perform, e.g. ACTION_FETCH_NEW_ITEMS
    public static final String ACTION_DOWNLOAD_TINKER_PATCH = "autohome.action.download.tinkerPatch";

    /**
     * The key under which the ishotfixtest value travels, both in the service Intent extras and in
     * the job's PersistableBundle.
     */
    public static final String EXTRA_PARAM1 = "extra_param1";

    private static final String TAG = "PatchDownloadHelper";

    /**
     * Bound to the main looper, so the delayed job check in compatStartService runs on the main
     * thread.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * killHotfixProcess resets this to false just before killing the process.
     */
    public static AtomicBoolean hasPatchRunning = new AtomicBoolean(false);

    /**
     * In seconds; TimeUnit turns it into a 5000 ms delay before checking whether the job's process
     * came up.
     */
    public static final long JOBSERVICE_DEADLINE = 5;

    /**
     * The test flag in HotFixManager changes only when the intent carries a data URI.
     * create(context) passes null, so it leaves the previous flag alone and forwards "".
     */
    public static void create(Context context, Intent jpushIntent) {
        String isHotfix = "";
        //对于[补丁测试回归]添加判断
        if (jpushIntent != null && jpushIntent.getData() != null) {
            try {
                // Uri.getQueryParameter returns null when the parameter is absent, so isHotfix may
                // be null here and is forwarded as a null extra. An exception keeps "".
                isHotfix = jpushIntent.getData().getQueryParameter("ishotfixtest");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This call also creates the HotFixManager singleton if it does not exist yet, which
            // runs its storage probe on this thread.
            HotFixManager.getInstance().isHotfixTest(isHotfix);
            LogUtil.v(HotfixTestManager.TAG, "create ishotfixtest  = " + isHotfix);
        }
        startAction(context, ACTION_DOWNLOAD_TINKER_PATCH, isHotfix);
        L.d("startService PatchDownloadService.");
    }

    public static void create(Context context) {
        create(context, null);
    }

    /**
     * 结束PatchDownloadService服务，确切的说这个方法会导致onDestroy方法被触发
     * @param context
     */
    public static void stop(Context context) {
        // Stops the service by class, whatever action it was started with.
        Intent intent = new Intent(context, PatchDownloadService.class);
        context.stopService(intent);
    }

    private static void startAction(Context context, String action, String extraParam1) {
        Intent intent = new Intent(context, PatchDownloadService.class);
        intent.setAction(action);
        intent.putExtra(EXTRA_PARAM1, extraParam1);

        compatStartService(context, intent);
        L.d(TAG + "PatchDownloadService startAction --> " + action + "; EXTRA_PARAM1-->" + extraParam1);
    }

    private static void compatStartService(final Context context, final Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            L.d(TAG + "startForegroundService after Android 0");
            // The direct route applies only to the listed manufacturers and returns only if
            // startService succeeds. If that start throws, the job route below is tried.
            if (directStartService(context, intent)) {
                return;
            }
            // The schedule result is ignored, so the delayed check runs even when scheduling
            // failed. In that case it usually triggers the startService fallback.
            runPatchDownloadJobService(context, intent);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogUtil.i(TAG, "check if patch service is running. 20ms");
                    // Looks for an exact process name of <package>:hotfix. If it is absent after
                    // the delay, the service is started with startService, and any throwable from
                    // that attempt is only logged.
                    boolean result = isPatchServiceRunning(context, getJobServiceProcessName(context));
                    if (!result) {
                        LogUtil.w(TAG, "Job service is not running, retry with IntentService.");
                        try {
                            safeStartService(context, intent);
                            LogUtil.i(TAG, "successfully start patch service with IntentService.");
                        } catch (Throwable e) {
                            LvLog.e(TAG, "failure to start patch service with IntentService. osver: %s, manu: %s, msg: %s", Build.VERSION.SDK_INT, Build.MANUFACTURER, e.toString());
                        }
                    } else {
                        LogUtil.i(TAG, "Job service is is running ok...");
                    }
                }
            }, TimeUnit.SECONDS.toMillis(JOBSERVICE_DEADLINE));
        } else {
            LogUtil.d(TAG, "startService before Android 0");
            safeStartService(context, intent);
        }
    }

    private static boolean directStartService(Context context, Intent intent) {
        TinkerLog.i(TAG, "directStartService for: " + Build.MANUFACTURER);
        // The manufacturer comparison is case-insensitive. Every other manufacturer returns false
        // at once, without starting anything.
        if (!"Xiaomi".equalsIgnoreCase(Build.MANUFACTURER)
                && !"OPPO".equalsIgnoreCase(Build.MANUFACTURER)) {
            return false;
        }
        TinkerLog.i(TAG, "for " + Build.MANUFACTURER + " device, we just directStartService; Because JobSchedule can't launch!");
        return safeStartService(context, intent);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static boolean runPatchDownloadJobService(Context context, Intent intent) {
        LogUtil.i(TAG, "run patchDownload service by job scheduler.");
        try {
            // Because the job id is fixed, scheduling again replaces a pending job with the same
            // id instead of adding a second one.
            JobInfo.Builder builder = new JobInfo.Builder(
                    1599165011, // Any unique id.
                    new ComponentName(context, PatchDownloadJobService.class));

            PersistableBundle pb = new PersistableBundle();
            // A JobService receives a PersistableBundle rather than the Intent, so the test
            // parameter is copied across here.
            pb.putString(EXTRA_PARAM1, intent.getStringExtra(EXTRA_PARAM1));
            builder.setExtras(pb);

            //设置JobService被执行的意向时间，0表示立即执行
            builder.setMinimumLatency(0);
            //设置JobService被执行的时间上限，即使该JobService的执行条件不满足
            builder.setOverrideDeadline(TimeUnit.SECONDS.toMillis(2));

            //设置JobService依赖的网络类型, (JobInfo.NETWORK_TYPE_ANY, NETWORK_TYPE_NONE等)
            builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);

            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            if (jobScheduler == null) {
                LogUtil.e(TAG, "jobScheduler is null.");
                return false;
            }

            int result = jobScheduler.schedule((builder.build()));
            LogUtil.i(TAG, "jobScheduler.schedule: " + result);
            // Returns true only for RESULT_SUCCESS. A null scheduler or any throwable while
            // building or scheduling gives false.
            return result == JobScheduler.RESULT_SUCCESS;
        } catch (Throwable thr) {
            thr.printStackTrace();
            return false;
        }
    }

    private static String getJobServiceProcessName(Context context) {
        return  context.getPackageName() + ":hotfix";
    }

    private static boolean isPatchServiceRunning(Context context, String serviceName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(
                context.ACTIVITY_SERVICE);

        // A null name, a null process list or any exception, including a null ActivityManager, all
        // give false.
        if (serviceName == null) {
            return false;
        }

        boolean serviceRunning = false;
        try {
            List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
            if (processes == null) {
                return serviceRunning;
            }

            for (ActivityManager.RunningAppProcessInfo processInfo : processes) {
                // Exact match on the full process name, stopping at the first hit.
                if (processInfo.processName.equals(serviceName)) {
                    serviceRunning = true;
                    break;
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "isPatchServiceRunning Exception: " + e.toString());
        } catch (Throwable e) {
            LogUtil.e(TAG, "isPatchServiceRunning Error: " + e.toString());
        }

        return serviceRunning;
    }

    private static boolean safeStartForegroundService(Context context, Intent intent) {
        try {
            context.startForegroundService(intent);
            L.d(TAG + "startForegroundService-->" + intent);
            return true;
        } catch (Throwable ignore) {
        }
        return false;
    }

    /**
     * Throwables from startService, such as a background-start restriction, are reported with
     * their full stack trace, and the method returns false instead of propagating them.
     */
    private static boolean safeStartService(Context context, Intent intent) {
        try {
            context.startService(intent);
            return true;
        } catch (Throwable thr) {
            AHLogReporter.reportTinkerHotfixLog(AHLogReporter.TinkerHotFixLog.TYPE_PATCH_STARTSERVIE_EXCEPTION, "context.startService Exception: " + getStackTrace(thr));
        }
        return false;
    }

    /**
     * Prints the trace into an in-memory writer; the finally block closes the PrintWriter even if
     * printing throws.
     */
    public static String getStackTrace(Throwable t) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        try {
            t.printStackTrace(pw);
            return sw.toString();
        } finally {
            pw.close();
        }
    }

    public static void testThreadAtService(String func) {
    }

    /**
     * Blocks the calling thread for 15 000 ms, then clears hasPatchRunning and kills the current
     * process; nothing after this call runs in that process.
     */
    public static void killHotfixProcess() {
        sleep(TimeUnit.SECONDS.toMillis(15));

        hasPatchRunning.set(false);
        LogUtil.i(TAG, "killHotfixProcess Now");
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * An interruption ends the wait early and is swallowed; Thread.sleep clears the interrupt
     * status when it throws.
     */
    public static void sleep(long milsec) {
        try {
            Thread.sleep(milsec);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private static boolean downloadFile(String url, String patchPath) {
        LogUtil.d(TAG, "downloadFile:" + patchPath);
        FileUtils.deleteFile(patchPath);
        File file = HttpManager.httpDownload(url, patchPath, new HttpDownloader.HttpDownloaderListener() {
            @Override
            public void onProgress(String saveFileName, int progress, float dowanloadSize, float totalSize) {
                LogUtil.v(TAG, "downloadFile， onProgress-->" + progress);
            }

            @Override
            public void onSucceed(String saveFileName) {
                LogUtil.i(TAG, "downloadFile， onSucceed-->" + saveFileName);
            }

            @Override
            public void onFailed(String errorMsg, int errorCode) {
                LogUtil.w(TAG, "downloadFile， onFailed-->" + errorMsg + "; errCode-->" + errorCode);
            }
        });
        return file != null;
    }
}
