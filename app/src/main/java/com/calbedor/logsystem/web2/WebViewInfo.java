/*
 * Per-WebView load state that WebErrorMonitor keeps by hashCode: URLs, start time, user agent, a
 * finished flag and a trace of callback tags. The CALLBACK_* constants are '#'-prefixed method
 * tags. getCallbackMethods joins the entries of callbackMethods into the chain quoted in
 * WebErrorMonitor's -99 message.
 */
package com.calbedor.logsystem.web2;

import java.util.ArrayList;
import java.util.List;

class WebViewInfo {
    public static String CALLBACK_ON_PAGE_STARTED = "#onPageStarted";
    public static String CALLBACK_ON_PAGE_FINISHED = "#onPageFinished";
    public static String CALLBACK_LOAD = "#load";
    public static String CALLBACK_ON_RECEIVED_ERROR = "#onReceivedError";
    public static String CALLBACK_ON_RECEIVED_HTTP_ERROR = "#onReceivedHttpError";
    public static String CALLBACK_ON_RECEIVED_RESOURCE_ERROR = "#onReceivedResourceError";
    public static String CALLBACK_ON_RECEIVED_SSL_ERROR = "#onReceivedSslError";
    public static String CALLBACK_ON_RECEIVED_TITLE = "#onReceivedTitle";
    /**
     * H5通过JSBridge发送上来的监控信息
     */
    public static String CALLBACK_JS_POST_MESSAGE = "#JSPostMessage";

    /**
     * WebView hashCode
     */
    public int webViewHashCode;
    public String webViewContextClassName;
    public String webViewClassName;
    /**
     * Used as the page URL of an error when webViewPageStartUrl is null.
     */
    public String webViewLoadUrl;
    /**
     * 页面请求url
     */
    public String webViewPageStartUrl;
    /**
     * 用户页面加载开始时间
     */
    public long loadStartTime;
    public String userAgent;
    /**
     * 是否加载完成
     */
    public boolean isFinished;

    /**
     * 回调方法列表，如 "onPageStart -> load -> onPageFinish -> h5Post"
     */
    public List<String> callbackMethods;

    {
        // The list is non-null from construction, so getCallbackMethods can iterate without a
        // check.
        callbackMethods = new ArrayList<>();
    }


    /**
     * Every entry is followed by "->", the last one included: ["#load", "#onPageStarted"] gives
     * "#load->#onPageStarted->", and an empty list gives "".
     */
    public String getCallbackMethods() {
        StringBuilder builder = new StringBuilder();
        for (String s : callbackMethods) {
            builder.append(s);
            builder.append("->");
        }
        return builder.toString();
    }
}
