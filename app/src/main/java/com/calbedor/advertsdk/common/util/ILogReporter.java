/*
 * Defines a callback taking one error report per call, with error codes, message, request and
 * original URLs, headers and response data.
 */
package com.calbedor.advertsdk.common.util;

import java.util.Map;

/**
 * 日志记录备用信息
 */
public interface ILogReporter {
    void logReport(LogMessage logMessage);

    /**
     * Mutable holder with public fields, filled in by the caller.
     */
    public class LogMessage{
        public int errorType;
        public int subErrorType;
        public String errorMessage;
        public String extraInfo;
        /**请求相关信息**/
        public String requestUrl;
        public Map<String,String> requestHeaders;
        /**原始请求相关信息**/
        public String originalUrl;
        /**响应相关**/
        public int responseCode;
        public Map<String,String> responseHeaders;
        public String responseContent;
    }
}
