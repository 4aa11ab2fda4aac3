/*
 * Keeps one shared instance holding two replaceable single-domain lookup engines, a default one
 * and an IPv6 one, and runs lookups either on the caller's thread or as thread-pool futures. The
 * future path goes through the nested Callable. It locks the cache so that checking and scheduling
 * happen one caller at a time, and returns a cached entry that has any non-suspended IP. Otherwise
 * it caches a placeholder DNSDomain with no IP list, marks it pending and starts a background
 * lookup. Callers that find that placeholder still pending wait on it, up to a configured timeout,
 * and then every caller reads the domain back from the cache.
 */
package com.calbedor.net.dns.query;

import android.text.TextUtils;

import com.calbedor.net.dns.DNSConfigs;
import com.calbedor.net.dns.bean.DNSDomain;
import com.calbedor.net.dns.bean.DNSIP;
import com.calbedor.net.dns.cache.DNSCache;
import com.calbedor.net.dns.util.LogUtil;
import com.calbedor.net.dns.util.ThreadPool;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

/**
 * dns 查询接口封装
 *
 */
public class QueryManager implements QueryEngine {

    public static final String TAG = "QueryManager";

    /**
     * Built eagerly, and the constructor is private, so getInstance always returns this one
     * object.
     */
    private static final QueryManager QUERY_MANAGER = new QueryManager();

    /**
     * Used by queryIP and by futures created later; a future keeps the engine it was given at
     * creation, so a later setter call does not affect it.
     */
    private QueryEngine mQueryEngine;

    private QueryEngine mQueryEngineIPV6;

    private QueryManager() {
        mQueryEngine = new QueryEngineImpl();
        mQueryEngineIPV6 = new QueryIPV6EngineImpl();
    }

    public static QueryManager getInstance() {
        return QUERY_MANAGER;
    }

    @Override
    public DNSDomain queryIP(String domain) {
        return mQueryEngine.queryIP(domain);
    }

    public DNSDomain queryIPV6IP(String domain) {
        return mQueryEngineIPV6.queryIP(domain);
    }

    public QueryEngine getQueryEngine() {
        return mQueryEngine;
    }

    public void setQueryEngine(QueryEngine queryEngine) {
        this.mQueryEngine = queryEngine;
    }

    public QueryEngine getQueryEngineIPV6() {
        return mQueryEngineIPV6;
    }

    public void setQueryEngineIPV6(QueryEngine queryEngineIPV6) {
        this.mQueryEngineIPV6 = queryEngineIPV6;
    }

    /**
     * Ipv4 查询
     */
    public Future<DNSDomain> queryIPByFuture(DNSCache dnsCache, String domain) {
        // The future's result is whatever call() returns, which is null when the domain is empty
        // or the cache is null.
        return ThreadPool.getInstance().submit(
                new Ipv4QueryCallable(mQueryEngine, dnsCache, domain));
    }

    /**
     * Ipv6 查询
     */
    public Future<DNSDomain> queryIPV6ByFuture(DNSCache dnsCache, String domain) {
        // Reuses the same callable class with the IPv6 engine, so both families share the pending
        // set and the waiting logic below.
        return ThreadPool.getInstance().submit(
                new Ipv4QueryCallable(mQueryEngineIPV6, dnsCache, domain));
    }

    static class Ipv4QueryCallable implements Callable<DNSDomain> {

        DNSCache dnsCache;

        String domain;

        QueryEngine mQueryEngine;

        /**
         * Shared by every callable of both engines. Membership goes by object identity, so each
         * placeholder counts as its own entry, whatever equals says. It is synchronized because
         * the background task removes entries without holding the cache lock.
         */
        private static final Set<DNSDomain> PENDING = Collections.newSetFromMap(
                Collections.synchronizedMap(new IdentityHashMap<DNSDomain, Boolean>()));


        public Ipv4QueryCallable(QueryEngine queryEngine, DNSCache dnsCache, String domain) {
            this.domain = domain;
            this.dnsCache = dnsCache;
            this.mQueryEngine = queryEngine;
        }

