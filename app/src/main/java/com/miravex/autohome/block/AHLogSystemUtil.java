/*
 * Forwards a block-module error to both the error log system and the template report channel,
 * using codes built from the base value in LOG.
 */
package com.miravex.autohome.block;

import com.calbedor.ahblock.utils.LogUtil;
import com.miravex.autohome.ahlogreportsystem.template.TemplateReport;
import com.miravex.autohome.logsystem.AHLogSystemGetter;

import org.json.JSONObject;

class AHLogSystemUtil {
	private static final String TAG = "ahblock";

	public static void reportAHSystemLog(int errCode, String errMsg) {
        try {
        	// Only the type, code and message are passed; every other argument is null, 0 or
        	// empty.
        	AHLogSystemGetter.reportErrorLog(null, null, null, 0, null, null, LOG.TYPE_ERROR, errCode, errMsg, "");
        	
        	JSONObject object = new JSONObject();
	        object.put("info", errMsg);
	        TemplateReport.generalTempReportLog(LOG.TYPE_ERROR, errCode, errMsg, object.toString());
        	
            LogUtil.d(TAG + ": reportBlockLog: " + errCode + "; errMsg: " + errMsg);
        } catch (Exception e) {
        	com.miravex.autohome.util.LogUtil.e(TAG, "reportBlockLog", e);
        }
    }

    public static class LOG {
        public static final int TYPE_ERROR = 138600;
        public static final int TYPE_CATCH_ERROR = getSubErrorType(11);
        public static final int TYPE_ANR_SUCCESS = getSubErrorType(1);
        public static final int TYPE_MIN_BLOCK_SUCCESS = getSubErrorType(22);
        public static final int TYPE_MAX_BLOCK_SUCCESS = getSubErrorType(23);

        /**
         * Each sub-type is the base plus an index; for example, TYPE_CATCH_ERROR is 138600 + 11 =
         * 138611.
         */
        private static int getSubErrorType(int index) {
            return TYPE_ERROR + index;
        }
    }
}
