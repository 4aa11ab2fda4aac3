/*
 * Measures the timing of a plugin download in two stages and reports it once per download.
 * onViewCreated stamps the time the plugin's download prompt appears. onDownloadStart moves that
 * record from the response map to the finish map, storing the delay until the start plus the
 * progress and speed strings. onDownloadEnd takes the record out, computes the total time since
 * the prompt and sends one JSON log. The calls must come in that order for the same plugin name,
 * because each later stage returns silently when the earlier stage left no record.
 */
package com.calbedor.mainlib.business.pluginload.statistic;

import android.text.TextUtils;

import com.miravex.autohome.ahlogreportsystem.template.TemplateReport;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DownloadResponseTimeReporter {
    /**
     * Both maps are static and keyed by plugin name, so each stage holds at most one pending
     * record per plugin.
     */
    public static Map<String, DReportData> sResponseReport = new HashMap<>();
    public static Map<String, DReportData> sFinishReport = new HashMap<>();

    public static class DReportData {

        public long invokeTime;
        public String pluginName;
        public long costTime;
        public long totalTime;
        public String progress;
        public String speed;

        public DReportData(String pluginName) {
            this.pluginName = pluginName;
        }
    }

    /**
     * 弹出下载提示 view
     */
    public static void onViewCreated(String pluginName) {
        if (!TextUtils.isEmpty(pluginName)) {
            DReportData data = sResponseReport.get(pluginName);
            if (data == null) {
                data = new DReportData(pluginName);
                sResponseReport.put(pluginName, data);
            }
            // A repeat call reuses the existing record and only moves invokeTime forward, so
            // timing restarts from the latest prompt.
            data.invokeTime = System.currentTimeMillis();
        }
    }

    /**
     * 下载开始
     */
    public static void onDownloadStart(String pluginName, String per, String speed) {
        if (!TextUtils.isEmpty(pluginName)) {
            DReportData data = sResponseReport.get(pluginName);
            if (data == null) {
                return;
            }
            sResponseReport.remove(pluginName);

            // Example: a prompt at 1000 ms and a start at 1350 ms give a costTime of 350.
            data.costTime = System.currentTimeMillis() - data.invokeTime;

            data.progress = per;
            data.speed = speed;

            sFinishReport.put(pluginName, data);
        }
    }

    /**
     * 下载结束
     */
    public static void onDownloadEnd(String pluginName, boolean result) {
        if (!TextUtils.isEmpty(pluginName)) {
            try {
                DReportData data = sFinishReport.get(pluginName);
                if (data == null) {
                    return;
                }
                sFinishReport.remove(pluginName);
                // totalTime also counts from the prompt, so it includes costTime. With the numbers
                // above and an end at 5350 ms, it is 4350.
                data.totalTime = System.currentTimeMillis() - data.invokeTime;

                JSONObject json = new JSONObject();
                json.put("costTime", data.costTime);
                // "state" and "detail" carry the progress and speed strings captured at the start,
                // not at the end.
                json.put("state", data.progress);
                json.put("detail", data.speed);
                json.put("package_name", pluginName);
                json.put("time", data.totalTime);
                json.put("isSuccess", result?"yes":"no");

                TemplateReport.generalTempReportLog(132000, 132412, "", json.toString());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
