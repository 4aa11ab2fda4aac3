/*
 * Holds the connection details and per-phase timing of one HTTP request: host, IP, port, proxy,
 * protocol and peer certificates, plus start, end, failure and cost values for the queue, DNS,
 * connect, TCP, SSL, request and response phases. No method here derives a cost from its start and
 * end, so each cost keeps whatever value a caller passes in, and 0 until then. toString joins only
 * the endpoint fields and the phase costs into one space-separated line. Response headers sit in a
 * map that starts out empty, and no field has locking of its own.
 */
package com.android.volley.toolbox;

import java.security.cert.Certificate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// http 请求性能分析
public class APMRecord {
    /** host 主机名称 */
    private String hostName;

    /**
     * Set on its own, apart from hostName; toString prints it after hostPort, not directly after
     * hostName.
     */
    private String hostIP;

    // host 端口
    private String hostPort;

    /**
     * Kept apart from hostIP; nothing in this class compares or links the two, and toString prints
     * both.
     */
    private String directHostIP;

    /**
     * Held as a String like hostPort, so the port is kept in whatever text form the caller gives.
     */
    private String directHostPort;

    // 代理名称
    private String proxyName;

    // 代理端口
    private String proxyPort;
    // 当前连接使用的协议
    private String protocol;

    /**
     * Holds the list reference as passed in, null until set; toString leaves it out.
     */
    private List<Certificate> peerCertificates;


    // 从开始请求到请求结束 时间戳
    private long timeRequestStart;
    /**
     * End, failure and cost of the whole request are separate fields. Setting start 1000 and end
     * 1250 leaves the cost at 0 until setTimeRequestCost(250) is called, and toString prints only
     * that cost.
     */
    private long timeRequestEnd;
    /**
     * Kept separate from timeRequestEnd; nothing here chooses between the two, and toString prints
     * neither.
     */
    private long timeRequestFailed;
    /**
     * Printed as the last field of toString.
     */
    private long timeRequestCost;

    // 开始DNS解析时间戳 结束DNS解析的时间戳 DNS耗时
    private long timeDNSLookupStart;
    /**
     * Only the cost of the DNS phase is printed, as the ninth field of toString.
     */
    private long timeDNSLookupEnd;
    /**
     * Stays 0 unless set, even when start and end are both filled.
     */
    private long timeDNSLookupCost;

    // 开始connect 起始时间戳 结束connect的时间戳 connect消耗的时间
    private long timeConnectStart;
    /**
     * The connect phase has its own end and failure timestamps; toString prints none of its
     * values, only the TCP and SSL costs.
     */
    private long timeConnectEnd;
    /**
     * Separate from timeConnectEnd; both may stay 0 if the caller records only one outcome.
     */
    private long timeConnectFailed;
    /**
     * Not derived from timeConnectStart and timeConnectEnd, and not printed by toString.
     */
    private long timeConnectCost;

    // TCP 起始时间戳 结束TCP的时间戳 TCP消耗的时间
    private long timeTCPConnectStart;
    /**
     * Only timeTCPConnectCost, the tenth field, reaches toString.
     */
    private long timeTCPConnectEnd;
    /**
     * Caller supplies it; a value of 0 can mean either no TCP phase or a cost never set.
     */
    private long timeTCPConnectCost;

    // SSL 起始时间戳 结束SSL的时间戳 SSL消耗的时间
    private long timeSSLConnectStart;
    /**
     * Only timeSSLConnectCost, the eleventh field, reaches toString.
     */
    private long timeSSLConnectEnd;
    /**
     * Stays 0 unless set, for example on a request that never did an SSL handshake.
     */
    private long timeSSLConnectCost;

    // 获取连接的时间戳 释放连接的时间戳
    private long timeConnectionAcquired;
    /**
     * No cost field pairs with the acquired and released timestamps; any held time must be
     * computed by the reader.
     */
    private long timeConnectionReleased;


    // http 请求入队列的时间 及排队耗时
    private long timeEnQueue;
    /**
     * Queue cost, reached through getTimeEnQueueCos and setTimeEnQueueCos with this same spelling;
     * it is not printed by toString.
     */
    private long timeEnQueueCos;

    // http 请求开始 到 请求结束的时间
    private long timeRequestHeaderStart;
    /**
     * As with the other phases, a start and end here do not fill the cost.
     */
    private long timeRequestHeaderEnd;
    /**
     * Printed as the twelfth field of toString.
     */
    private long timeRequestHeaderCost;

    /**
     * Body timing is kept apart from header timing, so a request without a body can leave all
     * three at 0.
     */
    private long timeRequestBodyStart;
    /**
     * Set by the caller; nothing here checks that it is not before timeRequestBodyStart.
     */
    private long timeRequestBodyEnd;
    /**
     * Printed as the thirteenth field of toString.
     */
    private long timeRequestBodyCost;

