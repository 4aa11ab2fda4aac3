/*
 * Sends error and event codes to the in-app log system and holds the tables of codes that callers
 * pass in. Tinker hotfix reports are sent only from process types 1, 3 and 4. Until MyApplication
 * says the log system is ready, they are queued in a static list. The next Tinker report after
 * that, or onLogSystemInit, flushes the queue before sending. Plugin container and hotfix "normal"
 * reports are dropped while the Festival818 platform switch is on. Sends made through
 * reportAHSystemLog catch any Exception and only log it locally.
 */
package com.miravex.autohome.util;

import com.calbedor.commontools.java.CollectionUtils;
import com.calbedor.mainlib.business.switchcoltrol.Switch4Festival818;
import com.calbedor.mainlib.utils.ColdStartupUtil;
import com.calbedor.safeguard.utils.SafeGuardLogUtil;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.ahlogreportsystem.template.TemplateReport;
import com.miravex.autohome.logsystem.AHLogSystemGetter;

import java.util.ArrayList;
import java.util.List;

import tinker.sample.android.util.SampleApplicationContext;

public class AHLogReporter {
    private static String TAG = "Tinker.AHLogReporter";

    /**
     * Queue of Tinker reports made before the log system was ready; it is only touched under the
     * class lock, through cacheToLocal and fromLocalToServer.
     */
    private static List<AHLogger> logCaches = new ArrayList<>();

    /**
     * Goes to TemplateReport rather than AHLogSystemGetter and also writes the message as a
     * SafeGuard warning; this path does not catch exceptions, unlike reportAHSystemLog.
     */
    public static void reportLogToNewSystem(int type, int code, String errMsg) {
        TemplateReport.generalTempReportLog(type, code, errMsg, "");
        SafeGuardLogUtil.w("reportLogToNewSystem", "=========errMsg:" + errMsg);
    }

    /**
     * Sent under group 130000 only while the Festival818 switch is off; reportPluginContainerLog
     * below sends the same report with no check.
     */
    public static void reportPluginContainerNormalLog(int subType, String errMsg) {
        //营销节点不上报此log
        if(! Switch4Festival818.isSwitchOn4Platform()) {
            reportAHSystemLog(130000,subType,errMsg);
        }
    }

    public static void reportPluginContainerLog(int subType, String errMsg) {
        reportAHSystemLog(130000,subType,errMsg);
    }

    /**
     * Same switch check as the plugin container case, then the process and readiness checks of
     * reportTinkerHotfixLog.
     */
    public static void reportTinkerHotfixNormalLog(int subType, String errMsg) {
        //营销节点不上报此log
        if (! Switch4Festival818.isSwitchOn4Platform()) {
            reportTinkerHotfixLog(subType,errMsg);
        }
    }

    /**
     * The group id is always 137000 and subType is forwarded unchanged, so callers pass a full
     * TinkerHotFixLog constant; for example TYPE_PATCH_DOWNLOAD_SUCCESS arrives as subType 137004.
     */
    public static void reportTinkerHotfixLog(int subType, String errMsg) {
        // A report from any other process type is dropped entirely, not cached.
        short processType = ColdStartupUtil.getProcessType(SampleApplicationContext.context);
        //只在进程类型1、3、4中上报
        if (1 != processType 
                && 3 != processType
                && 4 != processType) {
            return;
        }
        LogUtil.d(TAG, "report to Server-->" + errMsg + "; subErrorType-->" + subType);
        // When the system is ready, older cached entries are flushed first so they reach the
        // server before this one, which keeps the reports in order.
        if (isLogSystemInited()) {
            fromLocalToServer();
            reportAHSystemLog(137000,subType,errMsg);
        } else {
            // When the system is not ready, the report waits in the queue until onLogSystemInit or
            // a later Tinker report flushes it.
            cacheToLocal(new AHLogger(137000,subType,errMsg));
        }
    }

