/*
 * Sets up launch-crash protection and, after a crash, decides whether to show a confirmation
 * dialog that runs a recovery command. The command can roll back plugins, delete listed files, or
 * wipe most of the app's data. init configures the booting-protection singleton with a countdown
 * taken from a cached A/B testing value. startUploadLog registers a lifecycle callback that tracks
 * the current activity, and the crash-response handlers use that activity to host the dialog. A
 * server response is cached in an internal file stamped with the crash MD5, so a later crash with
 * no response reuses it only when the MD5 matches.
 */
package com.miravex.autohome.safeguard;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.calbedor.abtest.AHABTesting;
import com.calbedor.commonlib.view.alert.AHCustomDialog;
import com.calbedor.commontools.android.StorageUtils;
import com.calbedor.commontools.java.CollectionUtils;
import com.calbedor.commontools.java.StringUtils;
import com.calbedor.framework.core.PluginsInfo;
import com.calbedor.framework.data.PluginUpdateEntity;
import com.calbedor.framework.tools.JsonUtils;
import com.calbedor.framework.tools.L;
import com.calbedor.safeguard.core.BootingProtection;
import com.calbedor.safeguard.core.CrashCallback;
import com.calbedor.safeguard.core.CrashTimesRecorder;
import com.calbedor.safeguard.core.ProtectionActionInvokePolicy;
import com.calbedor.safeguard.utils.FileDeleteFilter;
import com.calbedor.safeguard.utils.SafeGuardLogUtil;
import com.calbedor.safeguard.utils.SafeGuardUtil;
import com.miravex.autohome.MainActivity;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.ahlogreportsystem.template.TemplateReport;
import com.miravex.autohome.util.AHLogReporter;
import com.miravex.autohome.util.LogUtil;
import com.miravex.autohome.util.MainActivityInit;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.io.FileUtils;
import org.json.JSONException;
import org.json.JSONObject;

import tinker.sample.android.hotfix.HotFixManager;
import tinker.sample.android.util.TinkerManager;

/**
 * All members are static; the only mutable state is the lifecycle callback that startUploadLog
 * sets and that destory and popAtBackgroud read.
 */
public class SafeGuardManager {

    private static final String TAG = "SafeGuardManager";
    /**
     * Name of the cached crash response, stored in the internal files directory; the full-wipe
     * filter spares any file with exactly this name, so the cache survives a wipe.
     */
    private static final String CRASH_RESPONSE_FILE = "crash.resp.file";
    /**
     * Null until startUploadLog runs; destory and popAtBackgroud dereference it, so startUploadLog
     * must be called first.
     */
    private static CrashActivityLifecycleCallback mActivityLifecycleCallback;

    /**
     * A/B test variable whose version selects both the recovery switch and the countdown length.
     */
    private static final String SAFEGURAD_ATTESTING_VAR = "rollback_onoff";

    /**
     * Versions are compared case-insensitively with the cached A/B value: "A" turns the crash
     * command off in enableCrashCmd, and "C" lengthens the countdown in getCrashTime.
     */
    private static final String DISABEL_CRASHCMD = "A";
    private static final String CRASH_TIME_10S = "B";
    private static final String CRASH_TIME_20S = "C";
    // 闪退自动恢复崩溃时间
    private static final int DEFAULT_CRASH_TIME = 10000;

