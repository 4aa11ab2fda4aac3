/*
 * Carries per-request and per-response details of image loads to an observer: code in this package
 * fills a ReqInfo and a ResInfo through package-private fluent setters and passes them to onReq
 * and onRes, which do nothing unless a subclass overrides them. ResInfo holds the ReqInfo it
 * answers, and both carry a uuid, so a subclass can pair a response with its request. Neither
 * class validates or defaults anything, so unset fields read as null or zero.
 */
package com.calbedor.net.img;

import com.calbedor.net.core.SignalStrengthControl;

import java.util.List;

import okhttp3.APMRecord;

/**
 * Abstract but with no abstract methods, so a subclass overrides only the hook it needs.
 */
public abstract class OverallRequestMonitor {

    /**
     * Both hooks are empty by default, so a monitor that overrides only onRes still compiles and
     * quietly drops request events.
     */
    public void onReq(ReqInfo reqInfo){}
    public void onRes(ResInfo resInfo){}

    /**
     * Request-side snapshot; apart from the two timeout setters and sourceurl, its setters are
     * package-private, so code outside com.calbedor.net.img can read but not rewrite most fields.
     */
    public static class ReqInfo {
        private String uuid;
        private long reqStartTime;
        private String orgUrl;
        private String reqUrl;
        private AHImgRequestStrategy strategy;
        private List<AHImgHeader> headers;
        private AHImgRequest.Type type;
        private String module;
        private String extrainfo;
        private String sdkname;
        private String component;
        private long connectTimeoutMills;      //连接超时时间
        private long readTimeoutMills;         //读取超时时间

        private String sourceurl; //点击跳转中 外跳位置图片点击入口的页面链接，比如首页的链接等

        /**
         * Public and chainable, unlike most setters here; the value is stored as given with no
         * range check, so zero or negative values pass through unchanged.
         */
        public ReqInfo setConnectTimeoutMills(long connectTimeoutMills) {
            this.connectTimeoutMills = connectTimeoutMills;
            return this;
        }
        
        public long getConnectTimeoutMills() {
            return connectTimeoutMills;
        }

        public ReqInfo setReadTimeoutMills(long readTimeoutMills) {
            this.readTimeoutMills = readTimeoutMills;
            return this;
        }
        
        public long getReadTimeoutMills() {
            return readTimeoutMills;
        }
        /**
         * Shared key with ResInfo.uuid; nothing in this class generates it, so it stays null until
         * uuid(String) is called.
         */
        public String uuid() {
            return uuid;
        }

        ReqInfo uuid(String uuid) {
            this.uuid = uuid;
            return this;
        }

        public String orgUrl() {
            return orgUrl;
        }

        ReqInfo orgUrl(String orgUrl) {
            this.orgUrl = orgUrl;
            return this;
        }

        public AHImgRequestStrategy strategy() {
            return strategy;
        }

        ReqInfo strategy(AHImgRequestStrategy strategy) {
            this.strategy = strategy;
            return this;
        }

        public List<AHImgHeader> headers() {
            return headers;
        }

        /**
         * Keeps the caller's list reference rather than a copy, so later changes to that list show
         * through headers().
         */
        ReqInfo headers(List<AHImgHeader> headers) {
            this.headers = headers;
            return this;
        }

        public String reqUrl() {
            return reqUrl;
        }

        ReqInfo reqUrl(String reqUrl) {
            this.reqUrl = reqUrl;
            return this;
        }

        public AHImgRequest.Type type() {
            return type;
        }

        ReqInfo type(AHImgRequest.Type type) {
            this.type = type;
            return this;
        }

        /**
         * Returns reqStartTime under the name time, matching ResInfo.time().
         */
        public long time() {
            return reqStartTime;
        }

        ReqInfo time(long reqStartTime) {
            this.reqStartTime = reqStartTime;
            return this;
        }

        public String module() {
            return module;
        }