    /**
     * Without this call after the log system starts, queued reports wait until the next Tinker
     * report arrives.
     */
    public static void onLogSystemInit() {
        fromLocalToServer();
    }

    /**
     * All identity arguments are null or 0 and no stack log is passed; any Exception from the log
     * system is logged here and not rethrown.
     */
    public static void reportAHSystemLog(int gtId, int subType, String errMsg) {
        try {
            AHLogSystemGetter.reportErrorLog(null, null, null, 0, null, null, gtId, subType, errMsg, "");
        } catch (Exception e) {
            LogUtil.e(TAG, null, e);
        }
    }

    /**
     * Same as the three-argument form, except stackLog is forwarded to the log system.
     */
    public static void reportAHSystemLog(int gtId, int subType, String errMsg, String stackLog) {
        try {
            AHLogSystemGetter.reportErrorLog(null, null, null, 0, null, null, gtId, subType, errMsg, stackLog);
        } catch (Exception e) {
            LogUtil.e(TAG, null, e);
        }
    }

    /**
     * Static synchronized, so it shares the class lock with fromLocalToServer and an add can never
     * happen in the middle of a flush.
     */
    private static synchronized void cacheToLocal(AHLogger logger) {
        logCaches.add(logger);
        LogUtil.i(TAG, "cacheToLocal-->" + logger);
    }

    /**
     * Returns at once when nothing is queued; otherwise each entry's stored codes are sent in the
     * order they were queued.
     */
    private synchronized static void fromLocalToServer() {
        if (CollectionUtils.isEmpty(logCaches)) {
            return;
        }
        for (AHLogger cacheLogger : logCaches) {
            LogUtil.i(TAG, "fromLocalToServer-->" + cacheLogger);
            reportAHSystemLog(cacheLogger.getErrorType(),cacheLogger.getSubErrorType(),cacheLogger.getErrmsg());
        }
        // Cleared only after the loop; because reportAHSystemLog catches exceptions, an entry
        // whose send failed is still removed.
        logCaches.clear();
    }

    /**
     * The result decides in reportTinkerHotfixLog whether a report is sent or cached.
     */
    public static boolean isLogSystemInited() {
        return MyApplication.isLogSystemInited();
    }

    /**
     * One queued report, holding the group id, sub code and message that map back onto
     * reportAHSystemLog's arguments when the queue is flushed.
     */
    static class AHLogger {
        private int errorType;
        private int subErrorType;
        private String errmsg;

        public AHLogger(int errorType, int subErrorType, String errmsg) {
            this.errorType = errorType;
            this.subErrorType = subErrorType;
            this.errmsg = errmsg;
        }

        public int getErrorType() {
            return errorType;
        }

        public void setErrorType(int errorType) {
            this.errorType = errorType;
        }

        public int getSubErrorType() {
            return subErrorType;
        }

        public void setSubErrorType(int subErrorType) {
            this.subErrorType = subErrorType;
        }

        public String getErrmsg() {
            return errmsg;
        }

        public void setErrmsg(String errmsg) {
            this.errmsg = errmsg;
        }

        /**
         * Used in the info logs written when an entry is queued or flushed.
         */
        @Override
        public String toString() {
            return "AHLogger{" +
                    "errorType=" + errorType +
                    ", subErrorType=" + subErrorType +
                    ", errmsg='" + errmsg + '\'' +
                    '}';
        }
    }

    /**
     * 日志系统日志错误子码，是上一级错误id加上二级编号
     */
    public static class TinkerHotFixLog {
        //tinker热修复日志错误大总类，子码即137000+x
        public static final int TYPE_ERROR = 137000;

