/*
 * Receives error reports, carrying request and response details and error codes, and performance
 * reports carrying an enqueue time and code.
 */
package com.calbedor.net.tools;

import java.util.Map;

public interface LogReportCallback {
   void reportErrorLog(String url, String httpMethod, Map<String, String> requestHeaders, int responseCode,Map<String, String> responseHeaders, String httpResponseBody, int errorCode,int errorBusiCode, String errorRemark, String errorMark);
   void reportPerformanceLog(String url, String httpMethod, long enqueueTime, int performanceCode, String performanceMark);
     
}
