/*
 * Turns Tinker's integer report codes and free-text reports into typed hotfix log entries sent
 * through AHLogReporter.reportTinkerHotfixLog. onReport(int) switches on the code, picks a log
 * type and a key string, and hands them to one of several helpers. The helpers differ in where the
 * "Ver:" value comes from: report and its wrappers use the loaded patch version with a fallback,
 * while reportNormalForCurrentDownloadPatch always uses HotFixManager's patch version code. A
 * successful apply also notifies ProcessManager, and a successful load also reports to
 * PatchCoverReporter and appends the load cost time. Codes without a case are ignored.
 */
package tinker.sample.android.hotfix;

import android.text.TextUtils;

import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.loader.shareutil.SharePatchFileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import tinker.sample.android.hotfix.processmanage.ProcessManager;
import tinker.sample.android.reporter.SampleTinkerReport;
import tinker.sample.android.util.LogUtil;
import tinker.sample.android.util.SampleApplicationContext;

/**
 * Holds no instance state beyond a constant tag, so every report call recomputes versions and
 * context lookups from scratch.
 */
public class AHTinkerReport implements SampleTinkerReport.Reporter{
    private static final String TAG = "AHTinkerReport";

    @Override
    public void onReport(String log) {
        // Free-text reports carry the fixed code -100 and go through report, which has no catch,
        // so any exception while building or sending the entry reaches the caller.
        report(AHLogReporter.TinkerHotFixLog.TYPE_PATCH_EXCEPTION, log, -100);
    }

