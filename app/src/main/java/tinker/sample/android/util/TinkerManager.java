package tinker.sample.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.tencent.tinker.entry.ApplicationLike;
import com.tencent.tinker.lib.patch.UpgradePatch;
import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.lib.tinker.TinkerApplicationHelper;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.lib.util.UpgradePatchRetry;

import tinker.sample.android.reporter.SampleLoadReporter;
import tinker.sample.android.reporter.SamplePatchListener;
import tinker.sample.android.reporter.SamplePatchReporter;
import tinker.sample.android.reporter.SampleTinkerReport;
import tinker.sample.android.service.SampleResultService;

/**
 * Installs Tinker once with the module's reporters, and cleans a loaded patch that makes the app
 * crash soon after each start (three times in a row), or under Xposed.
 */
public class TinkerManager {
    private static final String TAG = "Tinker.TinkerManager";
    private static final long QUICK_CRASH_ELAPSE = 10 * 1000;
    private static final int MAX_QUICK_CRASH_COUNT = 3;
    private static final String CRASH_PREFERENCES = "tinker_fast_crash";

    private static ApplicationLike applicationLike;
    private static boolean isInstalled;
    private static long elapsedTime = SystemClock.elapsedRealtime();

    public static void setTinkerApplicationLike(ApplicationLike appLike) {
        applicationLike = appLike;
    }

    /**
     * A crash counts as quick within 10s from the start or from the last call.
     */
    public static void updateElapsedTime() {
        elapsedTime = SystemClock.elapsedRealtime();
    }

    public static void initFastCrashProtect() {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                try {
                    onCrash(ex);
                } catch (Throwable e) {
                    TinkerLog.e(TAG, "fast crash protect failed: " + e);
                }
                if (previous != null) {
                    previous.uncaughtException(thread, ex);
                }
            }
        });
    }

    public static void setUpgradeRetryEnable(boolean enable) {
        UpgradePatchRetry.getInstance(applicationLike.getApplication()).setRetryEnable(enable);
    }

    public static void installTinker(ApplicationLike appLike) {
        if (isInstalled) {
            TinkerLog.w(TAG, "install tinker, but has installed, ignore");
            return;
        }
        Context context = appLike.getApplication();
        TinkerInstaller.install(appLike, new SampleLoadReporter(context), new SamplePatchReporter(context),
                new SamplePatchListener(context), SampleResultService.class, new UpgradePatch());
        isInstalled = true;
    }

    static void onCrash(Throwable ex) {
        if (applicationLike == null || !TinkerApplicationHelper.isTinkerLoadSuccess(applicationLike)) {
            return;
        }
        if (isXposedCrash(ex)) {
            SampleTinkerReport.onXposedCrash();
            TinkerApplicationHelper.cleanPatch(applicationLike);
            return;
        }
        String version = TinkerApplicationHelper.getCurrentVersion(applicationLike);
        SharedPreferences sp = applicationLike.getApplication().getSharedPreferences(CRASH_PREFERENCES, Context.MODE_PRIVATE);
        if (SystemClock.elapsedRealtime() - elapsedTime >= QUICK_CRASH_ELAPSE) {
            sp.edit().remove(version).commit();
            return;
        }
        int count = sp.getInt(version, 0) + 1;
        if (count >= MAX_QUICK_CRASH_COUNT) {
            SampleTinkerReport.onCrashFastProtect();
            TinkerApplicationHelper.cleanPatch(applicationLike);
            sp.edit().remove(version).commit();
        } else {
            sp.edit().putInt(version, count).commit();
        }
        TinkerLog.e(TAG, "quick crash of patch " + version + ", count " + count);
    }

    private static boolean isXposedCrash(Throwable ex) {
        for (Throwable t = ex; t != null; t = t.getCause()) {
            for (StackTraceElement element : t.getStackTrace()) {
                if (element.getClassName().startsWith("de.robv.android.xposed")) {
                    return true;
                }
            }
        }
        return false;
    }
}