        //subErrorCode 1--》返回数据是正常的
        public static final int TYPE_PATCH_DATA_VALID = getSubErrorType(1);
        //subErrorCode 2--》返回数据是非法的
        public static final int TYPE_PATCH_DATA_INVALID = getSubErrorType(2);
        //subErrorCode 3--》请求失败
        public static final int TYPE_PATCH_REQUEST_FAILED = getSubErrorType(3);
        //subErrorCode 4-》下载patch包成功
        public static final int TYPE_PATCH_DOWNLOAD_SUCCESS = getSubErrorType(4);
        //subErrorCode 5-》下载patch包失败
        public static final int TYPE_PATCH_DOWNLOAD_FAILED = getSubErrorType(5);
        //subErrorCode 6-》md5校验失败
        public static final int TYPE_PATCH_DOWNLOAD_MD5_MISMATCH = getSubErrorType(6);

        //subErrorCode 9-》Tinker applyPatch调用
        public static final int TYPE_PATCH_TRY_APPLY = getSubErrorType(9);
        //subErrorCode 10-> Tinker applyPatch调用，并且成功
        public static final int TYPE_PATCH_APPLIED_SUCCESS = getSubErrorType(10);
        //subErrorCode 11-> Tinker applyPatch升级失败
        public static final int TYPE_PATCH_APPLIED_UPGRADE_FAIL = getSubErrorType(11);
        //subErrorCode 12-> Tinker applyPatch修复失败
        public static final int TYPE_PATCH_APPLIED_REPAIR_FAIL = getSubErrorType(12);
        //subErrorCode 13-> Tinker applyPatch调用失败详情
        public static final int TYPE_PATCH_APPLIED_FAIL_DETAIL = getSubErrorType(13);
        //subErrorCode 14-> Tinker applyPatch调用过程中出现异常
        public static final int TYPE_PATCH_APPLIED_EXCEPTION = getSubErrorType(14);
        //subErrorCode 15-> Tinker applyPatch dexopt，其它情况
        public static final int TYPE_PATCH_APPLIED_DEXOPT_OTHER = getSubErrorType(15);
        //subErrorCode 16-> Tinker applyPatch dexopt，已存在
        public static final int TYPE_PATCH_APPLIED_DEXOPT_EXIST = getSubErrorType(16);
        //subErrorCode 17-> Tinker applyPatch dexopt，格式错误
        public static final int TYPE_PATCH_APPLIED__DEXOPT_FORMAT = getSubErrorType(17);


        //subErrorCode 20->Tinker patch 加载成功
        public static final int TYPE_PATCH_LOADED_SUCCESS = getSubErrorType(20);
        //subErrorCode 21->Tinker patch 加载失败
        public static final int TYPE_PATCH_LOADED_FAILED = getSubErrorType(21);

        /**
         * 137000 + 29 = 137029.
         */
        public static final int TYPE_PATCH_LOADED_SUCCESS_COST = getSubErrorType(29);
        //subErrorCode 30--》快速崩溃保护
        public static final int TYPE_PATCH_CRASH_FAST_PROTECT = getSubErrorType(30);
        //subErrorCode 31--》xposed/dalvik引起的崩溃
        public static final int TYPE_PATCH_CRASH_CAUSE_XPOSED_DALVIK = getSubErrorType(31);

        /**
         * 137000 + 36 = 137036.
         */
        public static final int TYPE_PATCH_EXCEPTION = getSubErrorType(36);
        
        /**
         * 137000 + 101 = 137101, on the same base as the other Tinker codes.
         */
        public static final int TYPE_PATCH_STARTSERVIE_EXCEPTION = getSubErrorType(101);


        //////////////////////////////验证demo 报警使用/////////////////////
        //subErrorCode 501--->Tinker demo load R层--》失败
        public static final int TYPE_PATCH_DEMO_RES = getSubErrorType(501);

        //subErrorCode 502--->Tinker demo load SO层--》失败
        public static final int TYPE_PATCH_DEMO_SO = getSubErrorType(502);

        //subErrorCode 512--->Tinker demo load SO层--》加载so过程中时候出现异常
        public static final int TYPE_PATCH_DEMO_LOAD_SO_EXCEPTION = getSubErrorType(512);

