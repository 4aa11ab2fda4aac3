/*
 * Holds one load error or H5 monitor report that WebErrorMonitor builds and hands to its helper.
 */
package com.calbedor.logsystem.web2;

public class WebErrorInfo {
    /**
     * WebView hashCode
     */
    public int webViewHashCode;
    public String webViewContextClassName;
    public String webViewClassName;

    public int errorCode;
    /**
     * 错误消息
     */
    public String errorMessage;
    /**
     * 错误页面
     */
    public String pageurl;
    public String h5MonitorData;
    public long loadStartTime;
    public String userAgent;
    /**
     * -99:用户在H5未加载完成时，关闭正在加载的WebView
     */
    public long userWaitTime;

    public String getErrorId() {
        return String.valueOf(errorCode) + pageurl;
    }

    @Override
    public String toString() {
        // Skips building the string while LogUtil logging is off.
        if (!LogUtil.sLogEnable){
            return "";
        }
        return "WebErrorInfo{" +
                "webViewClassName='" + webViewClassName + '\'' +
                ", errorCode=" + errorCode +
                ", errorMessage='" + errorMessage + '\'' +
                ", pageurl='" + pageurl + '\'' +
                ", h5MonitorData='" + h5MonitorData + '\'' +
                '}';
    }
}
