/*
 * Defines a callback that takes one report as a LogMessage, a holder of public mutable fields for
 * error type, request and response details and extra text.
 */
package com.calbedor.operatesdk.common.util;

import java.util.Map;

public interface ILogReporter {

    /**
     * Receives one filled LogMessage per report; no null check or threading rule is set here.
     */
    void logReport(LogMessage logMessage);

    /**
     * 上报日志内容
     */
    class LogMessage {

        // 错误类型
        public int errorType;

        // 子错误类型
        public int subErrorType;

        // 错误信息
        public String errorMessage;

        // 错误码
        public int responseCode;

        // 请求的url
        public String requestUrl;

        // 请求头
        public Map<String, String> requestHeaders;

        // 上报结果返回的信息
        public String responseContent;

        // 上报结果返回的信息Header
        public Map<String, String> responseHeaders;

        // 未拼接统计参数的url
        public String originalUrl;

        // 额外信息
        public String extraInfo;

    }

}