        /**
         * Works during static initialisation because TYPE_ERROR is a compile-time constant,
         * already set when the other fields call this; for example code 6 gives 137006.
         */
        private static int getSubErrorType(int code) {
            return TYPE_ERROR + code;
        }
    }


    /**
     * Fixed codes from 132100 to 132108, not derived from a base, together with message texts;
     * nothing in this class pairs a code with its message.
     */
    public static class HotFixLog {
        //hotfix热修复日志错误大总类
        public static final int TYPE_PATCH_DATA_VALID = 132100;
        public static final int TYPE_PATCH_DATA_INVALID = 132101;
        public static final int TYPE_PATCH_REQUEST_FAILED = 132102;
        public static final int TYPE_PATCH_DOWNLOAD_SUCCESS = 132103;
        public static final int TYPE_PATCH_DOWNLOAD_FAILED = 132104;
        public static final int TYPE_PATCH_APPLY_SUCCESS = 132105;
        public static final int TYPE_PATCH_APPLY_FAILED = 132106;
        public static final int TYPE_PATCH_CLEAN_SUCCESS = 132107;
        public static final int TYPE_PATCH_CLEAN_FAILED = 132108;

        /**
         * Two of these messages, DATA_EMPTY and MD5_MISMATCH, have no code of the same name.
         */
        public static final String MSG_PATCH_DATA_VALID = "Request patch sucess and data valid";
        public static final String MSG_PATCH_DATA_INVALID = "Request patch data invalid";
        public static final String MSG_PATCH_REQUEST_FAILED = "request patch info failed!";
        public static final String MSG_PATCH_DOWNLOAD_SUCCESS = "Download patch sucess";
        public static final String MSG_PATCH_DOWNLOAD_FAILED = "Download patch failed";
        public static final String MSG_PATCH_APPLY_SUCCESS = "Apply patch sucess";
        public static final String MSG_PATCH_APPLY_FAILED = "Apply patch failed";
        public static final String MSG_PATCH_CLEAN_SUCCESS = "Clean patch sucess";
        public static final String MSG_PATCH_CLEAN_FAILED = "Clean patch failed";
        public static final String MSG_PATCH_DATA_EMPTY = "Request patch sucess but url empty";
        public static final String MSG_PATCH_DATA_MD5_MISMATCH = "Download patch sucess but MD5 mismatch";
    }

    /**
     * Codes in the 1322xx, 1324xx and 1325xx ranges, written out directly instead of being
     * computed from a base.
     */
    public static class IncrementalUpdateLog {
        //增量更新日志错误码
        public static final int TYPE_REQUEST_INCREMENT_UPDATE_DATA_VALID = 132200;
        public static final int TYPE_REQUEST_INCREMENT_UPDATE_DATA_INVALID = 132201;
        public static final int TYPE_REQUEST_INCREMENT_UPDATE_DATA_FAILED = 132202;
     
        public static final int TYPE_INCREMENT_UPDATE_SO_DOWNLOAD_SUCCESS = 132203;
        public static final int TYPE_INCREMENT_UPDATE_SO_DOWNLOAD_FAILED = 132204;
        public static final int TYPE_INCREMENT_UPDATE_PATCH_DOWNLOAD_SUCCESS = 132205;
        public static final int TYPE_INCREMENT_UPDATE_PATCH_DOWNLOAD_FAILED = 132206;
        public static final int TYPE_INCREMENT_UPDATE_SO_MD5_VALID = 132207;
        public static final int TYPE_INCREMENT_UPDATE_SO_MD5_INVALID = 132208;
        public static final int TYPE_INCREMENT_UPDATE_PATCH_MERGER_MD5_VALID = 132209;
        public static final int TYPE_INCREMENT_UPDATE_PATCH_MERGER_MD5_INVALID = 132210;
        