    /**
     * Throws a RuntimeException when either the context or the channel is null, before anything is
     * configured. The same value from getCrashTime is passed as both the successful-boot interval
     * and the fast-ANR interval, so for a cached version "C" both are 20000 ms, otherwise 10000
     * ms. The crash callbacks below only log what they receive; the recovery work is done by the
     * protection-action callback.
     */
    public static void init(Context context, String currentChannel, boolean isDebug) {
        if (context == null || currentChannel == null) {
            throw new RuntimeException("NULL Channel");
        }

        int crashTime = getCrashTime(context);
        BootingProtection.getInstance().debug(isDebug).currentChannel(currentChannel)
            .protectionStrategy(BootingProtection.BootingProtectionStrategy.STRATEGY_LAUNCH_SPECIFIC_PAGE)
            .bootingSuccessfulInterval(crashTime).fastAnrInterval(crashTime)
            .mainPage(addAppMainPage()).crashCallback(new CrashCallback() {
                @Override
                public void stackTrace(String stackTrace) {
                    SafeGuardLogUtil.d(TAG, "stackTrace-->" + stackTrace);
                }

                @Override
                public void cause(String message) {
                    SafeGuardLogUtil.i(TAG, "cause-->" + message);
                }

                @Override
                public void exception(String throwExceptionType, String throwClassName,
                    String throwMethodName, int throwLineNumber) {
                    SafeGuardLogUtil.i(TAG,
                        "throwExceptionType-->" + throwExceptionType + ", " + "throwClassName-->"
                            + throwClassName + ", throwMethodName-->" + throwMethodName
                            + "throwLineNumber-->%s" + throwLineNumber);
                }

                @Override
                public void throwable(Throwable throwable) {
                    SafeGuardLogUtil.i(TAG, "Throwable-->" + throwable);
                }
            }).protectionActionInvokePolicy(new ProtectionActionInvokePolicy() {
                // Crash counts handed to the booting protection for its first-level and
                // second-level actions: 2 and 3 respectively.
                @Override
                public int getFirstLevelActionCrashCount() {
                    return 2;
                }

                @Override
                public int getSecondLevelActionCrashCount() {
                    return 3;
                }
            }).protectionActionCallback(new AhProtectionActionCallback()).init(context);
    }

    public static void updateElapsedTime() {
        // 刷新 TinkerManager 和 BootingProtection 内的计时器
        TinkerManager.updateElapsedTime();
        BootingProtection.getInstance().updateElapsedTime();
    }

    /**
     * Returns a new single-entry list holding MainActivity, which the
     * STRATEGY_LAUNCH_SPECIFIC_PAGE setting uses as its main page.
     */
    private static List<Class<? extends Activity>> addAppMainPage() {
        List<Class<? extends Activity>> mainPage = new ArrayList<>();
        mainPage.add(MainActivity.class);
        return mainPage;
    }

    /**
     * Keeps the callback in the static field so that pop can be shown over whichever activity the
     * callback records as current, then starts the crash log upload with argument true.
     */
    public static void startUploadLog(Application application) {
        mActivityLifecycleCallback = new CrashActivityLifecycleCallback();
        application.registerActivityLifecycleCallbacks(mActivityLifecycleCallback);
        CrashLogHandler.uploadLog(true);
    }

    /**
     * Drops the recorded activity first, so the callback holds no activity reference once it is
     * unregistered.
     */
    public static void destory() {
        mActivityLifecycleCallback.setCurrentActivity(null);
        MyApplication.getInstance().unregisterActivityLifecycleCallbacks(mActivityLifecycleCallback);
    }

    /**
     * Caches the response first, so it survives even if the dialog is never confirmed, then lets
     * popAtBackgroud decide whether to show the dialog.
     */
    public static void handleCrashResponse(CrashResponseEntity responseEntity, String crashMD5) {
        cacheCrashResponse(crashMD5, responseEntity);
        popAtBackgroud(responseEntity);
    }

    /**
     * Falls back to the cached response only when its stored MD5 equals this crash's MD5. A
     * missing or unreadable cache, or one from a different crash, gives an empty entity instead,
     * so a command meant for one crash is never replayed for another.
     */
    public static void handleCrashWhenNoResponse(String crashMD5) {
        CrashResponseEntity responseEntity = readCrashResponseCache();
        if (responseEntity != null && crashMD5.equals(responseEntity.getCrashMd5())) {
            SafeGuardLogUtil.w("handleCrashWhenNoResponse",
                "readCrashResponseCache Match: " + responseEntity.toString());
        } else {
            responseEntity = new CrashResponseEntity();
        }
        popAtBackgroud(responseEntity);
    }

