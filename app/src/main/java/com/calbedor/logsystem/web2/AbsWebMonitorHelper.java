/*
 * Base for a receiver of web error reports; monitoring defaults to on and the script to null.
 */
package com.calbedor.logsystem.web2;

abstract public class AbsWebMonitorHelper {

    public abstract void onWebErrorReport(WebErrorInfo webErrorInfo);

    public boolean isEnableMonitor() {
        return true;
    }

    public String getJsMonitorScript() {
        return null;
    }
}