    // http 响应开始 到 响应结束的时间
    private long timeResponseWaitStart;
    /**
     * Only the wait cost is printed, as the fourteenth field.
     */
    private long timeResponseWaitEnd;
    /**
     * Stored on its own; setting it does not change TTFBCost.
     */
    private long timeResponseWaitCost;
    /**
     * A second cost of its own, reached through getTTFBCost and setTTFBCost; toString leaves it
     * out.
     */
    private long TTFBCost;

    /**
     * Only the response header cost, the fifteenth field, reaches toString.
     */
    private long timeResponseHeaderStart;
    /**
     * Supplied by the caller, with no ordering check against timeResponseHeaderStart.
     */
    private long timeResponseHeaderEnd;
    /**
     * Printed as the fifteenth field of toString.
     */
    private long timeResponseHeaderCost;

    /**
     * Only the response body cost, the sixteenth field, reaches toString.
     */
    private long timeResponseBodyStart;
    /**
     * Supplied by the caller, with no ordering check against timeResponseBodyStart.
     */
    private long timeResponseBodyEnd;
    /**
     * Printed as the sixteenth field, just before the total request cost.
     */
    private long timeResponseBodyCost;

    // http 前置请求任务量
    private int mAheadReqSize;

    /**
     * Stays 0 until set; toString leaves it out.
     */
    private int responseCode;

    /**
     * An int that stays 0 until set; nothing here gives meaning to its values.
     */
    private int errorSubType;

    /**
     * Null until set; toString leaves it out.
     */
    private String reqId;
    /**
     * Ints that stay 0 until set; neither is read anywhere in this class.
     */
    private int retryType;
    /**
     * Like retryType, stored and returned without any check.
     */
    private int reqType;

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getHostIP() {
        return hostIP;
    }

    public void setHostIP(String hostIP) {
        this.hostIP = hostIP;
    }

    public String getHostPort() {
        return hostPort;
    }

    public void setHostPort(String hostPort) {
        this.hostPort = hostPort;
    }

    public String getDirectHostIP() {
        return directHostIP;
    }

    public void setDirectHostIP(String directHostIP) {
        this.directHostIP = directHostIP;
    }

    public String getDirectHostPort() {
        return directHostPort;
    }

