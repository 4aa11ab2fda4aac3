/*
 * Receives the safeguard library's first-level and second-level protection callbacks, logs each
 * one, and persists the throwable's flattened trace through CrashLogHandler.log, tagged with the
 * matching level type, so it can be uploaded later.
 */
package com.miravex.autohome.safeguard;

import com.calbedor.safeguard.core.ProtectionActionCallback;
import com.calbedor.safeguard.utils.SafeGuardLogUtil;
import com.miravex.autohome.util.AHLogReporter;

public class AhProtectionActionCallback implements ProtectionActionCallback
{
    @Override
    public void performFirstLevelAction(int exceptionType, Throwable throwable)
    {
        SafeGuardLogUtil.i("AHCallback", "performFirstLevelAction,, exceptionType: " + exceptionType);
        // wrapTrace turns the stack trace into a single line so it survives the line-based read in
        // CrashLogHandler.uploadLog.
        CrashLogHandler.log(AHLogReporter.SafeGuardLog.TYPE_FIRSTLEVEL_ACTION, getExceptionType(exceptionType), CrashLogHandler.wrapTrace(throwable));
    }
    
    
    
    @Override
    public void performSecondLevelAction(int exceptionType, Throwable throwable)
    {
        SafeGuardLogUtil.w("AHCallback", "performSecondLevelAction, exceptionType: " + exceptionType);
        CrashLogHandler.log(AHLogReporter.SafeGuardLog.TYPE_SECONDLEVEL_ACTION, getExceptionType(exceptionType), CrashLogHandler.wrapTrace(throwable));
    }


    private void log(int logType, String crashTrace)
    {
        AHLogReporter.reportAHSystemLog(137200, logType, crashTrace);
    }

    /**
     * Maps the library's numeric code to a readable label: 1 gives FastCrash, 2 gives FastAnr, and
     * any other value gives the fallback label.
     */
    private String getExceptionType(int exceptionType)
    {
        switch (exceptionType)
        {
            case 1:
                return "FastCrash";
            case 2:
                return "FastAnr";
            default:
                return "unknow ExceptionType";
        }
    }
}