    @Override
    public void onReport(int code) {
        LogUtil.v(TAG, "onReport-->" + code);
        // Each case pairs a code with a key string; a code with no case falls to default and
        // produces no log at all.
        switch (code) {
            //1、普通事件：(应用补丁事件，补丁加载事件)
            case 3:
                // Apply-stage events are tagged with HotFixManager's patch version code rather
                // than the loaded patch version, via reportNormalForCurrentDownloadPatch, which
                // swallows any Throwable.
                reportNormalForCurrentDownloadPatch(AHLogReporter.TinkerHotFixLog.TYPE_PATCH_TRY_APPLY, "KEY_TRY_APPLY_SUCCESS", code);
                break;

            //1.1 补丁应用事件
            case 10001:
                TinkerLog.d(TAG, "KEY_APPLIED_OK");
                reportNormalForCurrentDownloadPatch(AHLogReporter.TinkerHotFixLog.TYPE_PATCH_APPLIED_SUCCESS, "KEY_APPLIED_OK", code);
                // Runs after the log entry is sent, so the apply-success entry is attempted even
                // if ProcessManager throws.
                onPatchApply(code);
                break;
            case 120:
                reportNormalForCurrentDownloadPatch(AHLogReporter.TinkerHotFixLog.TYPE_PATCH_APPLIED_EXCEPTION, "KEY_APPLIED_EXCEPTION", code);
                break;
            case 122:
                reportNormalForCurrentDownloadPatch(AHLogReporter.TinkerHotFixLog.TYPE_PATCH_APPLIED_DEXOPT_EXIST, "KEY_APPLIED_DEXOPT_EXIST", code);
                break;
            case 123:
                reportNormalForCurrentDownloadPatch(AHLogReporter.TinkerHotFixLog.TYPE_PATCH_APPLIED__DEXOPT_FORMAT, "KEY_APPLIED_DEXOPT_FORMAT", code);
                break;
            case 121:
                reportNormalForCurrentDownloadPatch(AHLogReporter.TinkerHotFixLog.TYPE_PATCH_APPLIED_DEXOPT_OTHER, "KEY_APPLIED_DEXOPT_OTHER", code);
                break;
            case 101:
                // The retry count is read from disk at report time and appended to the key; for a
                // retry file holding times=2 the message becomes "KEY_APPLIED_UPGRADE_FAIL;
                // ReTimes-->2", and with no readable file it ends in "ReTimes-->".
                reportNormalForCurrentDownloadPatch(AHLogReporter.TinkerHotFixLog.TYPE_PATCH_APPLIED_UPGRADE_FAIL, "KEY_APPLIED_UPGRADE_FAIL; ReTimes-->" + getRetryInfo(), code);
                break;

            //1.2 补丁加载事件
            case 6:
                // The load-success path is the only one that also feeds PatchCoverReporter and
                // adds the load cost time.
                checkFirstPatchLoaded("KEY_LOADED", code);
                break;

            //2、异常事件：(防护事件，补丁合成事件，补丁加载事件)
            case 7:
                // Crash-protection events use report directly, so they carry the loaded version
                // and are not guarded against exceptions.
                report(AHLogReporter.TinkerHotFixLog.TYPE_PATCH_CRASH_FAST_PROTECT, "KEY_CRASH_FAST_PROTECT_FAIL", code);
                break;
            case 8:
                report(AHLogReporter.TinkerHotFixLog.TYPE_PATCH_CRASH_CAUSE_XPOSED_DALVIK, "KEY_CRASH_CAUSE_XPOSED_DALVIK_FAIL", code);
                break;

            //2.1 补丁合成事件
            case 78:
                // Every apply failure shares TYPE_PATCH_APPLIED_FAIL_DETAIL; only the key text and
                // code tell the cases apart on the receiving side.
                reportApplyedFailed("KEY_TRY_APPLY_MEMORY_LIMIT_FAIL", code);
                break;
            case 79:
                reportApplyedFailed("KEY_TRY_APPLY_CRASH_LIMIT_FAIL", code);
                break;
            case 80:
                reportApplyedFailed("KEY_TRY_APPLY_CONDITION_NOT_SATISFIED_FAIL", code);
                break;
            case 76:
                reportApplyedFailed("KEY_TRY_APPLY_ROM_SPACE_FAIL", code);
                break;
            case 124:
                reportApplyedFailed("KEY_APPLIED_INFO_CORRUPTED_FAIL", code);
                break;
            case 180:
                reportApplyedFailed("KEY_APPLIED_VERSION_CHECK_FAIL", code);
                break;
            case 181:
                reportApplyedFailed("KEY_APPLIED_PATCH_FILE_EXTRACT_FAIL", code);
                break;
            case 182:
                reportApplyedFailed("KEY_APPLIED_DEX_EXTRACT_FAIL", code);
                break;
            case 183:
                reportApplyedFailed("KEY_APPLIED_LIB_EXTRACT_FAIL", code);
                break;
            case 184:
                reportApplyedFailed("KEY_APPLIED_RESOURCE_EXTRACT_FAIL", code);
                break;
            case 150:
                reportApplyedFailed("KEY_APPLIED_PACKAGE_CHECK_SIGNATURE_FAIL", code);
                break;
            case 151:
                reportApplyedFailed("KEY_APPLIED_PACKAGE_CHECK_DEX_META_FAIL", code);
                break;
            case 152:
                reportApplyedFailed("KEY_APPLIED_PACKAGE_CHECK_LIB_META_FAIL", code);
                break;
            case 153:
                reportApplyedFailed("KEY_APPLIED_PACKAGE_CHECK_APK_TINKER_ID_NOT_FOUND_FAIL", code);
                break;
            case 154:
                reportApplyedFailed("KEY_APPLIED_PACKAGE_CHECK_PATCH_TINKER_ID_NOT_FOUND_FAIL", code);
                break;
            case 155:
                reportApplyedFailed("KEY_APPLIED_PACKAGE_CHECK_META_NOT_FOUND_FAIL", code);
                break;
            case 156:
                reportApplyedFailed("KEY_APPLIED_PACKAGE_CHECK_TINKER_ID_NOT_EQUAL_FAIL", code);
                break;
            case 157:
                reportApplyedFailed("KEY_APPLIED_PACKAGE_CHECK_RES_META_FAIL", code);
                break;
            case 158:
                reportApplyedFailed("KEY_APPLIED_PACKAGE_CHECK_TINKERFLAG_NOT_SUPPORTA_FAIL", code);
                break;


            //2.2 补丁加载事件
            case 300:
                // Every load failure shares TYPE_PATCH_LOADED_FAILED and, unlike apply failures,
                // carries the loaded patch version from getPatchVersion.
                reportLoadedFailed("KEY_LOADED_MISMATCH_DEX_FAIL", code);
                break;
            case 301:
                reportLoadedFailed("KEY_LOADED_MISMATCH_LIB_FAIL", code);
                break;
            case 302:
                reportLoadedFailed("KEY_LOADED_MISMATCH_RESOURCE_FAIL", code);
                break;
            case 303:
                reportLoadedFailed("KEY_LOADED_MISSING_DEX_FAIL", code);
                break;
            case 304:
                reportLoadedFailed("KEY_LOADED_MISSING_LIB_FAIL", code);
                break;
            case 305:
                reportLoadedFailed("KEY_LOADED_MISSING_PATCH_FILE_FAIL", code);
                break;
            case 306:
                reportLoadedFailed("KEY_LOADED_MISSING_PATCH_INFO_FAIL", code);
                break;
            case 307:
                reportLoadedFailed("KEY_LOADED_MISSING_DEX_OPT_FAIL", code);
                break;
            case 308:
                reportLoadedFailed("KEY_LOADED_MISSING_RES_FAIL", code);
                break;
            case 309:
                reportLoadedFailed("KEY_LOADED_INFO_CORRUPTED_FAIL", code);
                break;
            case 350:
                reportLoadedFailed("KEY_LOADED_PACKAGE_CHECK_SIGNATURE_FAIL", code);
                break;
            case 351:
                reportLoadedFailed("KEY_LOADED_PACKAGE_CHECK_DEX_META_FAIL", code);
                break;
            case 352:
                reportLoadedFailed("KEY_LOADED_PACKAGE_CHECK_LIB_META_FAIL", code);
                break;
            case 353:
                reportLoadedFailed("KEY_LOADED_PACKAGE_CHECK_APK_TINKER_ID_NOT_FOUND_FAIL", code);
                break;
            case 354:
                reportLoadedFailed("KEY_LOADED_PACKAGE_CHECK_PATCH_TINKER_ID_NOT_FOUND_FAIL", code);
                break;
            case 355:
                reportLoadedFailed("KEY_LOADED_PACKAGE_CHECK_TINKER_ID_NOT_EQUAL", code);
                break;
            case 356:
                reportLoadedFailed("KEY_LOADED_PACKAGE_CHECK_PACKAGE_META_NOT_FOUND_FAIL", code);
                break;
            case 357:
                reportLoadedFailed("KEY_LOADED_PACKAGE_CHECK_RES_META_FAIL", code);
                break;
            case 358:
                reportLoadedFailed("KEY_LOADED_PACKAGE_CHECK_TINKERFLAG_NOT_SUPPORT_FAIL", code);
                break;

            default:
                break;
        }
    }

