/*
 * Builds and sends one report for a React Native bundle load. postRNES drops null entities, type
 * codes outside the isEsType list, and records whose render start comes before the bundle-load
 * end. For the performance type 147021 it sums five stage durations and turns a total over 3000
 * into the cost-long error 147013. It copies the entity's timestamps into a JSON object, using "0"
 * for blanks, adds the network type and getMemoryRatio, and hands the string to TemplateReport.
 * shouldReportRNEvent runs last, on the possibly changed type, and every exception is caught and
 * logged only in debug builds.
 */
package com.calbedor.mainlib.business.reactnative.utils;

import com.calbedor.abtest.AHABTesting;
import com.calbedor.ahcrashanalysis.util.Md5Util;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.mainlib.business.reactnative.entity.RnESNewEntity;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.mainlib.utils.CheckUtil;
import com.calbedor.mainlib.utils.MemoryUtil;
import com.calbedor.mainlib.utils.NetUtil;
import com.miravex.autohome.ahlogreportsystem.template.TemplateReport;

import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Locale;

import org.json.JSONObject;

public class RnEsNewReport {


    public static final String TAG = "RnEsNewReport";

    /**
     * Destination passed to TemplateReport with every report that passes the filters.
     */
    public static final String ES_URL = "http://applog.example/app/analyze/sendlog?logenname=app-rn";

    /**
     * 自定义 耗时过长 错误类型
     */
    public static final int COST_LONG_TYPE = 147013;

    /**
     * Set as errorInfo on slow performance events that are reclassified, and its MD5 goes into
     * md5_errorInfo.
     */
    public static final String ERROR_COST_LONG_INFO = "耗时长";

    /**
     * 耗时插件
     */
    public static final int ES_TYPE_PERFORMANCE = 147021;

    /**
     * 只有 耗时插件 （type 147021）由 AB 实验控制是否上报, 其他类型始终上报
     */
    private static boolean shouldReportRNEvent(int type) {
        if (ES_TYPE_PERFORMANCE != type) {
            return true;
        }
        // The experiment variable is read on every call. Only variant "A" lets performance reports
        // through; any other value, including null, suppresses them.
        String testVersion = AHABTesting.get().getTestVersionWithVariable("android_rn_es_performance");
        if ("A".equals(testVersion)) {
            return true;
        }
        return false;
    }

