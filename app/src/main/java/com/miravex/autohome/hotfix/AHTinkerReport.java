/*
 * Turns Tinker hot-fix callbacks into log records sent through AHLogReporter. Integer categories
 * from onReport(int) are mapped to a label and a log type: most failures go through
 * reportApplyedFailed or reportLoadedFailed, and success events go through reportNormal, which a
 * platform switch can silence. Every record is built by report, which prefixes the current patch
 * version taken from Tinker's load result, or from HotFixManager when that is empty. A successful
 * apply also notifies ProcessManager, and a successful load also reports to PatchCoverReporter and
 * adds the load cost time.
 */
package com.miravex.autohome.hotfix;

import android.text.TextUtils;

import com.calbedor.framework.core.Globals;
import com.calbedor.framework.core.PluginContext;
import com.calbedor.mainlib.business.switchcoltrol.Switch4Festival818;
import com.calbedor.mainlib.common.util.LogUtil;
import com.miravex.autohome.hotfix.processmanage.ProcessManager;
import com.miravex.autohome.util.AHLogReporter;
import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.loader.shareutil.SharePatchFileUtil;

import tinker.sample.android.reporter.SampleTinkerReport;
import tinker.sample.android.util.SampleApplicationContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Holds no instance state besides the log tag, so every callback is handled on its own with no
 * required call order.
 */
public class AHTinkerReport implements SampleTinkerReport.Reporter
{
    private static final String TAG = "AHTinkerReport";

    @Override
    public void onReport(String error)
    {
        // The error text is sent unchanged as the message, with a fixed key of -100 in place of a
        // category, and it is not subject to the platform switch.
        report(AHLogReporter.TinkerHotFixLog.TYPE_PATCH_EXCEPTION, error, -100);
    }