    public void setDirectHostPort(String directHostPort) {
        this.directHostPort = directHostPort;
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

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public List<Certificate> getPeerCertificates() {
        return peerCertificates;
    }

    public void setPeerCertificates(List<Certificate> peerCertificates) {
        this.peerCertificates = peerCertificates;
    }

    public long getTimeRequestStart() {
        return timeRequestStart;
    }

    public void setTimeRequestStart(long timeRequestStart) {
        this.timeRequestStart = timeRequestStart;
    }

    public long getTimeRequestEnd() {
        return timeRequestEnd;
    }

    public void setTimeRequestEnd(long timeRequestEnd) {
        this.timeRequestEnd = timeRequestEnd;
    }

    public long getTimeRequestFailed() {
        return timeRequestFailed;
    }

    public void setTimeRequestFailed(long timeRequestFailed) {
        this.timeRequestFailed = timeRequestFailed;
    }

    public long getTimeRequestCost() {
        return timeRequestCost;
    }

    public void setTimeRequestCost(long timeRequestCost) {
        this.timeRequestCost = timeRequestCost;
    }

    public long getTimeDNSLookupStart() {
        return timeDNSLookupStart;
    }

    public void setTimeDNSLookupStart(long timeDNSLookupStart) {
        this.timeDNSLookupStart = timeDNSLookupStart;
    }

    public long getTimeDNSLookupEnd() {
        return timeDNSLookupEnd;
    }

    public void setTimeDNSLookupEnd(long timeDNSLookupEnd) {
        this.timeDNSLookupEnd = timeDNSLookupEnd;
    }

    public long getTimeDNSLookupCost() {
        return timeDNSLookupCost;
    }

    public void setTimeDNSLookupCost(long timeDNSLookupCost) {
        this.timeDNSLookupCost = timeDNSLookupCost;
    }

    public long getTimeConnectStart() {
        return timeConnectStart;
    }

    public void setTimeConnectStart(long timeConnectStart) {
        this.timeConnectStart = timeConnectStart;
    }

    public long getTimeConnectEnd() {
        return timeConnectEnd;
    }

    public void setTimeConnectEnd(long timeConnectEnd) {
        this.timeConnectEnd = timeConnectEnd;
    }

    public long getTimeConnectFailed() {
        return timeConnectFailed;
    }

    public void setTimeConnectFailed(long timeConnectFailed) {
        this.timeConnectFailed = timeConnectFailed;
    }

    public long getTimeConnectCost() {
        return timeConnectCost;
    }

    public void setTimeConnectCost(long timeConnectCost) {
        this.timeConnectCost = timeConnectCost;
    }

    public long getTimeTCPConnectStart() {
        return timeTCPConnectStart;
    }

    public void setTimeTCPConnectStart(long timeTCPConnectStart) {
        this.timeTCPConnectStart = timeTCPConnectStart;
    }

    public long getTimeTCPConnectEnd() {
        return timeTCPConnectEnd;
    }

    public void setTimeTCPConnectEnd(long timeTCPConnectEnd) {
        this.timeTCPConnectEnd = timeTCPConnectEnd;
    }

    public long getTimeTCPConnectCost() {
        return timeTCPConnectCost;
    }

    public void setTimeTCPConnectCost(long timeTCPConnectCost) {
        this.timeTCPConnectCost = timeTCPConnectCost;
    }

    public long getTimeSSLConnectStart() {
        return timeSSLConnectStart;
    }

    public void setTimeSSLConnectStart(long timeSSLConnectStart) {
        this.timeSSLConnectStart = timeSSLConnectStart;
    }

    public long getTimeSSLConnectEnd() {
        return timeSSLConnectEnd;
    }

    public void setTimeSSLConnectEnd(long timeSSLConnectEnd) {
        this.timeSSLConnectEnd = timeSSLConnectEnd;
    }

    public long getTimeSSLConnectCost() {
        return timeSSLConnectCost;
    }

    public void setTimeSSLConnectCost(long timeSSLConnectCost) {
        this.timeSSLConnectCost = timeSSLConnectCost;
    }

    public long getTimeConnectionAcquired() {
        return timeConnectionAcquired;
    }

    public void setTimeConnectionAcquired(long timeConnectionAcquired) {
        this.timeConnectionAcquired = timeConnectionAcquired;
    }

    public long getTimeConnectionReleased() {
        return timeConnectionReleased;
    }

    public void setTimeConnectionReleased(long timeConnectionReleased) {
        this.timeConnectionReleased = timeConnectionReleased;
    }

    public long getTimeRequestHeaderStart() {
        return timeRequestHeaderStart;
    }

    public void setTimeRequestHeaderStart(long timeRequestHeaderStart) {
        this.timeRequestHeaderStart = timeRequestHeaderStart;
    }

    public long getTimeRequestHeaderEnd() {
        return timeRequestHeaderEnd;
    }

    public void setTimeRequestHeaderEnd(long timeRequestHeaderEnd) {
        this.timeRequestHeaderEnd = timeRequestHeaderEnd;
    }

    public long getTimeRequestHeaderCost() {
        return timeRequestHeaderCost;
    }

    public void setTimeRequestHeaderCost(long timeRequestHeaderCost) {
        this.timeRequestHeaderCost = timeRequestHeaderCost;
    }

    public long getTimeRequestBodyStart() {
        return timeRequestBodyStart;
    }

    public void setTimeRequestBodyStart(long timeRequestBodyStart) {
        this.timeRequestBodyStart = timeRequestBodyStart;
    }

    public long getTimeRequestBodyEnd() {
        return timeRequestBodyEnd;
    }

    public void setTimeRequestBodyEnd(long timeRequestBodyEnd) {
        this.timeRequestBodyEnd = timeRequestBodyEnd;
    }

    public long getTimeRequestBodyCost() {
        return timeRequestBodyCost;
    }

    public void setTimeRequestBodyCost(long timeRequestBodyCost) {
        this.timeRequestBodyCost = timeRequestBodyCost;
    }

    public long getTimeResponseWaitStart() {
        return timeResponseWaitStart;
    }

    public void setTimeResponseWaitStart(long timeResponseWaitStart) {
        this.timeResponseWaitStart = timeResponseWaitStart;
    }

    public long getTimeResponseWaitEnd() {
        return timeResponseWaitEnd;
    }

    public void setTimeResponseWaitEnd(long timeResponseWaitEnd) {
        this.timeResponseWaitEnd = timeResponseWaitEnd;
    }

    public long getTimeResponseWaitCost() {
        return timeResponseWaitCost;
    }

    public void setTimeResponseWaitCost(long timeResponseWaitCost) {
        this.timeResponseWaitCost = timeResponseWaitCost;
    }

    public long getTimeResponseHeaderStart() {
        return timeResponseHeaderStart;
    }

    public void setTimeResponseHeaderStart(long timeResponseHeaderStart) {
        this.timeResponseHeaderStart = timeResponseHeaderStart;
    }

    public long getTimeResponseHeaderEnd() {
        return timeResponseHeaderEnd;
    }

    public void setTimeResponseHeaderEnd(long timeResponseHeaderEnd) {
        this.timeResponseHeaderEnd = timeResponseHeaderEnd;
    }

    public long getTimeResponseHeaderCost() {
        return timeResponseHeaderCost;
    }

    public void setTimeResponseHeaderCost(long timeResponseHeaderCost) {
        this.timeResponseHeaderCost = timeResponseHeaderCost;
    }

    public long getTimeResponseBodyStart() {
        return timeResponseBodyStart;
    }

    public void setTimeResponseBodyStart(long timeResponseBodyStart) {
        this.timeResponseBodyStart = timeResponseBodyStart;
    }

    public long getTimeResponseBodyEnd() {
        return timeResponseBodyEnd;
    }

    public void setTimeResponseBodyEnd(long timeResponseBodyEnd) {
        this.timeResponseBodyEnd = timeResponseBodyEnd;
    }

    public long getTimeResponseBodyCost() {
        return timeResponseBodyCost;
    }

    public void setTimeResponseBodyCost(long timeResponseBodyCost) {
        this.timeResponseBodyCost = timeResponseBodyCost;
    }

    public long getTimeEnQueue() {
        return timeEnQueue;
    }

    public void setTimeEnQueue(long timeEnQueue) {
        this.timeEnQueue = timeEnQueue;
    }

    public long getTimeEnQueueCos() {
        return timeEnQueueCos;
    }

    public void setTimeEnQueueCos(long timeEnQueueCos) {
        this.timeEnQueueCos = timeEnQueueCos;
    }

    /**
     * Getter and setter drop the m prefix of the field name.
     */
    public int getAheadReqSize() {
        return mAheadReqSize;
    }

    public void setAheadReqSize(int mAheadReqSize) {
        this.mAheadReqSize = mAheadReqSize;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getErrorSubType() {
        return errorSubType;
    }

    public void setErrorSubType(int errorSubType) {
        this.errorSubType = errorSubType;
    }

    public String getReqId() {
        return reqId;
    }

    public void setReqId(String reqId) {
        this.reqId = reqId;
    }

    public int getRetryType() {
        return retryType;
    }

    public void setRetryType(int retryType) {
        this.retryType = retryType;
    }

    public int getReqType() {
        return reqType;
    }

    public void setReqType(int reqType) {
        this.reqType = reqType;
    }

    /**
     * Writes 17 values, 8 endpoint strings then 9 costs, each followed by one space, so the result
     * always ends with a trailing space. A String field that is still null is written as "null" by
     * StringBuilder, so with only hostName "a" set the text starts "a null null" and every cost
     * shows as 0.
     */
    @Override
    public String toString() {
        // 256 is only a starting capacity; StringBuilder grows past it for long host names.
        StringBuilder builder = new StringBuilder(256);
        builder.append(hostName).append(" ")
                .append(hostPort).append(" ")
                .append(hostIP).append(" ")
                .append(directHostIP).append(" ")
                .append(directHostPort).append(" ")
                .append(proxyName).append(" ")
                .append(proxyPort).append(" ")
                .append(protocol).append(" ")
                .append(timeDNSLookupCost).append(" ")
                .append(timeTCPConnectCost).append(" ")
                .append(timeSSLConnectCost).append(" ")
                .append(timeRequestHeaderCost).append(" ")
                .append(timeRequestBodyCost).append(" ")
                .append(timeResponseWaitCost).append(" ")
                .append(timeResponseHeaderCost).append(" ")
                .append(timeResponseBodyCost).append(" ")
                .append(timeRequestCost).append(" ");
        // Timestamps, failure values, TTFBCost, codes, ids, certificates and headers are all left
        // out of this text.
        return builder.toString();
    }

    /**
     * Starts as an empty HashMap, so the getter returns a map rather than null until
     * setResponseHeaders(null) is called.
     */
    private Map<String, String> responseHeaders = new HashMap<String, String>();

    /**
     * Returns the stored map itself, so a caller's put or clear changes this record's headers.
     */
    public Map<String, String> getResponseHeaders() {
        return responseHeaders;
    }

    /**
     * Replaces the stored reference with the map passed in and makes no copy, so later changes to
     * that map show up here.
     */
    public void setResponseHeaders(Map<String, String> responseHeaders) {
        this.responseHeaders = responseHeaders;
    }

    /**
     * Returned as set; it is never computed from timeResponseWaitStart or timeResponseWaitEnd.
     */
    public long getTTFBCost() {
        return TTFBCost;
    }

    /**
     * Setting it does not touch timeResponseWaitCost, and toString does not print it.
     */
    public void setTTFBCost(long TTFBCost) {
        this.TTFBCost = TTFBCost;
    }
}
