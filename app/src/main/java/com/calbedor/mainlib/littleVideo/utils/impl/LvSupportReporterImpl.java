/*
 * Forwards support-library reports to the app's logging and analytics. Template reports go
 * straight to TemplateReport. Page-view events go to UmsAnalytics only when an application context
 * is available.
 */
package com.calbedor.mainlib.littleVideo.utils.impl;

import com.calbedor.lvsupportlib.interfaces.ILvUploadReporter;
import com.calbedor.lvsupportlib.utils.LvLog;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.miravex.autohome.ahlogreportsystem.template.TemplateReport;

import java.util.HashMap;

public class LvSupportReporterImpl implements ILvUploadReporter {
    private static final String TAG = "LvSupportReporterImpl";

    @Override
    public void onReport(int tempreportlogtype, int tempreportloglevel, String clicktype, String userData) {
        LvLog.w(TAG, "onReport, sublogType(%s), logMessage(%s), userDefined(%s)", tempreportloglevel, clicktype, userData);
            TemplateReport.generalTempReportLog(tempreportlogtype, tempreportloglevel, clicktype, userData);
    }

    @Override
    public void onPvEvent(String pvid, HashMap<String, String> umsMap) {
        LvLog.w(TAG, "onPvEvent, eventId(%s), map(%s)", pvid, umsMap);
        // Without an application context the event is logged here and then dropped.
        if(AHBaseApplication.getContext()!=null){
            UmsAnalytics.postEvent(AHBaseApplication.getContext(), pvid, null, umsMap);
        }
    }
}
