/*
 * Reports numbered log events, either alone or with a message or a Throwable.
 */
package com.calbedor.abtest;

public interface IABLogReporterFactory {
    public void reportAHSystemLog(int no);

    public void reportAHSystemLog(int no, String msg);

    public void reportAHSystemLog(int no, Throwable t);
}