    /**
     * Skips the dialog only when fewer than 3 Java crashes are recorded and the response carries
     * no command. Example: 2 crashes with an empty response return silently. A third crash shows
     * the dialog even with an empty response, and confirming it then runs the full wipe in
     * processCrashCmd.
     */
    private static void popAtBackgroud(CrashResponseEntity responseEntity) {
        SafeGuardLogUtil.w("popAtBackgroud",
            "JavaCrashTimes:" + CrashTimesRecorder.getJavaCrashTimes());
        BootingProtection.getInstance().init(MyApplication.getContext());
        if (CrashTimesRecorder.getJavaCrashTimes() < 3 && isEmptyCmd(responseEntity)) {
            return;
        }
        // The current activity may be null, in which case pop falls back to the application
        // context.
        pop(mActivityLifecycleCallback.getCurrentActivity(), responseEntity);
    }

    /**
     * Same three-list check that processCrashCmd uses to choose a full wipe, so a true result here
     * means confirming the dialog clears nearly all app data.
     */
    private static boolean isEmptyCmd(CrashResponseEntity responseEntity) {
        return CollectionUtils.isEmpty(responseEntity.getPlugins())
            && CollectionUtils.isEmpty(responseEntity.getInternalCleanFiles())
            && CollectionUtils.isEmpty(responseEntity.getExternalCleanFiles());
    }

    /**
     * Responses without data are not written, which leaves any earlier cache in place. The MD5 is
     * stamped onto the entity before it is serialised so that handleCrashWhenNoResponse can check
     * it; a write failure is only printed.
     */
    private static void cacheCrashResponse(String crashMD5 /* 一致性校验 */, CrashResponseEntity entity) {
        if (!entity.hasData()) return;
        entity.setCrashMd5(crashMD5);
        try {
            FileUtils.writeStringToFile(getCrashResponseFile(), JsonUtils.object2Json(entity));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing file makes readFileToString throw; that is caught here and returned as null, which
     * handleCrashWhenNoResponse treats as no cache.
     */
    private static CrashResponseEntity readCrashResponseCache() {
        CrashResponseEntity responseEntity;
        try {
            responseEntity = JsonUtils
                .json2Object(FileUtils.readFileToString(getCrashResponseFile()),
                    CrashResponseEntity.class);
        } catch (IOException e) {
            responseEntity = null;
        }
        return responseEntity;
    }

    /**
     * Cancel closes the dialog without any action; only the OK button runs the command.
     */
    public static void pop(Context context, final CrashResponseEntity crashResponseEntity) {
        if (context == null) {
            context = MyApplication.getContext();
        }
        AHCustomDialog dialog = new AHCustomDialog(context);
        dialog.setTitle("温馨提示");
        dialog.setMessage(crashResponseEntity.getPrompt());
        dialog.setCancelBtnOnClickListener("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        dialog.setOkBtnOnClickListener("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(MyApplication.getContext(), "开始执行指令...",
                    Toast.LENGTH_SHORT).show();
                processCrashCmd(crashResponseEntity);
            }
        });
        // An application context has no activity window, so the dialog gets an overlay window
        // type: TYPE_APPLICATION_OVERLAY from API 26 (O) and TYPE_SYSTEM_ALERT below it.
        if (!(context instanceof Activity) && dialog.getWindow() != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
            SafeGuardLogUtil.e("Not Activity, so set TYPE_SYSTEM_ALERT....");
        }
        dialog.show();
    }

