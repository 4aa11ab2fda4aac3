/*
 * Builds a JSON record of a hot-fix patch event (install, download success or download failure)
 * keyed by the patch md5, then hands it to TemplateReport for sending to a fixed log endpoint; any
 * exception while building or sending is printed and swallowed.
 */
package com.miravex.autohome.hotfix;

import com.miravex.autohome.ahlogreportsystem.template.TemplateReport;

import org.json.JSONObject;

public class PatchCoverReporter {
    /**
     * Destination passed to TemplateReport on every report call.
     */
    public static final String ES_URL = "http://applog.example/app/analyze/sendlog?logenname=plugin-install-cover";

    /**安装*/
    public static final int LONG_TYPE_INSTALL = 1001;

    /**下载成功*/
    public static final int LONG_TYPE_DOWNLOAD_SUCCESS = 1002;

    /**下载失败*/
    public static final int LONG_TYPE_DOWNLOAD_ERROR = 1003;

    /**
     * type is stored as a string, so passing LONG_TYPE_DOWNLOAD_SUCCESS records logCodeType
     * "1002".
     */
    public static void report(int type, String md5) {
        try {
            JSONObject mJsonTemplet = new JSONObject();
            mJsonTemplet.put("logCodeType", String.valueOf(type));
            mJsonTemplet.put("type", "2"); //1表示插件，2表示热修复
            mJsonTemplet.put("pluginName", ""); //热修复插件名称为空
            mJsonTemplet.put("pluginVersion", "entity.getBundleVersion()");
            mJsonTemplet.put("id", md5); //md5

            // The record is serialized to a JSON string first, so TemplateReport receives text
            // rather than the JSONObject.
            TemplateReport.generalTempReportLog(ES_URL, 1000, 1000, "", mJsonTemplet.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