        ReqInfo module(String module) {
            this.module = module;
            return this;
        }

        public String component() {
            return component;
        }

        ReqInfo component(String component) {
            this.component = component;
            return this;
        }

        public String extrainfo() {
            return extrainfo;
        }

        ReqInfo extrainfo(String extrainfo) {
            this.extrainfo = extrainfo;
            return this;
        }

        public String sdkname() {
            return sdkname;
        }

        ReqInfo sdkname(String sdkname) {
            this.sdkname = sdkname;
            return this;
        }

        public String sourceurl() {
            return sourceurl;
        }

        /**
         * Returns void, unlike the fluent setters, so it ends a call chain instead of continuing
         * it.
         */
        public void sourceurl(String sourceurl) {
            this.sourceurl = sourceurl;
        }

    }

    /**
     * Response-side snapshot; besides the status code and headers it can hold an Error value, a
     * raw Exception, the APM record and a signal-strength item, each null when not set.
     */
    public static class ResInfo {
        private String uuid;
        private long time;
        private String host;
        private String protocol;

        private String proxyName;
        private String proxyPort;

        private int code;
        private List<AHImgHeader> headers;
        private AHImgNetworkStack.Error error;
        private Exception exception;
        private ReqInfo reqInfo;
        private int imgSize;

        private APMRecord apmRecord;
        private SignalStrengthControl.Item signalStrength;

        public String uuid() {
            return uuid;
        }

        ResInfo uuid(String uuid) {
            this.uuid = uuid;
            return this;
        }

        public long time() {
            return time;
        }

        ResInfo time(long time) {
            this.time = time;
            return this;
        }

        public String host() {
            return host;
        }

        ResInfo host(String host) {
            this.host = host;
            return this;
        }

        public String protocol() {
            return protocol;
        }

        ResInfo protocol(String protocol) {
            this.protocol = protocol;
            return this;
        }

        public String proxyName() {
            return proxyName;
        }

        ResInfo proxyName(String proxyName) {
            this.proxyName = proxyName;
            return this;
        }

        public String proxyPort() {
            return proxyPort;
        }

        ResInfo proxyPort(String proxyPort) {
            this.proxyPort = proxyPort;
            return this;
        }

        public int code() {
            return code;
        }

        ResInfo code(int code) {
            this.code = code;
            return this;
        }

        public List<AHImgHeader> headers() {
            return headers;
        }

        ResInfo headers(List<AHImgHeader> headers) {
            this.headers = headers;
            return this;
        }

        public AHImgNetworkStack.Error error() {
            return error;
        }

        /**
         * Public, so code outside this package can attach an error; exception(Exception) below is
         * also public but returns void and cannot be chained.
         */
        public ResInfo error(AHImgNetworkStack.Error error) {
            this.error = error;
            return this;
        }

        public Exception exception() {
            return exception;
        }

        public void exception(Exception exception) {
            this.exception = exception;
        }

        public ReqInfo reqInfo() {
            return reqInfo;
        }

        /**
         * Links this response back to its request, which is how onRes can read the original URL,
         * strategy and timeouts.
         */
        ResInfo reqInfo(ReqInfo reqInfo) {
            this.reqInfo = reqInfo;
            return this;
        }

        ResInfo imgSize(int imgSize) {
            this.imgSize = imgSize;
            return this;
        }

        public int imgSize() {
            return imgSize;
        }

        /**
         * Public chainable setters with get/set names, unlike the bare-name accessors used for the
         * other fields.
         */
        public ResInfo setApmRecord(APMRecord apmRecord) {
            this.apmRecord = apmRecord;
            return this;
        }

        public APMRecord getApmRecord() {
            return apmRecord;
        }

        public ResInfo setSignalStrength(SignalStrengthControl.Item signalStrength) {
            this.signalStrength = signalStrength;
            return this;
        }

        public SignalStrengthControl.Item getSignalStrength() {
            return signalStrength;
        }
    }
}