    /**
     * Kills the app's other processes before touching any files, so none of them keeps running
     * over the data being changed.
     */
    private static void processCrashCmd(CrashResponseEntity responseEntity) {
        killAllOtherProcess(); // 杀掉本应用除过滤进程外的其他进程

        // With no plugins and no file lists, the command means a full wipe; otherwise only the
        // listed plugins and files are touched.
        if (CollectionUtils.isEmpty(responseEntity.getPlugins())
            && CollectionUtils.isEmpty(responseEntity.getInternalCleanFiles())
            && CollectionUtils.isEmpty(responseEntity.getExternalCleanFiles())) {
            // 没有插件和文件配置的时候, 清除应用全部数据
            AHLogReporter.reportAHSystemLog(137200, AHLogReporter.SafeGuardLog.TYPE_CLEAN_ALLFILES,
                "clean all app files");
            try {
                // 删除外部和内部存储下的应用目录, 保留需要过滤的文件和目录
                SafeGuardUtil.clearAppData(
                    StorageUtils.getExternalFileDirectory(MyApplication.getContext()).getParent(),
                    new FileDeleteFilter() {
                        @Override
                        public boolean enableDeleteDir(File pathname) {
                            return !isTinkerPatchDir(pathname);
                        }

                        @Override
                        public boolean enableDeleteFile(File pathname) {
                            return !isABTestingCache(pathname);
                        }
                    });
                // On internal storage the wipe keeps these entries: any directory named "tinker",
                // the "lib" directory beside the cache directory, and files matching tinker_*.xml,
                // pudata.file, the crash response cache, app_safe_guard_info* and names containing
                // crash.file. Any exception from either wipe is printed, and the method still
                // reaches its final log.
                SafeGuardUtil.clearAppData(
                    StorageUtils.getFileDirectory(MyApplication.getContext()).getParent(),
                    new FileDeleteFilter() {
                        @Override
                        public boolean enableDeleteDir(File pathname) {
                            return !isTinkerDir(pathname) && !isLibDir(pathname);
                        }

                        @Override
                        public boolean enableDeleteFile(File pathname) {
                            return !isTinkerFile(pathname)
                                && !isPluginCache(pathname) && !isCrashCache(pathname)
                                && !isSafeGuardCache(pathname) && !isCrashLogCache(pathname);
                        }
                    });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // 回退插件
            PluginsInfo.getInstance().rollBackPlugins(responseEntity.getPlugins());
            if (!CollectionUtils.isEmpty(responseEntity.getPlugins())) {
                for (PluginUpdateEntity cleanPluginEntity : responseEntity.getPlugins()) {
                    AHLogReporter.reportAHSystemLog(137200,
                        AHLogReporter.SafeGuardLog.TYPE_ROLLBACK_PLUGIN,
                        "rollback plugin:" + cleanPluginEntity.getPackageName()
                            + "_V" + cleanPluginEntity.getVersion());
                }
            }
            // 删除内部文件
            cleanFiles(responseEntity.getInternalCleanFiles(), true);
            // 删除外部文件
            cleanFiles(responseEntity.getExternalCleanFiles(), false);
        }
        L.e(TAG + "执行指令完成, 再启动主进程就正常了");
    }

    /**
     * A null or empty list does nothing. Entries with an empty path are skipped silently, and
     * entries whose path resolves outside the base directory are logged and skipped.
     */
    private static void cleanFiles(List<CleanFileEntity> cleanFileEntities, boolean internal) {
        if (!CollectionUtils.isEmpty(cleanFileEntities)) {
            for (CleanFileEntity cleanFileEntity : cleanFileEntities) {
                if (!StringUtils.isEmpty(cleanFileEntity.getFile())) {
                    String filePath = genFilePath(cleanFileEntity.getFile(), internal);
                    if (filePath != null) {
                        cleanFile(filePath);
                    } else {
                        SafeGuardLogUtil.w(TAG, "skip cleanFile-->" + cleanFileEntity.getFile());
                    }
                }
            }
        }
    }

    /**
     * Each deletion is reported to both the old and the new log system under code 137200, with the
     * full path.
     */
    private static void cleanFile(String filePath) {
        com.calbedor.commontools.android.FileUtils.deleteFile(filePath);
        SafeGuardLogUtil.i(TAG, "cleanFile-->" + filePath);
        AHLogReporter.reportAHSystemLog(137200, AHLogReporter.SafeGuardLog.TYPE_CLEAN_FILE,
            "cleanFile:" + filePath);
        AHLogReporter.reportLogToNewSystem(137200, AHLogReporter.SafeGuardLog.TYPE_CLEAN_FILE,
            "cleanFile:" + filePath);
    }

    /**
     * Joins the parent of the internal files directory (true) or of the external files directory
     * (false) with the relative path. Example: base "/data/user/0/pkg" and "shared_prefs/a.xml"
     * give "/data/user/0/pkg/shared_prefs/a.xml", while "../other/a" resolves outside the base and
     * yields null.
     */
    private static String genFilePath(String clearFile, boolean intervalPath) {
        StringBuilder pathBuilder = new StringBuilder();
        String basePath;
        if (intervalPath) {
            // <内部存储的应用目录>/cleanFilePath
            basePath = StorageUtils.getFileDirectory(MyApplication.getContext()).getParent();
        } else {
            basePath = StorageUtils.getExternalFileDirectory(MyApplication.getContext()).getParent();
        }
        pathBuilder.append(basePath);
        pathBuilder.append("/").append(clearFile);
        if (!isInsideDir(basePath, pathBuilder.toString())) {
            return null;
        }
        return pathBuilder.toString();
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved first. Appending
     * the separator stops a sibling such as "/data/pkg2" from matching the base "/data/pkg", and
     * the base itself also counts as inside. Any IOException during resolution means not inside.
     */
    private static boolean isInsideDir(String basePath, String filePath) {
        try {
            String base = new File(basePath).getCanonicalPath();
            String target = new File(filePath).getCanonicalPath();
            return target.equals(base) || target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 闪退修复之后, 杀掉其他所有进程.
     */
    private static void killAllOtherProcess() {
        killAllOtherProcess(MyApplication.getContext());
    }

    /**
     * 杀掉本应用除过滤进程外的其他进程
     */
    private static void killAllOtherProcess(Context context) {
        // Matches any process whose name contains the package name, so the main process and every
        // ":suffix" process qualify; only the three names from isFilterProcess are spared. Example
        // with package "p": "p:hotfix" stays and "p:push" is killed.
        ActivityManager activityManager = (ActivityManager) context
            .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
            .getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.contains(context.getPackageName())
                && !isFilterProcess(context, appProcess)) {
                SafeGuardLogUtil.i(TAG, "Kill process  " + appProcess.processName);
                android.os.Process.killProcess(appProcess.pid);
            }
        }
    }

    /**
     * 闪退修复过程中不杀掉的进程: 补丁进程、热修复下载进程和崩溃上报进程.
     *
     * @param appProcess 进程信息.
     */
    private static boolean isFilterProcess(Context context,
        ActivityManager.RunningAppProcessInfo appProcess) {
        return getHotfixPatchProcess(context).equals(appProcess.processName)
            || getHotfixDownloadProcess(context).equals(appProcess.processName)
            || getAhCrashProcess(context).equals(appProcess.processName);
    }

    private static String getAhCrashProcess(Context context) {
        // 上报进程
        return context.getPackageName() + ":ahcrash";
    }

    /**
     * Process names are built as the package name plus a suffix and compared exactly in
     * isFilterProcess.
     */
    private static String getHotfixDownloadProcess(Context context) {
        return context.getPackageName() + ":hotfix";
    }

    @NonNull
    private static String getHotfixPatchProcess(Context context) {
        return context.getPackageName() + ":patch";
    }

    private static void killAllProcess3(Context context) {
        // 按照包名杀掉所有第三方app
        List<ApplicationInfo> applications = context.getPackageManager()
            .getInstalledApplications(0);
        ActivityManager mActivityManager = (ActivityManager) context
            .getSystemService(Context.ACTIVITY_SERVICE);
        String curPackageName = context.getPackageName();
        for (ApplicationInfo applicationInfo : applications) {
            // 第三方app
            if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1)
                continue;
            // 排除自己
            if (applicationInfo.packageName.equals(curPackageName))
                continue;
            // 结束进程
            L.w("Kill process name " + applicationInfo.packageName);
            mActivityManager.killBackgroundProcesses(applicationInfo.packageName);
        }
    }

    /**
     * Lives in the internal files directory, which the full wipe clears except for files with this
     * name.
     */
    public static File getCrashResponseFile() {
        return new File(StorageUtils.getFileDirectory(MyApplication.getContext()), CRASH_RESPONSE_FILE);
    }

    private static boolean isCrashCache(File pathname) {
        return pathname.getName().equals(CRASH_RESPONSE_FILE);
    }

    /**
     * Matches, by full path, only the "lib" entry beside the cache directory.
     */
    private static boolean isLibDir(File pathname) {
        return pathname.equals(new File(StorageUtils.getCacheDirectory(MyApplication.getContext()).getParent(),
                "lib"));
    }

    /**
     * Name-only match, so a directory called "tinker" is kept wherever the wipe meets it.
     */
    private static boolean isTinkerDir(File pathname) {
        return pathname.getName().equals("tinker");
    }

    private static boolean isTinkerFile(File pathname) {
        return pathname.getName().startsWith("tinker_")
            && pathname.getName().endsWith(".xml");
    }

    private static boolean isSafeGuardCache(File pathname) {
        return pathname.getName().startsWith("app_safe_guard_info");
    }

    private static boolean isCrashLogCache(File pathname) {
        // Substring match, so any file whose name contains "crash.file" is kept.
        return pathname.getName().contains("crash.file");
    }

    private static boolean isPluginCache(File pathname) {
        return pathname.getName().equals("pudata.file");
    }

    /**
     * Exact absolute-path match against the hot-fix manager's patch directory.
     */
    private static boolean isTinkerPatchDir(File pathname) {
        return pathname.getAbsolutePath().equals(HotFixManager.getInstance().getPatchDir());
    }

    /**
     * 闪退修复总开关, 默认开启.
     */
    public static boolean enableCrashCmd() {
        // Any cached value other than "A" (ignoring case), including an empty one, leaves recovery
        // on.
        return !DISABEL_CRASHCMD.equalsIgnoreCase(readABTestingData(MyApplication.getContext()));
    }

    /**
     * 获取闪退倒计时时间.
     */
    public static int getCrashTime(Context context) {
        // Example: a cached "c" gives 20000 ms, while "", "A" or "B" give DEFAULT_CRASH_TIME,
        // 10000 ms. init reads this too, so the value cached on an earlier run decides the
        // countdown for this launch.
        return CRASH_TIME_20S.equalsIgnoreCase(readABTestingData(context)) ? 20000 : DEFAULT_CRASH_TIME;
    }

    /**
     * The Timer runs a single task on its own thread 15 s later; cancelling in finally ends that
     * thread even if caching throws.
     */
    public static void fetchABTestingData() {
        SafeGuardLogUtil.d(TAG, "Begin fetchABTestingData...");
        // 延时15s后获取AB实验数据
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    cacheABTestingData();
                } finally {
                    timer.cancel();
                }
            }
        }, 15 * 1000);
    }

    /**
     * Writes the external cache file that getCrashTime and enableCrashCmd read on later launches;
     * an IOException is ignored, which leaves any previous value in place.
     */
    private static void cacheABTestingData() {
        try {
            FileUtils
                .writeStringToFile(getABTestingCacheFile(null), AHABTesting.get()
                    .getTestVersionWithVariable(SAFEGURAD_ATTESTING_VAR));
            SafeGuardLogUtil.i("cacheABTestingData",
                "ver: " + AHABTesting.get().getTestVersionWithVariable(SAFEGURAD_ATTESTING_VAR));
        } catch (IOException ignore) {
        }
    }

    /**
     * A failed cache read, such as no file yet on first launch, falls back to the live A/B value,
     * which may differ from what a later launch reads from the cache.
     */
    private static String readABTestingData(Context context) {
        try {
            String version = FileUtils
                .readFileToString(getABTestingCacheFile(context));
            version = version == null ? "" : version;
            SafeGuardLogUtil.i("readABTestingDataFromCache", "ver: " + version);
            return version;
        } catch (IOException e) {
            // 缓存读取失败, 直接读取AB实验数据
            String version = AHABTesting.get().getTestVersionWithVariable(SAFEGURAD_ATTESTING_VAR);
            SafeGuardLogUtil.i("readABTestingData", "ver: " + version);
            return version;
        }
    }

    /**
     * A null context means the application context; cacheABTestingData and isABTestingCache both
     * pass null.
     */
    private static File getABTestingCacheFile(Context context) {
        if (context == null) {
            context = MyApplication.getContext();
        }
        return new File(StorageUtils.getExternalCacheDirectory(context), "abt.cache");
    }

    /**
     * Compares absolute paths, so the external wipe spares only this exact file.
     */
    private static boolean isABTestingCache(File pathname) {
        return pathname.getAbsolutePath().equals(getABTestingCacheFile(null).getAbsolutePath());
    }

    /**
     * Returns at once on empty input; the comparison and file I/O run on a new thread, so the
     * caller is not blocked.
     */
    public static void setImei(final String imei) {
        if (MyApplication.getInstance().isDebug()){
            LogUtil.w("devlog","setImei"+imei);
        }
        if(TextUtils.isEmpty(imei)){
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Three outcomes follow. With no cached value, this one is stored and a report is
                // sent only on first install. A different value is reported with its from, to and
                // first-install fields and then overwritten. An equal value is reported only on
                // first install. All reports use codes 120000 and 120011.
                String cachedImei = getCacheImei();
                if (TextUtils.isEmpty(cachedImei)) {
                    setCacheImei(imei);
                    if (MainActivityInit.isFirstInstall) {
                        TemplateReport.generalTempReportLog(120000, 120011, "noCahceImei, and isFirstInstall", null);
                    }
                } else {
                    if (!cachedImei.equals(imei)) {
                        String info = "imeiChange:" + cachedImei + " to " + imei;

                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("info", info);
                            jsonObject.put("from", cachedImei);
                            jsonObject.put("to", imei);
                            jsonObject.put("isFirstInstall", MainActivityInit.isFirstInstall);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // A JSONException leaves the object partly filled, but the report is still
                        // sent.
                        TemplateReport.generalTempReportLog(120000, 120011, "imeiChange", jsonObject.toString());
                        LogUtil.e(TAG, info);
                        setCacheImei(imei);
                    } else {
                        if (MainActivityInit.isFirstInstall) {
                            TemplateReport.generalTempReportLog(120000, 120011, "thesameimei, but isFirstInstall", null);
                        }
                    }
                }
            }

            private void setCacheImei(String imei) {
                com.calbedor.commontools.android.FileUtils.writeString2File(new java.io.File(getImeiCacheFile()), imei);
            }

            // Any read error yields "", which the caller treats as no cached value.
            private String getCacheImei() {
                try {
                    return com.calbedor.commontools.android.FileUtils.getFileContent(getImeiCacheFile());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return "";
            }

            // Builds the path "<sd card root>/<package>/.di" by plain string joining.
            private String getImeiCacheFile() {
                return new StringBuilder(StorageUtils.getSdCardRootPath()).append('/')
                    .append(MyApplication.getContext().getPackageName()).append('/').append(".di")
                    .toString();
            }
        }).start();
    }

}