    @Override
    public void onReport(int category)
    {
        LogUtil.v(TAG, "onReport-->" + category);
        // Categories without a case fall to default and send nothing beyond the verbose log above,
        // so a new category needs its own case here to reach the server.
        switch (category)
        {
            // patch support
            case 3:
                // Goes through reportNormal, so this success record is dropped while the platform
                // switch is on, unlike the failure cases that call report directly.
                reportNormal(AHLogReporter.TinkerHotFixLog.TYPE_PATCH_TRY_APPLY, "KEY_TRY_APPLY_SUCCESS", category);
                break;
            // apply 相关告警
            case 76:
                // All cases routed through reportApplyedFailed share one log type, so only the
                // label and the key tell them apart in the record.
                reportApplyedFailed("KEY_TRY_APPLY_ROM_SPACE_FAIL", category);
                break;
            case 78:
                reportApplyedFailed("KEY_TRY_APPLY_MEMORY_LIMIT_FAIL", category);
                break;
            case 79:
                reportApplyedFailed("KEY_TRY_APPLY_CRASH_LIMIT_FAIL", category);
                break;
            case 80:
                reportApplyedFailed("KEY_TRY_APPLY_CONDITION_NOT_SATISFIED_FAIL", category);
                break;
            // apply 相关告警，版本升级
            case 180:
                reportApplyedFailed("KEY_APPLIED_VERSION_CHECK_FAIL", category);
                break;
            case 150:
                reportApplyedFailed("KEY_APPLIED_PACKAGE_CHECK_SIGNATURE_FAIL", category);
                break;
            case 151:
                reportApplyedFailed("KEY_APPLIED_PACKAGE_CHECK_DEX_META_FAIL", category);
                break;
            case 152:
                reportApplyedFailed("KEY_APPLIED_PACKAGE_CHECK_LIB_META_FAIL", category);
                break;
            case 153:
                reportApplyedFailed("KEY_APPLIED_PACKAGE_CHECK_APK_TINKER_ID_NOT_FOUND_FAIL", category);
                break;
            case 154:
                reportApplyedFailed("KEY_APPLIED_PACKAGE_CHECK_PATCH_TINKER_ID_NOT_FOUND_FAIL", category);
                break;
            case 155:
                reportApplyedFailed("KEY_APPLIED_PACKAGE_CHECK_META_NOT_FOUND_FAIL", category);
                break;
            case 156:
                reportApplyedFailed("KEY_APPLIED_PACKAGE_CHECK_TINKER_ID_NOT_EQUAL_FAIL", category);
                break;
            case 157:
                reportApplyedFailed("KEY_APPLIED_PACKAGE_CHECK_RES_META_FAIL", category);
                break;
            case 158:
                reportApplyedFailed("KEY_APPLIED_PACKAGE_CHECK_TINKERFLAG_NOT_SUPPORTA_FAIL", category);
                break;

            // apply 相关告警，patch文件操作
            case 184:
                reportApplyedFailed("KEY_APPLIED_RESOURCE_EXTRACT_FAIL", category);
                break;
            case 182:
                reportApplyedFailed("KEY_APPLIED_DEX_EXTRACT_FAIL", category);
                break;
            case 183:
                reportApplyedFailed("KEY_APPLIED_LIB_EXTRACT_FAIL", category);
                break;
            case 181:
                reportApplyedFailed("KEY_APPLIED_PATCH_FILE_EXTRACT_FAIL", category);
                break;
            case 124:
                reportApplyedFailed("KEY_APPLIED_INFO_CORRUPTED_FAIL", category);
                break;
            case 120:
                // The exception and dexopt cases call report directly so each gets its own log
                // type instead of the shared apply-failure type.
                report(AHLogReporter.TinkerHotFixLog.TYPE_PATCH_APPLIED_EXCEPTION, "KEY_APPLIED_EXCEPTION", category);
                break;
            case 121:
                report(AHLogReporter.TinkerHotFixLog.TYPE_PATCH_APPLIED_DEXOPT_OTHER, "KEY_APPLIED_DEXOPT_OTHER",
                        category);
                break;
            case 122:
                report(AHLogReporter.TinkerHotFixLog.TYPE_PATCH_APPLIED_DEXOPT_EXIST, "KEY_APPLIED_DEXOPT_EXIST",
                        category);
                break;
            case 123:
                report(AHLogReporter.TinkerHotFixLog.TYPE_PATCH_APPLIED__DEXOPT_FORMAT, "KEY_APPLIED_DEXOPT_FORMAT",
                        category);
                break;
            // 升级成功
            case 10001:
                TinkerLog.d(TAG, "KEY_APPLIED_OK");
                // reportNormal catches every Throwable, so a failure while reporting cannot stop
                // the ProcessManager call that follows.
                reportNormal(AHLogReporter.TinkerHotFixLog.TYPE_PATCH_APPLIED_SUCCESS, "KEY_APPLIED_OK", category);
                onPatchApply(category);
                break;
            // 升级失败
            case 101:
                // getRetryInfo yields "" when there is no retry record; with times=2 in
                // patch.retry the label reads "KEY_APPLIED_UPGRADE_FAIL; ReTimes-->2", otherwise
                // it ends at "ReTimes-->".
                report(AHLogReporter.TinkerHotFixLog.TYPE_PATCH_APPLIED_UPGRADE_FAIL,
                        "KEY_APPLIED_UPGRADE_FAIL; ReTimes-->" + getRetryInfo(), category);
                break;
            // loaded 相关告警
            case 306:
                // Load failures all share TYPE_PATCH_LOADED_FAILED, with the label and key telling
                // them apart.
                reportLoadedFailed("KEY_LOADED_MISSING_PATCH_INFO_FAIL", category);
                break;
            case 305:
                reportLoadedFailed("KEY_LOADED_MISSING_PATCH_FILE_FAIL", category);
                break;
            case 303:
                reportLoadedFailed("KEY_LOADED_MISSING_DEX_FAIL", category);
                break;
            case 300:
                reportLoadedFailed("KEY_LOADED_MISMATCH_DEX_FAIL", category);
                break;
            case 304:
                reportLoadedFailed("KEY_LOADED_MISSING_LIB_FAIL", category);
                break;
            case 301:
                reportLoadedFailed("KEY_LOADED_MISMATCH_LIB_FAIL", category);
                break;
            case 302:
                reportLoadedFailed("KEY_LOADED_MISMATCH_RESOURCE_FAIL", category);
                break;
            case 308:
                reportLoadedFailed("KEY_LOADED_MISSING_RES_FAIL", category);
                break;
            case 307:
                reportLoadedFailed("KEY_LOADED_MISSING_DEX_OPT_FAIL", category);
                break;
            case 309:
                reportLoadedFailed("KEY_LOADED_INFO_CORRUPTED_FAIL", category);
                break;
            case 350:
                reportLoadedFailed("KEY_LOADED_PACKAGE_CHECK_SIGNATURE_FAIL", category);
                break;
            case 351:
                reportLoadedFailed("KEY_LOADED_PACKAGE_CHECK_DEX_META_FAIL", category);
                break;
            case 352:
                reportLoadedFailed("KEY_LOADED_PACKAGE_CHECK_LIB_META_FAIL", category);
                break;
            case 353:
                reportLoadedFailed("KEY_LOADED_PACKAGE_CHECK_APK_TINKER_ID_NOT_FOUND_FAIL", category);
                break;
            case 354:
                reportLoadedFailed("KEY_LOADED_PACKAGE_CHECK_PATCH_TINKER_ID_NOT_FOUND_FAIL", category);
                break;
            case 356:
                reportLoadedFailed("KEY_LOADED_PACKAGE_CHECK_PACKAGE_META_NOT_FOUND_FAIL", category);
                break;
            case 355:
                reportLoadedFailed("KEY_LOADED_PACKAGE_CHECK_TINKER_ID_NOT_EQUAL", category);
                break;
            case 357:
                reportLoadedFailed("KEY_LOADED_PACKAGE_CHECK_RES_META_FAIL", category);
                break;
            case 358:
                reportLoadedFailed("KEY_LOADED_PACKAGE_CHECK_TINKERFLAG_NOT_SUPPORT_FAIL", category);
                break;
            // loaded 成功告警
            case 6:
                // Unlike the other cases, a successful load also triggers cover reporting and a
                // PluginContext update inside checkFirstPatchLoaded.
                checkFirstPatchLoaded("KEY_LOADED", category);
                break;
            case 7:
                // Crash-protection events are sent through report directly, so the platform switch
                // never suppresses them.
                report(AHLogReporter.TinkerHotFixLog.TYPE_PATCH_CRASH_FAST_PROTECT, "KEY_CRASH_FAST_PROTECT_FAIL",
                        category);
                break;
            case 8:
                report(AHLogReporter.TinkerHotFixLog.TYPE_PATCH_CRASH_CAUSE_XPOSED_DALVIK,
                        "KEY_CRASH_CAUSE_XPOSED_DALVIK_FAIL", category);
                break;
            default:
                break;
        }
    }

