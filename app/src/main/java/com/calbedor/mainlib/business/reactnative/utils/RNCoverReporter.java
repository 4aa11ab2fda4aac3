/*
 * Builds one JSON log record for a plugin's install or download outcome and sends it through
 * TemplateReport; the bundle update helper calls report with one of the three type constants.
 */
package com.calbedor.mainlib.business.reactnative.utils;

import android.text.TextUtils;

import com.calbedor.business.rnupdate.entity.RNUpdateBundleEntity;
import com.miravex.autohome.ahlogreportsystem.template.TemplateReport;

import org.json.JSONObject;

/**
 * RN 安装log
 */

public class RNCoverReporter {
    public static final String ES_URL = "http://applogapi.example/app/analyze/sendlog?logenname=plugin-install-cover";
    /**
     * The three codes mean install, download finished and download failed; the helper also uses
     * DOWNLOAD_SUCCESS for failures after download, such as unzip or MD5 errors.
     */
    public static final int LONG_TYPE_INSTALL = 1001;
    public static final int LONG_TYPE_DOWNLOAD_SUCCESS = 1002;
    public static final int LONG_TYPE_DOWNLOAD_ERROR = 1003;

    public static void report(int logCodeType, RNUpdateBundleEntity entry){
        // Any exception, including one from a null entry, is caught and printed, so reporting does
        // not interrupt the caller.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("logCodeType", String.valueOf(logCodeType));
            jsonObject.put("type", "3");
            jsonObject.put("pluginName", entry.getModule());
            // Falls back to the RN version when the bundle version is empty; the id joins module
            // and version, so module home with version 2.3 gives home2.3.
            String version = entry.getBundleVersion();
            if (TextUtils.isEmpty(version)) {
                version = entry.getRnVersion();
            }
            jsonObject.put("pluginVersion", version);
            jsonObject.put("id", entry.getModule() + version);
            TemplateReport.generalTempReportLog(ES_URL, 1000, 1000, "", jsonObject.toString());
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
