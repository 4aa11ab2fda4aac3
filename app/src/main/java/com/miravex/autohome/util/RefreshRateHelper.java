/*
 * Builds a JSON log entry with installed plugin versions, module versions from AHRNDirManager and
 * the loaded Tinker patch version, then sends it through TemplateReport. report does nothing when
 * the AB-test variable "10130_LSZ_REFRESHRATE_REPORT" is "B". Otherwise it sends or skips
 * depending on the stored start-up time, then stores the current time for the next call. Each
 * helper returns an empty object instead of failing when its source has nothing.
 */
package com.miravex.autohome.util;

import android.text.TextUtils;

import com.calbedor.abtest.AHABTesting;
import com.calbedor.business.rnupdate.manager.AHRNDirManager;
import com.calbedor.framework.core.PluginsInfo;
import com.calbedor.framework.data.ApkEntity;
import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.miravex.autohome.ahlogreportsystem.template.TemplateReport;
import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.lib.tinker.TinkerLoadResult;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RefreshRateHelper {

    public static final String START_UP_TIME = "refresh_rate_helper_start_up_time";

    public static void report() {
        // Variant "B" returns before the timestamp is stored.
        if (TextUtils.equals("B", AHABTesting.get()
                                           .getTestVersionWithVariable("10130_LSZ_REFRESHRATE_REPORT"))) {
            return;
        }
        // 0 means no start-up time has been stored yet.
        final long startUpTime = SpHelper.getLong(START_UP_TIME, 0);
        if (startUpTime == 0 || isSameDay(startUpTime)) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("logCodeType", "1004");
                jsonObject.put("plugin", getPluginParams());
                jsonObject.put("rn", getRNListFormatParams());
                jsonObject.put("hotfix", getHotfixParams());
                TemplateReport.generalTempReportLog(
                        "http://logs.example/app/analyze/sendlog?logenname=plugin-install-cover",
                        1000, 3000, "", jsonObject.toString());
            } catch (Exception e) {
                // Any failure while building or sending is only printed, and the timestamp below
                // is still stored.
                e.printStackTrace();
            }
        }
        // Stored synchronously with commit, so the next call compares against this launch.
        SpHelper.commitLong(START_UP_TIME, System.currentTimeMillis());
    }

    private static JSONObject getHotfixParams() {
        final Tinker tinker = Tinker.with(AHBaseApplication.getContext());
        JSONObject object = new JSONObject();
        // With no patch loaded or no load result, the object stays empty.
        if (tinker.isTinkerLoaded()) {
            final TinkerLoadResult tinkerLoadResult = tinker.getTinkerLoadResultIfPresent();
            if (tinkerLoadResult != null) {
                try {
                    object.put("hotfix", tinkerLoadResult.currentVersion);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return object;
    }

    private static JSONObject getPluginParams() {
        JSONObject object = new JSONObject();
        List<ApkEntity> pluginsInfos = PluginsInfo.getInstance()
                                                  .getPluginsInfo();
        if (pluginsInfos != null) {
            for (ApkEntity apkEntity : pluginsInfos) {
                // Entries with empty package names are skipped, and a repeated name overwrites the
                // earlier version.
                if (!TextUtils.isEmpty(apkEntity.getPackageName())) {
                    try {
                        object.put(apkEntity.getPackageName(), String.valueOf(apkEntity.getVersion()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return object;
    }

    private static JSONObject getRNListFormatParams() {
        JSONObject object = new JSONObject();
        Map<String, String> rnPlugins = AHRNDirManager.getAllModuleVersion(AHBaseApplication.getInstance());
        if (rnPlugins != null && rnPlugins.size() > 0) {
            for (Map.Entry<String, String> entry : rnPlugins.entrySet()) {
                // Only entries whose name and version are both non-empty are kept.
                if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                    try {
                        object.put(entry.getKey(), String.valueOf(entry.getValue()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return object;
    }

    private static boolean isSameDay(long timeMillis) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            final Date date = new Date(timeMillis);
            // Formatting to "yyyy-MM-dd" and parsing back moves both times to local midnight, so
            // only the calendar date counts.
            final Date dateRef = sdf.parse(sdf.format(date));
            final Date datePre = sdf.parse(sdf.format(new Date()));
            // Example: stored 23:50 yesterday and now 00:10 gives midnights 86,400,000 ms apart,
            // 1.0 days, rounds to 1, so false. Rounding keeps a 23-hour or 25-hour day across a
            // clock change counting as one. A stored time in the future gives a negative value and
            // returns true.
            if (Math.round((datePre.getTime() - dateRef.getTime()) / (60 * 60 * 24 * 1000.0)) < 1) {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

}