    /**
     * A new ProcessManager is created on each call, and only the application context from
     * SampleApplicationContext is passed on.
     */
    private void onPatchApply(int category)
    {
        new ProcessManager().onPatchApply(SampleApplicationContext.context, null);
    }

    // success loaded
    private void checkFirstPatchLoaded(final String msg, final int category)
    {
        // The version is read once for PatchCoverReporter and the debug log; report reads it again
        // when it builds the record.
        String patchVersion = getPatchVersion();
        genPatchInfo();
        // This call is not behind the platform switch, so it runs even when the success record
        // below is suppressed.
        PatchCoverReporter.report(1001, patchVersion);
        long costTime = Tinker.with(SampleApplicationContext.context).getTinkerLoadResultIfPresent().costTime;
        // With a costTime of 350 the label "KEY_LOADED" becomes "KEY_LOADED Cost-->350".
        String msg2 = msg.concat(" Cost-->" + costTime);
        LogUtil.d(TAG, "checkFirstPatchLoaded, currentVersion-->" + patchVersion + "; report to Server-->" + msg2
                + "; key-->" + category);
        // PluginContext gets the Globals application on every successful-load callback, before the
        // gated report is sent.
        PluginContext.getInstance().setContext(Globals.getApplication());
        reportNormal(AHLogReporter.TinkerHotFixLog.TYPE_PATCH_LOADED_SUCCESS, msg2, category);
    }

