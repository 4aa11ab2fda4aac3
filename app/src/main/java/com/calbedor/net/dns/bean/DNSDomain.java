/*
 * Holds a domain name, its resolved DNSIP list and a millisecond timestamp of when they were
 * recorded; the timestamp comes from the current clock or from the caller.
 */
package com.calbedor.net.dns.bean;

import java.util.List;

/**
 * 状态和更新时间
 */

public class DNSDomain {

    private String domain;
    private List<DNSIP> ips;
    private long lastUpdateTime = 0;// 上次更新时间，用于判断是否需要ip过期

    /**
     * Stamps the entry with the current time in milliseconds.
     */
    public DNSDomain(String domain, List<DNSIP> ips) {
        this.domain = domain;
        this.ips = ips;
        this.lastUpdateTime = System.currentTimeMillis();
    }

    /**
     * Keeps a caller-supplied timestamp instead of the current time.
     */
    public DNSDomain(String domain, List<DNSIP> ips, long lastUpdateTime) {
        this.domain = domain;
        this.ips = ips;
        this.lastUpdateTime = lastUpdateTime;
    }

    public String getDomain() {
        return domain;
    }

    /**
     * Returns the same list given to the constructor, not a copy.
     */
    public List<DNSIP> getIps() {
        return ips;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

}
