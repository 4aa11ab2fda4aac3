/*
 * Sends plugin framework error callbacks to the app's plugin container log, with the error code
 * offset into its own range and the exception message appended. reportODexStatus posts a one-off
 * task that reports and then clears the APK load status codes gathered by InitExecutor, and sets
 * the log system's user id.
 */
package com.miravex.autohome.plugin;

import com.calbedor.framework.callback.DefaultPluginsListener;
import com.calbedor.framework.dexopt.InitExecutor;
import com.calbedor.framework.tools.L;
import com.calbedor.mainlib.business.sdk.SdkUtil;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.user.User;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.utils.ColdStartupUtil;
import com.miravex.autohome.bean.PluginUpdateStatusEntity;
import com.miravex.autohome.logsystem.AHLogSystem;
import com.miravex.autohome.util.AHLogReporter;
import com.miravex.autohome.util.AHLogSystemUtil;

public class PluginReporter extends DefaultPluginsListener {

    /**
     * 只上报小于100的错误码
     *
     * @param errorCode    错误代码
     * @param errorMessage 错误原因
     */
    @Override
    public void onReportSafe(int errorCode, String errorMessage) {
        // Codes of 100 and above are dropped; any code below 100, negative ones included, is
        // reported.
        if (100 > errorCode) {
            uploadLog(errorCode, errorMessage, null);
        }
    }

    @Override
    public void onFailedSafe(int errorCode, String errorMessage) {
        // Failures are reported whatever their code.
        uploadLog(errorCode, errorMessage, null);
    }

    @Override
    public void onExceptionSafe(int errorCode, String errorMessage, Throwable throwable) {
        // Exceptions are reported whatever their code, and their message is added to the log text.
        uploadLog(errorCode, errorMessage, throwable);
    }

    /**
     * 插件更新成功
     *
     * @param packageName    插件名称
     * @param fromVersion    升级之前插件的  版本号
     * @param targetVersion  升级之后插件的  版本号
     */
    @Override
    public void onPluginsUpdateSuccessSafe(String packageName, String fromVersion, String targetVersion) {
    }

    /**
     * 插件更新失败
     *
     * @param packageName      插件名称
     * @param fromVersion      升级之前插件的  版本号
     * @param targetVersion    升级之后插件的  版本号
     * @param failedReasonCode 更新失败原因码
     */
    @Override
    public void onPluginsUpdateFailedSafe(String packageName, String fromVersion, String targetVersion, String failedReasonCode) {
    }

    //上传PV
    private void uploadPv(PluginUpdateStatusEntity info, boolean isException) {
    }

    /**
     * 上报插件错误日志
     *
     * @param errorCode
     * @param errorMessage
     * @param throwable
     */
    private void uploadLog(int errorCode, String errorMessage, Throwable throwable) {
        StringBuilder errorBuilder = new StringBuilder();
        errorBuilder.append("message:").append(errorMessage);
        if (throwable != null) {
            errorBuilder.append("; exception:").append(throwable.getMessage());
        }
        // Code sent is 132500 plus errorCode: errorCode 7 gives 132507, with text such as
        // "message:X; exception:Y".
        AHLogReporter.reportPluginContainerLog(132500 + errorCode
                , errorBuilder.toString());
        L.w("uploadLog()"
                + String.format("errorLog, errorCode(%s), message(%s), Exception(%s)"
                , errorCode
                , errorMessage
                , (throwable != null) ? (throwable.getMessage()) : ("")
        )
        );


    }


    public static void reportODexStatus() {
        // The task runs 8000 ms after being posted through ColdStartupUtil.
        ColdStartupUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // Nothing is reported or cleared when the list is null or empty, or when
                    // SdkUtil.is818Event() returns true.
                    if (InitExecutor.mLoadApkStatus != null && !InitExecutor.mLoadApkStatus.isEmpty() && !SdkUtil.is818Event()) {
                        for (int code : InitExecutor.mLoadApkStatus) {
                            // Debug builds report every code with "0"; other builds skip codes 0
                            // and 112 and tag the rest with "1".
                            if (AHClientConfig.getInstance().isDebug()) {
                                AHLogSystemUtil.reportAHSystemLog(InitExecutor.LOG_TYPE, code, "0");
                            } else {
                                if (code != 0 && 112 != code) {
                                    AHLogSystemUtil.reportAHSystemLog(InitExecutor.LOG_TYPE, code, "1");
                                }
                            }
                        }
                        //上报后清除
                        InitExecutor.mLoadApkStatus.clear();
                    }
                    // The user id is set to "0" when there is no user; beginTime is then passed to
                    // ColdStartupUtil.time.
                    long beginTime = System.currentTimeMillis();
                    User user = UserHelper.getUser();
                    AHLogSystem.getInstance().setUserId(user != null ? String.valueOf(user.getUserId()) : "0");
                    ColdStartupUtil.time(" onReceive startAnalytics ", beginTime);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }, 8000L);
    }


}