    private void onPatchApply(int key) {
        // Passes the application context and null to ProcessManager.onPatchApply.
        new ProcessManager().onPatchApply(SampleApplicationContext.context, null);
    }

    private void checkFirstPatchLoaded(String key, int code) {
        //1. 记录用于后续判断是否是 第一次补丁加载
        String currentVersion = getPatchVersion();
        genPatchInfo();
        // Sends the fixed event code 1001 together with the current version.
        PatchCoverReporter.report(1001, currentVersion);
        // The cost time is read from Tinker's load result and appended to the key; only the final
        // send below is covered by reportNormal's catch, so a failure on this line propagates.
        key = key + " Cost-->" + Tinker.with(SampleApplicationContext.context).getTinkerLoadResultIfPresent().costTime;
        LogUtil.d(TAG, "checkFirstPatchLoaded, currentVersion-->" + currentVersion + "; report to Server-->" + key + "; key-->" + code);
        // Logged with the loaded-success type and the original Tinker code, for example "Msg:
        // KEY_LOADED Cost-->120; Key: 6" when costTime is 120.
        reportNormal(AHLogReporter.TinkerHotFixLog.TYPE_PATCH_LOADED_SUCCESS, key, code);
    }

    private void genPatchInfo() {
        Tinker.with(SampleApplicationContext.context).getTinkerLoadResultIfPresent();
    }

    private String getPatchVersion() {
        // Prefers the version recorded in Tinker's load result.
        String currentVersion = Tinker.with(SampleApplicationContext.context).getTinkerLoadResultIfPresent().currentVersion;
        // A null or empty loaded version falls back to HotFixManager's version code, so the "Ver:"
        // field still has a value before any patch has loaded.
        if (TextUtils.isEmpty(currentVersion)) {
            currentVersion = HotFixManager.getInstance().getPatchVersionCode();
        }
        return currentVersion;
    }

    private String getRetryInfo() {
        // Tinker keeps the retry count in the "times" property of its patch.retry file
        Properties retryInfo = new Properties();
        // The retry file lives in Tinker's patch temp directory; try-with-resources closes the
        // stream on both success and failure.
        try (FileInputStream in = new FileInputStream(new File(SharePatchFileUtil.getPatchTempDirectory(SampleApplicationContext.context), "patch.retry"))) {
            retryInfo.load(in);
        } catch (IOException e) {
            // A missing or unreadable file is not an error here: nulling the Properties makes the
            // method return an empty string.
            retryInfo = null;
        }
        String retryTimes = "";
        if (retryInfo != null) {
            // An absent "times" property also yields an empty string, so the caller never receives
            // null.
            retryTimes = retryInfo.getProperty("times", "");
            TinkerLog.e(TAG, "KEY_APPLIED_UPGRADE_FAIL, retryTime-->" + retryTimes + "; currentVersion-->" + getPatchVersion());
        }
        return retryTimes;
    }

    private void reportApplyedFailed(String log, int code) {
        reportNormalForCurrentDownloadPatch(AHLogReporter.TinkerHotFixLog.TYPE_PATCH_APPLIED_FAIL_DETAIL, log, code);
    }

    private void reportLoadedFailed(String key, int code) {
        report(AHLogReporter.TinkerHotFixLog.TYPE_PATCH_LOADED_FAILED, key, code);
    }

    private void reportNormal(int type, String log, int code) {
        try {
            // Delegates to report and swallows any Throwable, printing its stack trace, so a
            // reporting failure cannot break the Tinker callback that triggered it.
            report(type, log, code);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void report(int type, String log, int code) {
        // Every entry uses the same message layout, "Ver: <version>; Msg: <key>; Key: <code>",
        // with the version resolved by getPatchVersion at send time.
        AHLogReporter.reportTinkerHotfixLog(type, "Ver: " + getPatchVersion() + "; Msg: " + log + "; Key: " + code);
    }

    private void reportNormalForCurrentDownloadPatch(int type, String log, int code) {
        try {
            // The version here always comes from HotFixManager, whether or not a patch is loaded,
            // and the whole send, including the version lookup, is inside the catch.
            AHLogReporter.reportTinkerHotfixLog(type, "Ver: " + HotFixManager.getInstance().getPatchVersionCode() + "; Msg: " + log + "; Key: " + code);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
