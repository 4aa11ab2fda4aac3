/*
 * Helpers for the plugin framework. getAppPlugins describes the installed plugins as one delimited
 * string, and setPluginFramework installs an Optimus log reporter whose minimum level comes from
 * an A/B test value, which a platform switch can override.
 */
package com.miravex.autohome.plugin;

import com.calbedor.abtest.AHABTesting;
import com.calbedor.framework.core.LogReporter;
import com.calbedor.framework.core.Optimus;
import com.calbedor.framework.core.PluginsInfo;
import com.calbedor.framework.data.ApkEntity;
import com.calbedor.framework.tools.L;
import com.calbedor.mainlib.business.switchcoltrol.Switch4Festival818;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.ahlogreportsystem.template.TemplateReport;

import java.util.List;

/**
 * 插件框架相关工具方法
 */
public class PluginUtils {
    /**
     * Joins entries as package_vVersion with "|" between them. Example: a at 1 and b at 2 gives
     * "a_v1|b_v2".
     */
    public static String getAppPlugins() {

        List<ApkEntity> entities = PluginsInfo.getInstance().getPluginsInfo();

        StringBuilder editor = new StringBuilder();
        for (ApkEntity entity : entities) {
//            apk1_v123|apk2_v456|apk3_v789
            editor.append(entity.getPackageName());
            editor.append("_v");
            editor.append(entity.getVersion());
            editor.append("|");
        }

        // Removes only the trailing separator; an empty plugin list yields an empty string.
        if (-1 != editor.lastIndexOf("|")) {
            editor.deleteCharAt(editor.lastIndexOf("|"));
        }
        L.v("getAppPlugins：" + editor.toString());
        return editor.toString();
    }

    /**
     * Its only step is installing the plugin log reporter.
     */
    public static void setPluginFramework() {
        initPluginReport();
    }

    private static final String SOPTIMUS_LOGREPORTER_LEVEL_VAR = "optimus_logreporter_level";
    private static final String OPTIMUS_LOGREPORTER_LEVEL_0 = "A";
    private static final String OPTIMUS_LOGREPORTER_LEVEL_1 = "B";
    private static final String OPTIMUS_LOGREPORTER_LEVEL_2 = "C";
    private static final String OPTIMUS_LOGREPORTER_LEVEL_3 = "D";

    /**
     * 设置日志上报时的日志级别，codeLogType>=该级别的日志才上报
     */
    private static void initPluginReport() {
        // The A/B value maps A to 0, B to 1, C to 2 and D to 3.
        int log_level = 1;
        String ver = "";
        try {
            // Any exception while reading the A/B value leaves ver empty, which falls to level 0.
            AHABTesting.get();
            ver = AHABTesting.getTestVersionCrossProcess(MyApplication.getContext(), SOPTIMUS_LOGREPORTER_LEVEL_VAR, true);
        } catch (Exception ignored) {
        }
        if (OPTIMUS_LOGREPORTER_LEVEL_0.equals(ver)) {
            log_level = 0;
        } else if (OPTIMUS_LOGREPORTER_LEVEL_1.equals(ver)) {
            // 保持默认级别 1
        } else if (OPTIMUS_LOGREPORTER_LEVEL_2.equals(ver)) {
            log_level = 2;
        } else if (OPTIMUS_LOGREPORTER_LEVEL_3.equals(ver)) {
            log_level = 3;
        } else {
            // Unknown or empty values use level 0, so every codeLogType that is not negative is
            // forwarded.
            log_level = 0;
        }

        // When the switch is on, level 3 overrides the A/B value.
        if (Switch4Festival818.isSwitchOn4Platform()) {
            log_level = 3;
        }
        // Copied into a final local so the anonymous reporter can capture it.
        final int finalLogLevel = log_level;

        if (L.debugLogEnable) {
            L.i("readABTestingData('" + SOPTIMUS_LOGREPORTER_LEVEL_VAR + "')" + "ver: " + ver + "; log_level:" + log_level);
        }
        Optimus.setLogReporter(new LogReporter() {
            @Override
            public void onReport(int codeLogType, int errorType, int subErrorType, String errorMessage) {
                if (L.debugLogEnable) {
                    L.e(String.format("codelogtype(%d), errorType(%d), subErrorType(%s)", codeLogType, errorType, subErrorType));
                }

                // Only types at or above the level are forwarded. Example: at level 2, codeLogType
                // 1 is dropped and 3 is sent.
                if (codeLogType >= finalLogLevel) {
                    TemplateReport.generalTempReportLog(errorType, subErrorType, errorMessage, "");
                }
            }
        });
    }
}
