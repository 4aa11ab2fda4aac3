/*
 * An abstract callback with two hooks, onReq and onRes, that a monitor overrides to receive
 * request and response details. ReqInfo and ResInfo are plain mutable holders with no logic of
 * their own. Both carry a requestUUID field, which gives a response a key to pair it with the
 * request it answers.
 */
package com.calbedor.net;

import java.util.Map;

/**
 * Sees every request the network library sends and every response it receives, set with
 * AHNetConfigs.setOverallRequestMonitor (the debug tools show them).
 */
public abstract class OverallRequestMonitor {

    /**
     * Receives the filled ReqInfo for one outgoing request; subclasses decide what to do with it.
     */
    public abstract void onReq(ReqInfo info);

    /**
     * Receives the filled ResInfo for one response or failure, matched to its request through
     * requestUUID.
     */
    public abstract void onRes(ResInfo info);

    /**
     * Holds what is known about a request before it is sent; each field starts null, or 0 for
     * requestTime, until its setter is called.
     */
    public static class ReqInfo {
        /**
         * Shared key with ResInfo.requestUUID, so the two halves of one exchange can be joined.
         */
        private String requestUUID;
        /**
         * A long timestamp whose unit this class does not fix.
         */
        private long requestTime;
        private String requestMethod;
        /**
         * Kept separately from requestUrl, so both URLs can be shown side by side.
         */
        private String originalUrl;
        private String requestUrl;
        /**
         * The setter stores the caller's map reference as given, so later changes to that map show
         * through here.
         */
        private Map<String, String> requestHeaders;
        private String requestData;
        /**
         * A free-form string; no set of allowed values is enforced.
         */
        private String requestStrategy;

        public String getRequestUUID() {
            return requestUUID;
        }

        public void setRequestUUID(String requestUUID) {
            this.requestUUID = requestUUID;
        }

        public long getRequestTime() {
            return requestTime;
        }

        public void setRequestTime(long requestTime) {
            this.requestTime = requestTime;
        }

        public String getRequestMethod() {
            return requestMethod;
        }

        public void setRequestMethod(String requestMethod) {
            this.requestMethod = requestMethod;
        }

        public String getOriginalUrl() {
            return originalUrl;
        }

        public void setOriginalUrl(String originalUrl) {
            this.originalUrl = originalUrl;
        }

        public String getRequestUrl() {
            return requestUrl;
        }

        public void setRequestUrl(String requestUrl) {
            this.requestUrl = requestUrl;
        }

        public Map<String, String> getRequestHeaders() {
            return requestHeaders;
        }

        public void setRequestHeaders(Map<String, String> requestHeaders) {
            this.requestHeaders = requestHeaders;
        }

        public String getRequestData() {
            return requestData;
        }

        public void setRequestData(String requestData) {
            this.requestData = requestData;
        }

        public String getRequestStrategy() {
            return requestStrategy;
        }

        public void setRequestStrategy(String requestStrategy) {
            this.requestStrategy = requestStrategy;
        }
    }

    /**
     * Holds the outcome of one request, covering both a successful response and an error.
     */
    public static class ResInfo {
        private String requestUUID;
        private String requestHost;
        private String requestProtocol;
        /**
         * Proxy name and port stay null when nothing sets them.
         */
        private String proxyName;
        /**
         * A String, not a number, so no range check is applied.
         */
        private String proxyPort;
        /**
         * A long like ReqInfo.requestTime, which the caller can compare against it.
         */
        private long responseTime;
        /**
         * An error text, paired with errorDetail for longer information.
         */
        private String requestError;
        private String errorDetail;
        /**
         * The status code is kept as a String, not an int.
         */
        private String responseCode;
        /**
         * Stored by reference, like the request headers.
         */
        private Map<String, String> responseHeaders;
        private String responseData;

        public String getRequestUUID() {
            return requestUUID;
        }

        public void setRequestUUID(String requestUUID) {
            this.requestUUID = requestUUID;
        }

        public String getRequestHost() {
            return requestHost;
        }

        public void setRequestHost(String requestHost) {
            this.requestHost = requestHost;
        }

        public String getRequestProtocol() {
            return requestProtocol;
        }

        public void setRequestProtocol(String requestProtocol) {
            this.requestProtocol = requestProtocol;
        }

        public String getProxyName() {
            return proxyName;
        }

        public void setProxyName(String proxyName) {
            this.proxyName = proxyName;
        }

        public String getProxyPort() {
            return proxyPort;
        }

        public void setProxyPort(String proxyPort) {
            this.proxyPort = proxyPort;
        }

        public long getResponseTime() {
            return responseTime;
        }

        public void setResponseTime(long responseTime) {
            this.responseTime = responseTime;
        }

        public String getRequestError() {
            return requestError;
        }

        public void setRequestError(String requestError) {
            this.requestError = requestError;
        }

        public String getErrorDetail() {
            return errorDetail;
        }

        public void setErrorDetail(String errorDetail) {
            this.errorDetail = errorDetail;
        }

        public String getResponseCode() {
            return responseCode;
        }

        public void setResponseCode(String responseCode) {
            this.responseCode = responseCode;
        }

        public Map<String, String> getResponseHeaders() {
            return responseHeaders;
        }

        public void setResponseHeaders(Map<String, String> responseHeaders) {
            this.responseHeaders = responseHeaders;
        }

        public String getResponseData() {
            return responseData;
        }

        public void setResponseData(String responseData) {
            this.responseData = responseData;
        }
    }
}