    /**
     * When a performance event is slow, this changes the caller's entity by overwriting its
     * errorInfo and md5_errorInfo. The local type is reassigned, so every later step sees 147013.
     */
    public static void postRNES(int type, RnESNewEntity rnESNewEntity) {
        try {
            if (CheckUtil.isEmpty(rnESNewEntity)) {
                return;
            }
            // Unknown type codes are ignored before any parsing or JSON work happens.
            if (!isEsType(type)) {
                return;
            }
            // Drops records whose render started before the business bundle finished loading:
            // renderStart 1000 with bundleLoadEnd 1200 is dropped. A zero or negative render start
            // skips the check. A bundleLoadEnd that cannot be parsed throws into the outer catch,
            // so nothing is sent.
            if (!CheckUtil.isEmpty(rnESNewEntity.getRenderStartTime()) && Long.parseLong(rnESNewEntity.getRenderStartTime()) > 0) {
                if (Long.parseLong(rnESNewEntity.getRenderStartTime()) < Long.parseLong(rnESNewEntity.getBundleLoadEndTime())) {
                    if (LogUtils.isDebug) {
                        LogUtil.d(TAG, "-->tag_es:(type)::" + type + "service line pass RenderTime but not valid---过滤");
                    }
                    return;
                }
            }

            JSONObject resultObj = new JSONObject();

            // Only the performance type gets stage durations and the slow check. Error types go
            // straight to building the payload.
            if (type == ES_TYPE_PERFORMANCE) {

                //方法耗时上报
                long commonPathTime = 0l;
                // Each stage is parsed in its own try block. A missing or non-numeric timestamp
                // zeroes only that stage, and the rest of the total is still computed.
                try {
                    commonPathTime = Long.parseLong(rnESNewEntity.getBundleCommonPathEndTime()) - Long.parseLong(rnESNewEntity.getBundleCommonPathStartTime());
                } catch (Exception exception) {
                    commonPathTime = 0l;
                    if (LogUtils.isDebug) {
                        LogUtils.e(TAG, "--->commonPathTime :Exception:" + exception.getMessage());
                    }
                }
                long bundlePathTime = 0l;
                try {
                    bundlePathTime = Long.parseLong(rnESNewEntity.getBundlePathEndTime()) - Long.parseLong(rnESNewEntity.getBundlePathStartTime());
                } catch (Exception exception) {
                    bundlePathTime = 0l;
                    if (LogUtils.isDebug) {
                        LogUtils.e(TAG, "--->bundlePathTime :Exception:" + exception.getMessage());
                    }
                }
                long commonLoadTime = 0l;
                try {
                    commonLoadTime = Long.parseLong(rnESNewEntity.getBundleCommonLoadEndTime()) - Long.parseLong(rnESNewEntity.getBundleCommonLoadStartTime());
                } catch (Exception exception) {
                    commonLoadTime = 0l;
                    if (LogUtils.isDebug) {
                        LogUtils.e(TAG, "--->commonLoadTime :Exception:" + exception.getMessage());
                    }
                }
                long businessLoadTime = 0l;
                try {
                    businessLoadTime = Long.parseLong(rnESNewEntity.getBundleLoadEndTime()) - Long.parseLong(rnESNewEntity.getBundleLoadStartTime());
                } catch (Exception exception) {
                    businessLoadTime = 0l;
                    if (LogUtils.isDebug) {
                        LogUtils.e(TAG, "--->businessLoadTime :Exception:" + exception.getMessage());
                    }
                }
                long renderTime = 0l;
                try {
                    renderTime = Long.parseLong(rnESNewEntity.getRenderEndTime()) - Long.parseLong(rnESNewEntity.getRenderStartTime());
                } catch (Exception exception) {
                    renderTime = 0l;
                    if (LogUtils.isDebug) {
                        LogUtils.e(TAG, "--->renderTime :Exception:" + exception.getMessage());
                    }
                }
                // Example: stages of 500, 300, 800, 900 and 600 sum to 3100, which is over 3000,
                // so the event is reclassified.
                long costAllTime = commonPathTime + bundlePathTime + commonLoadTime + businessLoadTime + renderTime;
                if (LogUtils.isDebug) {
                    LogUtils.d(TAG, "-->costAllTime:" + costAllTime + ",,,commonPathTime:" + commonPathTime + ",,,bundlePathTime:" + bundlePathTime + ",,,commonLoadTime:" + commonLoadTime + ",,,businessLoadTime" + businessLoadTime + ",,,renderTime:" + renderTime);
                }

                // After reclassification the payload gains subErrorType and the error fields, the
                // weight becomes 100, and the AB gate no longer applies, because it only gates
                // 147021.
                if (costAllTime > 3000) {
                    type = COST_LONG_TYPE;
                    rnESNewEntity.setErrorInfo(ERROR_COST_LONG_INFO);
                    rnESNewEntity.setMd5_errorInfo(Md5Util.md5(ERROR_COST_LONG_INFO));
                }

            }

            resultObj.put("network", NetUtil.getNetworkType(AHBaseApplication.getContext()));
            resultObj.put("bundleVersion", rnESNewEntity.getBundleVersion());
            resultObj.put("bundleName", rnESNewEntity.getBundleName());
            resultObj.put("moduleName", rnESNewEntity.getModuleName());

            // Blank timestamps are sent as "0", so each key is present in the payload.
            resultObj.put("bundleDownloadStartTime", !CheckUtil.isEmpty(rnESNewEntity.getBundleDownloadStartTime()) ? rnESNewEntity.getBundleDownloadStartTime() : "0");
            resultObj.put("bundleDownloadEndTime", !CheckUtil.isEmpty(rnESNewEntity.getBundleDownloadEndTime()) ? rnESNewEntity.getBundleDownloadEndTime() : "0");
            resultObj.put("bundleUnzipStartTime", !CheckUtil.isEmpty(rnESNewEntity.getBundleUnzipStartTime()) ? rnESNewEntity.getBundleUnzipStartTime() : "0");
            resultObj.put("bundleUnzipEndTime", !CheckUtil.isEmpty(rnESNewEntity.getBundleUnzipEndTime()) ? rnESNewEntity.getBundleUnzipEndTime() : "0");

            resultObj.put("bundleLoadStartTime", !CheckUtil.isEmpty(rnESNewEntity.getBundleLoadStartTime()) ? rnESNewEntity.getBundleLoadStartTime() : "0");
            resultObj.put("bundleLoadEndTime", !CheckUtil.isEmpty(rnESNewEntity.getBundleLoadEndTime()) ? rnESNewEntity.getBundleLoadEndTime() : "0");
            resultObj.put("renderStartTime", !CheckUtil.isEmpty(rnESNewEntity.getRenderStartTime()) ? rnESNewEntity.getRenderStartTime() : "0");
            resultObj.put("renderEndTime", !CheckUtil.isEmpty(rnESNewEntity.getRenderEndTime()) ? rnESNewEntity.getRenderEndTime() : "0");

            resultObj.put("currentMemory", getMemoryRatio());

            resultObj.put("bundleCommonLoadStartTime", !CheckUtil.isEmpty(rnESNewEntity.getBundleCommonLoadStartTime()) ? rnESNewEntity.getBundleCommonLoadStartTime() : "0");
            resultObj.put("bundleCommonLoadEndTime", !CheckUtil.isEmpty(rnESNewEntity.getBundleCommonLoadEndTime()) ? rnESNewEntity.getBundleCommonLoadEndTime() : "0");
            // Path timestamps are sent only when both ends exist. If either is blank, both are
            // "0", unlike the other pairs, which default one field at a time.
            resultObj.put("bundleCommonPathStartTime", (!CheckUtil.isEmpty(rnESNewEntity.getBundleCommonPathStartTime()) && !CheckUtil.isEmpty(rnESNewEntity.getBundleCommonPathEndTime())) ? rnESNewEntity.getBundleCommonPathStartTime() : "0");
            resultObj.put("bundleCommonPathEndTime", (!CheckUtil.isEmpty(rnESNewEntity.getBundleCommonPathEndTime()) && !CheckUtil.isEmpty(rnESNewEntity.getBundleCommonPathStartTime())) ? rnESNewEntity.getBundleCommonPathEndTime() : "0");
            resultObj.put("bundlePathStartTime", (!CheckUtil.isEmpty(rnESNewEntity.getBundlePathStartTime()) && !CheckUtil.isEmpty(rnESNewEntity.getBundlePathEndTime())) ? rnESNewEntity.getBundlePathStartTime() : "0");
            resultObj.put("bundlePathEndTime", (!CheckUtil.isEmpty(rnESNewEntity.getBundlePathEndTime()) && !CheckUtil.isEmpty(rnESNewEntity.getBundlePathStartTime())) ? rnESNewEntity.getBundlePathEndTime() : "0");
            resultObj.put("bundleDownLoadInfo", "0");

            resultObj.put("bundleCommonDownloadStartTime", !CheckUtil.isEmpty(rnESNewEntity.getBundleCommonDownloadStartTime()) ? rnESNewEntity.getBundleCommonDownloadStartTime() : "0");
            resultObj.put("bundleCommonDownloadEndTime", !CheckUtil.isEmpty(rnESNewEntity.getBundleCommonDownloadEndTime()) ? rnESNewEntity.getBundleCommonDownloadEndTime() : "0");
            resultObj.put("bundleCommonUnzipStartTime", !CheckUtil.isEmpty(rnESNewEntity.getBundleCommonUnzipStartTime()) ? rnESNewEntity.getBundleCommonUnzipStartTime() : "0");
            resultObj.put("bundleCommonUnzipEndTime", !CheckUtil.isEmpty(rnESNewEntity.getBundleCommonUnzipEndTime()) ? rnESNewEntity.getBundleCommonUnzipEndTime() : "0");

            // Error fields are attached for every type except 147021. This covers error types
            // passed in directly and slow events reclassified above.
            if (type != ES_TYPE_PERFORMANCE) {
                resultObj.put("subErrorType", type);
                resultObj.put("errorInfo", rnESNewEntity.getErrorInfo());
                resultObj.put("md5_errorInfo", rnESNewEntity.getMd5_errorInfo());
            }
            // Performance reports carry weight 20 and every other type carries 100.
            resultObj.put("performaceWeight", (type == ES_TYPE_PERFORMANCE) ? 20 : 100);
            if (LogUtils.isDebug) {
                LogUtils.d(TAG, "-->before request api (type)" + type + ",esString:" + resultObj.toString());
            }
            // The gate comes after the payload is built, so debug builds log the JSON even for
            // events that are then suppressed.
            if (!shouldReportRNEvent(type)) {
                if (LogUtils.isDebug) {
                    LogUtils.d(TAG, "------》     AB 控制 不上报");
                }
                return;
            }

            int mainType = 147000;
            // mainType is the same for each report. The sub-type is the possibly reclassified
            // type, and the third argument is empty.
            TemplateReport.generalTempReportLog(ES_URL, mainType, type, "", resultObj.toString());
        } catch (Exception e) {
            if (LogUtils.isDebug) {
                LogUtil.e(TAG, "--->rn es upload  exception:" + e.getMessage());
            }
        }
    }


