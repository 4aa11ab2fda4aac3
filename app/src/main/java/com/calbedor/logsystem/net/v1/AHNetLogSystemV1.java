/*
 * Adapts the LogReportCallback interface to AHLogSystem. A singleton, built eagerly, receives
 * network error and performance reports and passes each one unchanged, argument for argument, to
 * the matching static AHLogSystem method.
 */
package com.calbedor.logsystem.net.v1;

import com.calbedor.net.tools.LogReportCallback;
import com.miravex.autohome.logsystem.AHLogSystem;

import java.util.Map;

public class AHNetLogSystemV1 implements LogReportCallback
{
    /**
     * Created when the class initializes, so getInstance never returns null and no init call is
     * needed first.
     */
    private static AHNetLogSystemV1 sAHNetLogSystem = new AHNetLogSystemV1();

    private AHNetLogSystemV1()
    {

    }

    public static AHNetLogSystemV1 getInstance()
    {
        return sAHNetLogSystem;
    }

    public void init()
    {

    }

    @Override
    public void reportErrorLog(String url, String type, Map<String, String> requestHeaders, int status, Map<String, String> responseHeaders, String message, int priority, int errorCode, String curUrl, String refUrl)
    {
        AHLogSystem.reportErrorLog(url,type,requestHeaders,status,responseHeaders,message,priority,errorCode,curUrl,refUrl);
    }

    @Override
    public void reportPerformanceLog(String url, String method, long durationTime, int networkType, String logType)
    {
        AHLogSystem.reportPerformanceLog(url,method,durationTime,networkType,logType);
    }
}
