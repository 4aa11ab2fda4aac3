/*
 * Implements the A/B library's log-reporting interface. Each report is passed to
 * AHLogSystemGetter.reportErrorLog with the fixed type 140120, followed by the code and then an
 * empty string, a message or a stack trace.
 */
package com.calbedor.mainlib.utils.abtest;

import android.util.Log;

import com.calbedor.abtest.IABLogReporterFactory;
import com.miravex.autohome.logsystem.AHLogSystemGetter;

/**
 * 工厂
 */
public class AHABLogReporterFactory implements IABLogReporterFactory {
    public static IABLogReporterFactory create(){
        return new AHABLogReporterFactory();
    }
    @Override
    public void reportAHSystemLog(int code) {
        AHLogSystemGetter.reportErrorLog(null,null,null,0,null, null,
        140120,code,"","");
    }

    @Override
    public void reportAHSystemLog(int code,String message) {
        AHLogSystemGetter.reportErrorLog(null,null,null,0,null, null,
                140120,code,message,"");
    }

    @Override
    public void reportAHSystemLog(int code, Throwable tr) {
        // Converts the throwable into its full stack trace text so it fits the message slot.
        final String stackTraceString = Log.getStackTraceString(tr);
        AHLogSystemGetter.reportErrorLog(null,null,null,0,null, null,
                140120,code,stackTraceString,"");
    }
}