        @Override
        public DNSDomain call() {
            if (TextUtils.isEmpty(domain) || dnsCache == null) {
                LogUtil.d(TAG, "域名/缓存未空:" + domain);
                return null;
            }
            LogUtil.d(TAG, "future 开始执行");

            DNSDomain waitDomain;
            String waitTag;
            // Holding the cache's monitor means two callers for the same domain cannot both decide
            // to start a lookup.
            synchronized (dnsCache) {   //保证域名串行操作
                DNSDomain dnsDomain = dnsCache.getDNSDomain(domain);
                // An entry counts as usable only if at least one IP is not suspended; an entry
                // whose IPs are all suspended falls through and triggers a fresh lookup.
                boolean hasAddr = dnsDomain != null && dnsDomain.getIps() != null;
                if (hasAddr) {  //判断是否有地址可用
                    boolean hasAvailableIP = false;
                    for (DNSIP dnsip : dnsDomain.getIps()) {
                        if (!dnsip.isSuspended()) {
                            hasAvailableIP = true;
                            break;
                        }
                    }
                    if (hasAvailableIP) {
                        // notifyAll needs the entry's monitor; it wakes any thread still waiting
                        // on this same object.
                        synchronized (dnsDomain) {
                            LogUtil.d(TAG, "当次就能查询到,通知释放线程 --->" + domain + "唤醒对象:" + dnsDomain.hashCode());
                            dnsDomain.notifyAll();
                        }
                        return dnsDomain;
                    }
                }
                // Here this equals hasAddr: true means the entry had an IP list (possibly empty)
                // with no usable address.
                boolean firstLoad = (dnsDomain != null && dnsDomain.getIps() != null);

                // Joins an existing lookup only for a placeholder (null IP list) still pending. A
                // null-IP entry that is no longer pending, for example when a lookup returned
                // null, starts a new lookup.
                if (dnsDomain != null && !firstLoad && PENDING.contains(dnsDomain)) {
                    waitDomain = dnsDomain;
                    waitTag = "后续查询";
                } else {
                    // The placeholder goes into the cache before the task starts, so the next
                    // caller under the cache lock already sees it.
                    final DNSDomain finalTempDNSDomain = new DNSDomain(domain, null);
                    dnsCache.addOrUpdateDNSDomain(finalTempDNSDomain);
                    PENDING.add(finalTempDNSDomain);

                    LogUtil.d(TAG, "第一次查询, 开始异步线程查询NDSIP:" + domain);
                    ThreadPool.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            // The placeholder's monitor is held for the whole lookup. A waiter
                            // that reaches getDnsDomain meanwhile blocks until the task finishes,
                            // then finds it no longer pending and returns at once.
                            synchronized (finalTempDNSDomain) {
                                LogUtil.d(TAG, "开始异步查询" + domain);
                                long time = System.currentTimeMillis();
                                DNSDomain domainNotify = mQueryEngine.queryIP(domain);
                                if (domainNotify != null) {
                                    dnsCache.addOrUpdateDNSDomain(domainNotify);
                                }
                                LogUtil.d(TAG, "异步查询完成, 通知唤醒其他线程" + domain + "-->时间:"
                                        + (System.currentTimeMillis() - time)
                                        + "唤醒对象:" + finalTempDNSDomain.hashCode());
                                // Removal and notifyAll both happen under the placeholder's
                                // monitor, so a waiter either sees it pending and is woken, or
                                // sees it gone and never waits.
                                PENDING.remove(finalTempDNSDomain);
                                finalTempDNSDomain.notifyAll();
                            }
                        }
                    });

                    waitDomain = finalTempDNSDomain;
                    waitTag = "第一次查询";
                }
            }
            // The wait happens after the cache lock is released, so callers for other domains are
            // not held up. Example: T1 caches placeholder P and waits; T2 finds P pending and
            // waits too; the task stores the result, removes P and notifies, and both read the new
            // entry.
            return getDnsDomain(waitDomain, waitTag);
        }

        /**
         * Waits at most DNSConfigs.getSynHttpNDSTime() milliseconds (by Object.wait, zero means no
         * limit). On timeout or interruption the cache is still read, which can return the
         * placeholder with no IPs.
         */
        private DNSDomain getDnsDomain(DNSDomain dnsDomain, String tag) {
            synchronized (dnsDomain) {
                try {
                    LogUtil.d(TAG, tag + " 获取锁:" + domain + "锁的对象:" + dnsDomain.hashCode());
                    long time = System.currentTimeMillis();
                    if (PENDING.contains(dnsDomain)) {
                        dnsDomain.wait(DNSConfigs.getSynHttpNDSTime());
                    }
                    LogUtil.d(TAG, tag + " 等待结束, 释放锁:" + domain
                            + " 时间:" + (System.currentTimeMillis() - time)
                            + " 锁的对象:" + dnsDomain.hashCode());
                } catch (Exception e) {
                    LogUtil.d(TAG, tag + " 等待失败超时, 释放锁:" + domain);
                }
            }
            return dnsCache.getDNSDomain(domain);
        }
    }
}