    /**
     * Returns the share of device memory in use as a whole-number percent string, where used
     * memory is total minus available. For example, 3000 used of 4000 gives 0.75, which formats as
     * "75%" and is trimmed to "75". Ratios above 1 give "100", ratios below 0 give "0", and any
     * exception gives "0".
     */
    private static String getMemoryRatio() {
        try {
            long availMemory = MemoryUtil.getTotalMemory(AHBaseApplication.getContext()) - MemoryUtil.getAvailMemory(AHBaseApplication.getContext());
            long totalMemory = MemoryUtil.getTotalMemory(AHBaseApplication.getContext());
            double currentMemory = availMemory * 1.0 / totalMemory;
            if (currentMemory > 1) {
                return "100";
            }
            if (currentMemory < 0) {
                return "0";
            }
            // Locale.US puts the % sign at the end, where the substring removes it. The percent
            // format rounds to whole percents, and the early return for ratios above 1 keeps
            // grouping separators out.
            NumberFormat percentInstance = NumberFormat.getPercentInstance(Locale.US);
            percentInstance.setMinimumFractionDigits(0);
            return percentInstance.format(currentMemory).substring(0, percentInstance.format(currentMemory).length() - 1);
        } catch (Exception exception) {
            if (LogUtils.isDebug) {
                LogUtil.e(TAG, "-->tag_es(memoryRatio Exception)" + exception.getMessage());
            }
        }
        return "0";
    }


    /**
     * The int is compared as a decimal string against the 12 accepted codes. These include 147021
     * and 147013, so reclassified events stay valid.
     */
    private static boolean isEsType(int type) {
        String[] es_list = new String[]{"147021", "147001", "147002", "147003", "147004", "147005", "147006", "147000", "147009", "147010", "147011","147013"};
        return Arrays.asList(es_list).contains(type + "");
    }

}
