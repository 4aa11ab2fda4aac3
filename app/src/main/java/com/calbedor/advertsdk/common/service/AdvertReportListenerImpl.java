/*
 * Turns a report result (HTTP status plus optional exception) into a detail code through
 * AdvertReportResultCode. In debug mode it only logs a warning. Otherwise it sends a LogMessage to
 * AdvertSDKConfig.sILogReporter, and only when that reporter is set.
 */
package com.calbedor.advertsdk.common.service;

import com.calbedor.advertsdk.common.util.AdvertSDKConfig;
import com.calbedor.advertsdk.common.util.ILogReporter;
import com.calbedor.advertsdk.common.util.L;

public class AdvertReportListenerImpl implements AdvertReportListener {

    @Override
    public void onResult(String url,int httpResponseCode, Exception exception, int redirectSequence, String sourceTag) {
        // Locks on the class object, so calls from all instances run one at a time, not just calls
        // on the same instance.
        synchronized (AdvertReportListenerImpl.class){
            try {
                int code  = AdvertReportResultCode.getDetailErrorCode(httpResponseCode, exception);
                if(AdvertSDKConfig.sDebug){
                    L.w( "listened error: code=" + code + ",Exception=" + exception + "\n,url=" + url);
                }else{

                    if(AdvertSDKConfig.sILogReporter != null){
                        ILogReporter.LogMessage logMessage = new ILogReporter.LogMessage();
                        logMessage.requestUrl = url;
                        logMessage.responseCode = code;
                        logMessage.errorType = 138000;
                        logMessage.subErrorType = 138002;
                        // A null exception gives an empty message rather than "null".
                        logMessage.errorMessage = exception != null?exception.toString():"";
                        // Looks up the text from the raw httpResponseCode, not from the derived
                        // code stored in responseCode.
                        logMessage.responseContent = AdvertReportResultCode.getErrorMessageByCode(httpResponseCode);
                        AdvertSDKConfig.sILogReporter.logReport(logMessage);
                    }

                }
            } catch (Exception e){
                // Any failure while building or sending the report is logged here and never
                // reaches the caller.
                L.e(e);
            }
        }
    }

}