        /**
         * These share the 1322xx range with the update codes; 132225 and 132226 appear further
         * down, out of numeric order.
         */
        public static final int TYPE_HOOK_ACTIVITY_INTENT = 132227;
        public static final int TYPE_HOOK_EXCEPTION = 132228;
        public static final int TYPE_HOOK_REFINVOKER_EXCEPTION = 132229;
        
        
        public static final int TYPE_BACKGROUD_ACTIVITY_EXCEPTION = 132401;
        
        public static final int TYPE_INCREMENT_UPDATE_SO_DOWNLOAD_VERSIONCODE_DECREASED_ERROR = 132411;

        
        public static final int TYPE_PLUGIN_EXIST_BUT_COMPONENT_NOT_FOUND_EXCEPTION = 132226;
        public static final int TYPE_INCREMENT_UPDATE_SO_DOWNLOAD_FAILED_DETIAL = 132225;
        
        /**插件框架的错误码基数*/
        public static final int TYPE_PLUGIN_FRAMEWORK_SUBERROR_CODE_BASE = 132500;

        /**
         * Messages matched by name to the first ten codes above; the hook, background activity,
         * plugin and detail codes have no message.
         */
        public static final String MSG_REQUEST_INCREMENT_UPDATE_DATA_VALID = "request increment update data valid";
        public static final String MSG_REQUEST_INCREMENT_UPDATE_DATA_INVALID = "request increment update data invalid";
        public static final String MSG_REQUEST_INCREMENT_UPDATE_DATA_FAILED = "request increment update data failed";
       
        public static final String MSG_INCREMENT_UPDATE_SO_DOWNLOAD_SUCCESS = "increment update so download success";
        public static final String MSG_INCREMENT_UPDATE_SO_DOWNLOAD_FAILED = "increment update so download failed";
        public static final String MSG_INCREMENT_UPDATE_PATCH_DOWNLOAD_SUCCESS = "increment update patch download success";
        public static final String MSG_INCREMENT_UPDATE_PATCH_DOWNLOAD_FAILED = "increment update patch download failed";
        /**
         * These four end with a colon and a space, unlike the other messages, so text can be
         * appended after them.
         */
        public static final String MSG_INCREMENT_UPDATE_SO_MD5_VALID = "increment update SO md5 valid : ";
        public static final String MSG_INCREMENT_UPDATE_SO_MD5_INVALID = "increment update SO md5 invalid : ";
        public static final String MSG_INCREMENT_UPDATE_PATCH_MERGER_MD5_VALID = "increment update patcher merger md5 valid : ";
        public static final String MSG_INCREMENT_UPDATE_PATCH_MERGER_MD5_INVALID = "increment update patcher merger md5 invalid : ";
    }


    /**
     * 安全保护log
     */
    public static class SafeGuardLog {
        //安全保护大总类
        public static final int TYPE_ERROR = 137200;
        //第一级处理
        public static final int TYPE_FIRSTLEVEL_ACTION = getSubErrorType(1);
        //第二级处理
        public static final int TYPE_SECONDLEVEL_ACTION = getSubErrorType(2);
        //删除了文件
        public static final int TYPE_CLEAN_FILE = getSubErrorType(3);
        //删除了全部文件
        public static final int TYPE_CLEAN_ALLFILES = getSubErrorType(11);
        //回滚插件
        public static final int TYPE_ROLLBACK_PLUGIN = getSubErrorType(21);
        //进入安全模式
        public static final int TYPE_ENTER_SAFEMODE = getSubErrorType(31);
        //安全模式被禁用
        public static final int TYPE_ENTER_SAFEMODE_DISABLE = getSubErrorType(32);
        //离开安全模式
        public static final int TYPE_LEAVE_SAFEMODE = getSubErrorType(33);

        /**
         * Same compile-time-constant rule as in TinkerHotFixLog; for example TYPE_ENTER_SAFEMODE
         * is 137200 + 31 = 137231.
         */
        private static int getSubErrorType(int code) {
            return TYPE_ERROR + code;
        }
    }
}