    private void genPatchInfo()
    {
        Tinker.with(SampleApplicationContext.context).getTinkerLoadResultIfPresent();
    }

    /**
     * Prefers Tinker's currentVersion; TextUtils.isEmpty treats null and "" alike, and both lead
     * to HotFixManager's stored version code, which may itself be empty.
     */
    private String getPatchVersion()
    {
        String currentVersion = Tinker.with(SampleApplicationContext.context)
                .getTinkerLoadResultIfPresent().currentVersion;
        if (TextUtils.isEmpty(currentVersion))
        {
            currentVersion = HotFixManager.getInstance().getPatchVersionCode();
        }
        return currentVersion;
    }

    // failed applyed
    private String getRetryInfo()
    {
        // Reads the retry record that Tinker keeps for patch upgrades in this application context:
        // the "times" property of patch.retry in its patch temp folder.
        Properties retryInfo = new Properties();
        // try-with-resources closes the stream on every path; a missing patch.retry raises
        // FileNotFoundException, which is an IOException and lands in the catch below.
        try (FileInputStream in = new FileInputStream(new File(SharePatchFileUtil.getPatchTempDirectory(SampleApplicationContext.context), "patch.retry")))
        {
            retryInfo.load(in);
            TinkerLog.e(TAG,
                    "KEY_APPLIED_UPGRADE_FAIL, retryTime-->" + retryInfo.getProperty("times", "") + "; currentVersion-->"
                            + getPatchVersion());
            // The default of "" means a file without a "times" entry reads the same as a missing
            // file.
            return retryInfo.getProperty("times", "");
        } catch (IOException e)
        {
            // No retry record.
        }
        // A missing file and an unreadable one both end here, so callers cannot tell them apart.
        return "";
    }

    /**
     * Fixes the log type for apply failures so the switch cases pass only a label and their
     * category.
     */
    private void reportApplyedFailed(String msg, int category)
    {
        report(AHLogReporter.TinkerHotFixLog.TYPE_PATCH_APPLIED_FAIL_DETAIL, msg, category);
    }

    /**
     * Fixes the log type for load failures, mirroring reportApplyedFailed.
     */
    private void reportLoadedFailed(String msg, int category)
    {
        report(AHLogReporter.TinkerHotFixLog.TYPE_PATCH_LOADED_FAILED, msg, category);
    }

    private void reportNormal(int type, String msg, int category)
    {
        try
        {
            // Sending happens only while Switch4Festival818.isSwitchOn4Platform() returns false.
            boolean shouldReport = !Switch4Festival818.isSwitchOn4Platform();
            if (shouldReport)
            {
                report(type, msg, category);
            }
        } catch (Throwable t)
        {
            // Any Throwable from the switch check or from report is printed and swallowed, so
            // success callbacks never throw back into Tinker.
            t.printStackTrace();
        }
    }

    private void report(int type, String msg, int category)
    {
        // With version "1.2", label "KEY_APPLIED_OK" and category 10001 the message is "Ver: 1.2;
        // Msg: KEY_APPLIED_OK; Key: 10001"; a null version shows as "Ver: null". Nothing is caught
        // here, so failure paths that call report directly pass any exception on to their caller.
        AHLogReporter.reportTinkerHotfixLog(type,
                "Ver: " + getPatchVersion() + "; Msg: " + msg + "; Key: " + category);
    }
}
