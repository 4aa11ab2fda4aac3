/*
 * Keeps in-memory IPv4 and IPv6 caches of domain-to-IP answers, filled by background queries
 * through the query managers and written to a database. Reads go through queryValidIP, which
 * serves a cached, unsuspended IP when it has one and otherwise schedules an async query and
 * returns null unless a later fallback applies. A cached entry whose IP list is null is a
 * placeholder meaning a query is in flight, and both the query path and the read path skip such
 * domains. Refreshes are triggered by network changes, a self-rescheduling alarm, screen unlock
 * and the app returning to the foreground. Reports of suspended IPs mark cached IPs and can force
 * re-queries.
 */
package com.calbedor.net.dns;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;

import com.calbedor.net.dns.bean.DNSDomain;
import com.calbedor.net.dns.bean.DNSIP;
import com.calbedor.net.dns.cache.DNSCache;
import com.calbedor.net.dns.cache.DNSCacheIPV6;
import com.calbedor.net.dns.db.DNSDB;
import com.calbedor.net.dns.monitor.DNSIPMessageCenter;
import com.calbedor.net.dns.monitor.IDNSIPSuspendedMessage;
import com.calbedor.net.dns.monitor.NetworkMonitor;
import com.calbedor.net.dns.query.QueryManager;
import com.calbedor.net.dns.querylist.ListQueryManager;
import com.calbedor.net.dns.util.AppUtil;
import com.calbedor.net.dns.util.DnsSPUtils;
import com.calbedor.net.dns.util.IPV6ConnectionHelper;
import com.calbedor.net.dns.util.IpUtil;
import com.calbedor.net.dns.util.LogUtil;
import com.calbedor.net.dns.util.ThreadPool;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * DNS进行管理者
 * <p/>
 * 主要控制缓存信息的<br>
 * <ul>
 * <li>初始化时,会查询网络的信息进行缓存</li>
 * <li>完成后根据设定的时间进行定时检测</li>
 * <li>如果被挂起的IP,会进行重新查询</li>
 * <li>网络进行监听,发生网络环境的改变会重新更新缓存</li>
 * <li>缓存进行超时的处理</li>
 * </ul>
 */
public class DNSManager implements NetworkMonitor.NetworkChangedListener,IDNSIPSuspendedMessage {
	private static final String TAG = "DNSManager";

    /**
     * Created eagerly at class load, but every cache, the database and the receivers stay null
     * until init is called with a context.
     */
    private static DNSManager sDNSManager = new DNSManager();

    private DNSCache mDNSCache;

    private DNSCacheIPV6 mDNSCacheIPV6;

    private DNSDB mDNSDB;

    private Context mContext;

    /**
     * Starts true, so reads and invalidations return early and alarm resets do nothing until the
     * background init task has reset both caches.
     */
    private AtomicBoolean mInitingFromDBFlag = new AtomicBoolean(true);

    /**
     * Read by setPreloadDomains to skip domains the startup query is already handling.
     */
    private AtomicBoolean mInitingFromServerFlag = new AtomicBoolean(true);

    /**
     * Domains queried at startup, kept free of duplicates by contains checks; copy-on-write so
     * readers can iterate it while it is added to.
     */
    private CopyOnWriteArrayList<String> mInitDomainList = new CopyOnWriteArrayList<String>();

    /**
     * Set by setPreloadDomains; read by the startup query if init has not finished its cache reset
     * yet.
     */
    private List<String> mPreloadDomainList;

    private static final String ACTION_ALARM_UPDATE = "cn.cubic.update.alarm";

    private AlarmUpdateReceiver mAlarmUpdateReceiver;

    private LockUnlockScreenReceiver mLockUnlockScreenReceiver;

    private AlarmManager mAlarmManager;

    private PendingIntent mAlarmPendingIntent;

    /**
     * True between SCREEN_OFF and SCREEN_ON or USER_PRESENT; while set, alarm refreshes are
     * deferred.
     */
    private AtomicBoolean mLockScreen = new AtomicBoolean(false);

    /**
     * Marks an alarm refresh that was skipped in the background or on the lock screen, so
     * foreground switch or unlock can run it later.
     */
    private AtomicBoolean mNeedRefresh = new AtomicBoolean(false);

    /**
     * IPv6 reachability: 0 unchecked (also after a network change), 2 check running, 1 reachable,
     * -1 unreachable. Only state 1 lets IPv6 queries and reads proceed, and state 0 makes the next
     * list query start a check.
     */
    private volatile int mIPv6State = 0;

    IPV6ConnectionHelper mIPV6ConnectionHelper = new IPV6ConnectionHelper();

    List<String> mIpv6DomainWhiteList = new ArrayList<>();

    /**
     * When false the whitelist is ignored and every domain may use IPv6 while the global IPv6
     * switch is on.
     */
    boolean mIpv6DomainWhiteListEnable = false;

    private DNSManagerCallback mDNSManagerCallback;

    /**
     * Hooks for suspended-IP and IPv6-check events; this class only stores and returns the
     * instance.
     */
    public interface DNSManagerCallback {

         void onDSNIPMarkSuspended(DNSIP dnsip);

         void onCheckIpv6Connection(String ipv6, boolean result);
    }


    DNSUIAnalysis mDNSUIAnalysis = new DNSUIAnalysis();

    private DNSManager() {
    }

    public static DNSManager getInstance() {
        return sDNSManager;
    }

    /**
     * 初始化
     * <ul>
     * <li>初始化缓存</li>
     * <li>初始化网络监听</li>
     * <li>初始化定时刷新缓存</li>
     * <li>初始化定时刷新缓存的响应</li>
     * </ul>
     *
     * @param context
     */
    public void init(Context context) {
        LogUtil.i(TAG,"init");
        if(context == null) {
            LogUtil.w(TAG,"context null");
            return;
        }
        this.mContext = context.getApplicationContext();
        if(mDNSDB != null) {
            mDNSDB.release();
        }
        mDNSDB = new DNSDB(mContext);
        mDNSCache = new DNSCache();
        mDNSCacheIPV6 = new DNSCacheIPV6();
        initCacheData();
        initNetWorkMonitor();
        initUpdateAlarm();
        initUpdateAlarmReceiver();
        initLockUnlockScreenReceiver();
        mDNSUIAnalysis.init(context);

        mIpv6DomainWhiteList = DnsSPUtils.getIpv6DomainWhiteList(context);
        mIpv6DomainWhiteListEnable = DnsSPUtils.getIpv6DomainWhiteListEnable(context);

        mDNSIPMessageCenter.registerObserver(this);
    }

    /**
     * APPP切换至前台,需要去查询IP
     */
    public void onAppSwitchToForeground() {
        if(mNeedRefresh.get()) {
            LogUtil.i(TAG,"delay refresh");
            asyncRefreshCache(false);
        }
    }
    /**
     * 初始化缓存数据<br>
     * 包括初始化内存缓存及查询网络复写到缓存
     */
    private void initCacheData() {
        LogUtil.i(TAG,"init cache");
        Runnable task = new Runnable() {

            @Override
            public void run() {
                long now = System.currentTimeMillis();
                mInitingFromDBFlag.set(true);
                initCacheDataFromDB();
                mInitingFromDBFlag.set(false);
                mInitingFromServerFlag.set(true);
                initCacheDataFromServer();
                mInitingFromServerFlag.set(false);
                // This probe runs after the startup queries, so it can overlap with a probe the
                // list query started when the state was 0.
                if (isIpv6Enable()) {
                    mIPv6State = 2;
                    if (mIPV6ConnectionHelper.checkIpv6Connection()) {
                        mIPv6State = 1;
                    }else {
                        mIPv6State = -1;
                    }
                }
                LogUtil.i(TAG,"init cache cost time:"+(System.currentTimeMillis()-now));
            }
        };
        ThreadPool.getInstance().execute(task);
    }

    /**
     * 初始化空的内存缓存数据
     */
    private void initCacheDataFromDB() {
        LogUtil.i(TAG,"init cache from db");
        mDNSCache.init(new HashMap<>());
        mDNSCacheIPV6.init(new HashMap<>());
    }

    /**
     * 初始化为从服务器进行查询
     */
    private void initCacheDataFromServer() {
        LogUtil.i(TAG,"init cache from server");
        Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);
        List<String> domains = mDNSCache.getDomainList();
        if(domains == null) {
            domains = new ArrayList<String>();
        }
        // IPv6 cache domains are appended to the IPv4 list, so domains from both families are
        // queried for both families.
        if(mDNSCacheIPV6.getDomainList() != null) {
            domains.addAll(mDNSCacheIPV6.getDomainList());
        }
        if (domains != null && domains.size() > 0) {
            for (String domain : domains) {
                if(mInitDomainList.contains(domain)){
                    continue;
                }
                mInitDomainList.add(domain);
            }
        }
        if (mPreloadDomainList != null && mPreloadDomainList.size() > 0) {
            for (String domain : mPreloadDomainList) {
                if(mInitDomainList.contains(domain)){
                    continue;
                }
                mInitDomainList.add(domain);

            }
        }
        // mInitDomainList is passed directly, so in batch mode the domains skipped by the
        // pre-check are removed from it.
        queryAndCache(mInitDomainList,true);
    }

    /**
     * 进行域名的IP查询并且把IP缓存至内存及数据库
     * @param domains
     * @param force
     */
    public void queryAndCache(final List<String> domains,final boolean force) {
        if (domains == null) {
            LogUtil.w(TAG,"domains null");
            return;
        }
        if(DNSConfigs.isBatchRefreshIP()) {
            // Copied before the IPv4 batch call because that call removes skipped domains from the
            // list it gets.
            final List<String> ipv6Domains = new ArrayList<String>(domains);
            branchQueryAndCache(domains,force);
            if (isIpv6Enable()) {
                if (mIPv6State == 1) {
                    branchQueryAndCacheIPV6(ipv6Domains,force);
                }else if(mIPv6State == 0) {
                    mIPv6State = 2;
                    ThreadPool.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            if (mIPV6ConnectionHelper.checkIpv6Connection()) {
                                mIPv6State = 1;
                                branchQueryAndCacheIPV6(ipv6Domains, force);
                            } else {
                                mIPv6State = -1;
                            }
                        }
                    });
                }
            }
        }else {
            // Each call here blocks on a single query, so the loop's time grows with the number of
            // domains.
            for (String domain : domains) {
                queryAndCache(domain, force);
            }
            if (isIpv6Enable()) {
                if (mIPv6State == 1) {
                    for (String domain : domains) {
                        queryAndCacheIPV6(domain, force);
                    }
                }else if(mIPv6State == 0) {
                    mIPv6State = 2;
                    ThreadPool.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            if (mIPV6ConnectionHelper.checkIpv6Connection()) {
                                mIPv6State = 1;
                                for (String domain : domains) {
                                    queryAndCacheIPV6(domain, force);
                                }
                            } else {
                                mIPv6State = -1;
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * 进行域名的IP查询并且把IP缓存至内存及数据库
     * @param domain
     * @param force
     */
    private void queryAndCache(String domain,boolean force) {
        if(beforeQueryAndCache(domain,force)) {
            return;
        }
        long now = System.currentTimeMillis();
        DNSDomain dnsDomain = QueryManager.getInstance().queryIP(domain);
        LogUtil.i(TAG, "query cost time:"+(System.currentTimeMillis()-now)+" domain:" + domain);
        afterQueryAndCache(domain,force,dnsDomain,mDNSCache,"ipv4");
    }

    /**
     * Drops domains that need no query, asks for the rest in one list request, clears placeholders
     * for domains left unanswered, then merges each answer.
     */
    private void branchQueryAndCache(List<String> domains,final boolean force) {
        // Walks backwards so removing index i does not shift the entries not yet checked.
        for(int i=domains.size()-1;i>=0;i--){
            if(beforeQueryAndCache(domains.get(i), force)) {
                domains.remove(i);
            }
        }

        List<DNSDomain> dnsDomains = ListQueryManager.getInstance().queryIP(domains);
        // Placeholders for domains the list query did not answer are removed first.
        removeUnansweredPlaceholders(domains, dnsDomains, mDNSCache, "ipv4", force);
        if (dnsDomains == null || dnsDomains.size() == 0) {
            return;
        }
        for (DNSDomain dnsDomain : dnsDomains) {
            long now = System.currentTimeMillis();
            LogUtil.i(TAG, "query cost time:"+(System.currentTimeMillis()-now)+" domain:" + dnsDomain.getDomain());
           afterQueryAndCache(dnsDomain.getDomain(), force, dnsDomain, mDNSCache, "ipv4");
        }
    }

    /**
     * IPv6 twin of branchQueryAndCache, using the IPv6 cache for the pre-check, the unanswered
     * cleanup and the merge.
     */
    private void branchQueryAndCacheIPV6(List<String> domains,final boolean force) {
        for(int i=domains.size()-1;i>=0;i--){
            if(beforeQueryAndCache(domains.get(i), force, mDNSCacheIPV6)) {
                domains.remove(i);
            }
        }

        List<DNSDomain> dnsDomains = ListQueryManager.getInstance().queryIPV6IP(domains);
        removeUnansweredPlaceholders(domains, dnsDomains, mDNSCacheIPV6, "ipv6", force);
        if (dnsDomains == null || dnsDomains.size() == 0) {
            return;
        }
        for (DNSDomain dnsDomain : dnsDomains) {
            long now = System.currentTimeMillis();
            LogUtil.i(TAG, "query cost time:"+(System.currentTimeMillis()-now)+" domain:" + dnsDomain.getDomain());
            afterQueryAndCache(dnsDomain.getDomain(), force, dnsDomain, mDNSCacheIPV6, "ipv4");
        }
    }

    /**
     * Passes null to afterQueryAndCache for each requested domain missing from the answers. That
     * removes only a placeholder entry, so a domain with earlier IPs keeps them, while a
     * placeholder domain is queried again on its next read instead of looking busy forever.
     */
    private void removeUnansweredPlaceholders(List<String> domains, List<DNSDomain> dnsDomains, DNSCache dnsCache, String ipType, boolean force) {
        List<String> answered = new ArrayList<String>();
        if (dnsDomains != null) {
            for (DNSDomain dnsDomain : dnsDomains) {
                if (dnsDomain != null) {
                    answered.add(dnsDomain.getDomain());
                }
            }
        }
        for (String domain : domains) {
            if (!answered.contains(domain)) {
                afterQueryAndCache(domain, force, null, dnsCache, ipType);
            }
        }
    }

    /**
     * Merges one answer into a cache. A null answer only clears a placeholder. With no entry at
     * all the answer goes to memory only, while every other path also writes it to the database,
     * flagged as IPv6 when the target is the IPv6 cache.
     */
    private void afterQueryAndCache(String domain,final boolean force,DNSDomain dnsDomain,DNSCache dnsCache,String ipType) {

        DNSDomain cacheDNSDomain = dnsCache.getDNSDomain(domain);

        if (dnsDomain == null) {
            LogUtil.w(TAG,ipType+" query fail domain:" + domain);
            if (cacheDNSDomain != null) {
                if (cacheDNSDomain.getIps() == null) {
                    dnsCache.removeDNSDomain(domain);
                }
            }
            return;
        }

        // This branch skips the database write.
        if (cacheDNSDomain == null) {
            dnsCache.addOrUpdateDNSDomain(dnsDomain);
            return;
        }
        boolean hasCache = false;
        if (cacheDNSDomain != null) {
            if (cacheDNSDomain.getIps() != null) {
                hasCache = true;
            }
        }
        boolean cacheOverdue = false;
        if (cacheDNSDomain != null) {
            if (Math.abs(System.currentTimeMillis() - cacheDNSDomain
                    .getLastUpdateTime()) > DNSConfigs.getNarrowDomainValidTime()) {
                cacheOverdue = true;
            }
        }

        // Force treats the cache as expired, so it takes the replace path even if the entry is
        // fresh.
        if (force) {
            cacheOverdue = true;
        }

        // Reached with a fresh, non-forced entry. For example, new IPs [A, B] against cached [B,
        // C] become [A, clone of cached B], so B keeps its cached object state and C is dropped.
        if (hasCache && !cacheOverdue) { // 有缓存,而且没有过期
            LogUtil.i(TAG,ipType+" conservate update domain:" + domain);
            List<DNSIP> dnsIPs = dnsDomain.getIps();

            List<DNSIP> cacheDNSIPs = null;
            if (cacheDNSDomain != null) {
                cacheDNSIPs = cacheDNSDomain.getIps();
            } else {
                cacheDNSIPs = new ArrayList<DNSIP>();
            }
            // The cacheDNSDomain null check above makes the else branch unreachable here, so the
            // cached list is always the entry's own IPs.
            for (int i = 0; i < dnsIPs.size(); i++) {
                DNSIP dnsIP = dnsIPs.get(i);
                for (DNSIP cacheDnsIP : cacheDNSIPs) {
                    if (dnsIP.getIP().equals(cacheDnsIP.getIP())) {
                        dnsIPs.set(i, cacheDnsIP.clone());
                    }
                }
            }
            dnsCache.addOrUpdateDNSDomain(dnsDomain);
            mDNSDB.addOrUpdateDNSDomain(dnsDomain,dnsCache != mDNSCacheIPV6 ? false : true);
        } else {
            LogUtil.i(TAG,ipType+" no cache or need refresh domain:" + domain);
            dnsCache.addOrUpdateDNSDomain(dnsDomain);
            mDNSDB.addOrUpdateDNSDomain(dnsDomain,dnsCache != mDNSCacheIPV6 ? false : true);
        }
    }

    /**
     * Returns true when the caller should skip the query. This form checks the IPv4 cache.
     */
    private boolean beforeQueryAndCache(String domain,final boolean force) {
        return beforeQueryAndCache(domain, force, mDNSCache);
    }

    /**
     * Returns true to skip when the domain has a placeholder (query in flight) or has IPs younger
     * than the narrow valid time and force is false. A domain with no entry gets a placeholder
     * before returning false. A stale entry keeps its old IPs, so readers still get them during
     * the query.
     */
    private boolean beforeQueryAndCache(String domain,final boolean force,DNSCache dnsCache) {
        LogUtil.i(TAG,"query and cache domain:" + domain);
        DNSDomain cacheDNSDomain = dnsCache.getDNSDomain(domain);
        // 正在查询中
        if (cacheDNSDomain != null) {
            if (cacheDNSDomain.getIps() == null) {
                LogUtil.w(TAG,"already querying domain:" + domain);
                return true;
            }
        }

        // 查询过 且 没有过期
        if (cacheDNSDomain != null) {
            if (cacheDNSDomain.getIps() != null) {
                if (Math.abs(System.currentTimeMillis()
                        - cacheDNSDomain.getLastUpdateTime()) < DNSConfigs
                        .getNarrowDomainValidTime() && !force) {
                    LogUtil.w(TAG,"already queried domain:" + domain);
                    return true;
                }
            }
        }

        // The placeholder makes concurrent callers and readers treat the domain as busy until
        // afterQueryAndCache replaces or removes it.
        if (cacheDNSDomain == null) {
            DNSDomain queryingDNSDomain = new DNSDomain(domain, null);
            dnsCache.addOrUpdateDNSDomain(queryingDNSDomain);
        }
        return false;
    }

    /**
     * Applies the IPv6 whitelist, then the same in-flight, fresh and placeholder checks as
     * beforeQueryAndCache against the IPv6 cache, before querying on the calling thread.
     */
    private void queryAndCacheIPV6(String domain,final boolean force) {
        LogUtil.i(TAG,"ipv6 query and cache domain:" + domain);
        if (!isIpv6Enable(domain)) {
            LogUtil.i(TAG,"ipv6 query and cache is not white list domain:" + domain);
            return;
        }
        DNSDomain cacheDNSDomain = mDNSCacheIPV6.getDNSDomain(domain);
        // 正在查询中
        if (cacheDNSDomain != null) {
            if (cacheDNSDomain.getIps() == null) {
                LogUtil.w(TAG,"ipv6 already querying domain:" + domain);
                return;
            }
        }

        // 查询过 且 没有过期
        if (cacheDNSDomain != null) {
            if (cacheDNSDomain.getIps() != null) {
                if (Math.abs(System.currentTimeMillis()
                        - cacheDNSDomain.getLastUpdateTime()) < DNSConfigs
                        .getNarrowDomainValidTime() && !force) {
                    LogUtil.w(TAG,"ipv6 already queried domain:" + domain);
                    return;
                }
            }
        }

        if (cacheDNSDomain == null) {
            DNSDomain queryingDNSDomain = new DNSDomain(domain, null);
            mDNSCacheIPV6.addOrUpdateDNSDomain(queryingDNSDomain);
        }
        long now = System.currentTimeMillis();
        DNSDomain dnsDomain = QueryManager.getInstance().queryIPV6IP(domain);
        LogUtil.i(TAG, "ipv6 query cost time:" + (System.currentTimeMillis() - now) + " domain:" + domain);

        afterQueryAndCache(domain,force,dnsDomain,mDNSCacheIPV6,"ipv6");

    }

    /**
     * 获取一个可用的IP<br>
     * <ul>
     * <li>如果域没有查询,会异步进行查询,返回NULL</li>
     * <li>如果域正在查询中,返回NULL</li>
     * <li>如果内存中有有效IP,返回这个有效IP</li>
     * <li>如果没有有效IP且内存超时,异步进行查询缓存,返回NULL</li>
     * <li>如果没有有效IP,返回NULL</li>
     * </ul>
     * @param domain
     * @return
     */
    public DNSIP queryValidIP(String domain) {
        LogUtil.i(TAG,"query valid ip domain:" + domain);
        return queryValidIP(domain, false);
    }

    /**
     *
     * @param domain 域名
     * @param allowSystemDns 允许系统进行DNs的获取
     * @return
     */
    public DNSIP queryValidIP(String domain, boolean allowSystemDns) {
        return queryValidIP(domain,allowSystemDns,false);
    }
    /**
     *
     * @param domain 域名
     * @param allowSystemDns 当获取IP失败，允许系统进行DNs的获取
     * @param allowNDSCache  当获取IP失败，允许强制使用HTTP DNS同步查询
     * @return
     */
    public DNSIP queryValidIP(String domain, boolean allowSystemDns,boolean allowNDSCache) {
        if (!DNSConfigs.isDNSEnable()) {
            LogUtil.w(TAG,"ipv6 dns not enabled");
            return null;
        }
        // Until the background init resets the caches, every lookup returns null, even with the
        // system DNS fallback allowed.
        if (mInitingFromDBFlag.get()) {
            LogUtil.w(TAG,"ipv6 initing or not init domain:" + domain);
            return null;
        }

        DNSIP dnsIP = null;
        // The IPv6 cache is used only when the domain passes the whitelist and the IPv6 state is
        // 1; a miss there falls back to IPv4.
        if (isIpv6EnableAndOpen(domain) ) {
            dnsIP = queryValidIPV6(domain);
            if(dnsIP == null){
                dnsIP = queryValidIPV4(domain);
            }
        } else {
            dnsIP = queryValidIPV4(domain);
        }
        if (dnsIP != null) {
            return dnsIP;
        }

        // Database fallback only when both config switches allow it, preferring the IPv6 rows
        // under the same condition.
        if (DNSConfigs.isCacheHttpNDS() && DNSConfigs.isTestDomain(domain)) {
            if (isIpv6EnableAndOpen(domain)) {
                dnsIP = mDNSDB.getAvailableDNSDomainIP(domain, true);
                if (dnsIP == null) {
                    dnsIP = mDNSDB.getAvailableDNSDomainIP(domain, false);
                }
            } else {
                dnsIP = mDNSDB.getAvailableDNSDomainIP(domain, false);
            }
            if (dnsIP != null) {
                return dnsIP;
            }
        }

        // Blocks the caller for up to the configured sync time. Only an answer with at least one
        // IP is merged, with force set so it replaces the cache, and the first unsuspended IP is
        // returned.
        if (allowNDSCache && DNSConfigs.isMustHttpNDS()) {
            try {
                LogUtil.d("QueryManager","强制使用HTTP DNS查询:"+domain);
                boolean isIpv6Enable = isIpv6EnableAndOpen(domain);
                Future<DNSDomain> future = isIpv6Enable ? QueryManager
                        .getInstance().queryIPV6ByFuture(mDNSCacheIPV6, domain)
                        : QueryManager
                        .getInstance().queryIPByFuture(mDNSCache, domain);
                LogUtil.d("QueryManager","future 开始查询,等待时间:"+DNSConfigs.getSynHttpNDSTime());
                // A timeout, interruption or failed query lands in the catch below, and the method
                // moves on to the system resolver.
                DNSDomain dnsDomain = future.get(DNSConfigs.getSynHttpNDSTime(),
                        TimeUnit.MILLISECONDS);
                LogUtil.d("QueryManager","future 返回了:"+dnsDomain);

                if (dnsDomain != null && dnsDomain.getIps() != null && dnsDomain.getIps().size() > 0) {
                    this.afterQueryAndCache(domain, true, dnsDomain, isIpv6Enable ? mDNSCacheIPV6
                            :mDNSCache,"强制获取DNS");
                    for (DNSIP ip : dnsDomain.getIps()) {
                        if (!ip.isSuspended()) {
                            return ip;
                        }
                    }
                }
            } catch (Exception e) {
                LogUtil.d("QueryManager","超时");
            }
        }

        // Uses the platform resolver and wraps the result as a new DNSIP, not stored in any cache;
        // it returns the first address that fits.
        if(allowSystemDns){
            try {
                InetAddress[] addresses = InetAddress.getAllByName(domain);
                if (addresses != null && addresses.length > 0) {
                    for (InetAddress address : addresses) {
                        // IPv6 literals are wrapped in brackets, the form a URL host needs for
                        // them; an IPv4 address is returned as is.
                        if (isIpv6EnableAndOpen(domain) && IpUtil.isIPv6Address(address.getHostAddress())) {
                            return new DNSIP("[" + address.getHostAddress() + "]", true,domain);
                        } else if (IpUtil.isIPv4Address(address.getHostAddress())){
                            return new DNSIP(address.getHostAddress(),true,domain);
                        }
                    }
                }

            } catch (UnknownHostException e) {
                LogUtil.e(TAG, null, e);
            }
        }

        return dnsIP;
    }

    /**
     * Combines the global switch and whitelist check with a confirmed reachable IPv6 network.
     */
    private boolean isIpv6EnableAndOpen(String domain) {
        return isIpv6Enable(domain) && mIPv6State == 1;
    }

    /**
     * Reads the IPv4 cache. A missing entry queues a non-forced IPv4 query. A placeholder returns
     * null at once. A stale entry with no usable IP queues a refresh.
     */
    private DNSIP queryValidIPV4(String domain) {
        LogUtil.i(TAG,"query valid ip domain:" + domain + " ");
        DNSDomain cacheDNSDomain = mDNSCache.getDNSDomain(domain);
        // 没有查询过
        if (cacheDNSDomain == null) {
            LogUtil.i(TAG,"no cache domain:" + domain);
            // The second argument selects IPv4 and is not a force flag; the query runs non-forced.
            asyncQueryAndCache(domain,true);
            return null;
        }
        List<DNSIP> cacheDNSIPs = cacheDNSDomain.getIps();
        // 已经提交查询
        if (cacheDNSIPs == null) {
            LogUtil.w(TAG,"some thread is querying dns ips for domain domain:" + domain);
            return null;
        }

        // With IPv6 usable only the first cached IPv4 address is tried; any others are not
        // scanned.
        if (isIpv6EnableAndOpen(domain)) { //开启IPV6解析并且IPV6连通,取第一个IP
            DNSIP dnsIP = cacheDNSIPs.get(0);
            if(!dnsIP.isSuspended()) {
                LogUtil.i(TAG, "get valid ip ip:" + cacheDNSIPs.get(0).getIP() + " domain:" + domain);
                return cacheDNSIPs.get(0);
            }
        }else { // 不开启IPV6解析或者IPV6不连通

            for (DNSIP dnsIP : cacheDNSIPs) {
                if (!dnsIP.isSuspended()) {
                    LogUtil.i(TAG,"get valid ip ip:" + dnsIP.getIP() + " domain:" + domain);
                    return dnsIP;
                }
            }
        }

        // Reached only when no usable IP was returned. For example, with a valid time of 60000 ms
        // and the last update 90000 ms ago, a non-forced async query is queued and null is
        // returned.
        if (Math.abs(System.currentTimeMillis()
                - cacheDNSDomain.getLastUpdateTime()) > DNSConfigs
                .getNarrowDomainValidTime()) {
            LogUtil.i(TAG,"cache overdue domain:" + domain);
            asyncQueryAndCache(domain,true);
            return null;
        }

        LogUtil.i(TAG,"no valid ip domain:" + domain);
        return null;
    }
    /**
     * IPv6 version of queryValidIPV4, scanning all cached IPv6 addresses; false in the async calls
     * selects the IPv6 query.
     */
    private DNSIP queryValidIPV6(String domain) {
        LogUtil.i(TAG,"ipv6 query valid ip domain:" + domain + " ");
        DNSDomain cacheDNSDomain = mDNSCacheIPV6.getDNSDomain(domain);
        // 没有查询过
        if (cacheDNSDomain == null) {
            LogUtil.i(TAG,"ipv6 no cache domain:" + domain);
            asyncQueryAndCache(domain,false);
            return null;
        }
        List<DNSIP> cacheDNSIPs = cacheDNSDomain.getIps();
        // 已经提交查询
        if (cacheDNSIPs == null) {
            LogUtil.w(TAG,"ipv6 some thread is querying dns ips for domain domain:" + domain);
            return null;
        }

        for (DNSIP dnsIP : cacheDNSIPs) {
            if (!dnsIP.isSuspended()) {
                LogUtil.i(TAG,"ipv6 get valid ip ip:" + dnsIP.getIP() + " domain:" + domain);
                return dnsIP;
            }
        }

        if (Math.abs(System.currentTimeMillis()
                - cacheDNSDomain.getLastUpdateTime()) > DNSConfigs
                .getNarrowDomainValidTime()) {
            LogUtil.i(TAG,"ipv6 cache overdue domain:" + domain);
            asyncQueryAndCache(domain,false);
            return null;
        }

        LogUtil.i(TAG,"ipv6 no valid ip domain:" + domain);
        return null;
    }

    private void asyncQueryAndCache(String domain,final boolean isIPV4) {
        asyncQueryAndCache(domain,isIPV4,false);
    }

    /**
     * Runs the per-domain query on the pool at lowest priority; force is true only for
     * suspended-IP re-queries.
     */
    private void asyncQueryAndCache(final String currentDomain,final boolean isIPV4,final boolean force) {
        Runnable task = new Runnable() {

            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);
                if (isIPV4) {
                    queryAndCache(currentDomain,force);
                } else {
                    queryAndCacheIPV6(currentDomain,force);
                }
            }
        };
        ThreadPool.getInstance().execute(task);
    }

    /**
     * 初始化网络监听
     */
    private void initNetWorkMonitor() {
        NetworkMonitor.register(mContext, this);
    }

    /**
     * 网络状态发生改变
     * @see NetworkMonitor.NetworkChangedListener#onNetworkChanged()
     */
    @Override
    public void onNetworkChanged() {
        // Resetting to 0 makes the refresh below probe IPv6 again before any IPv6 query runs on
        // the new network.
        mIPv6State = 0;
        asyncRefreshCache(true);
    }

    /**
     * Guards against overlapping refreshes; set under the lock and cleared by the refresh task.
     */
    private volatile boolean mIsRefreshing = false;

    /**
     * Drops the request if a refresh is running. The domain list comes from the IPv4 cache only,
     * and the flag clears once queryAndCache returns, which may be before an IPv6 probe started
     * from it has finished.
     */
    private void asyncRefreshCache(final boolean currentForce) {
        LogUtil.i(TAG,"async refresh cache");
        synchronized (this) {
            if (mIsRefreshing) {
                LogUtil.w(TAG,"already refreshing");
                return;
            }
            mIsRefreshing = true;
        }
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);
                queryAndCache(mDNSCache.getDomainList(),currentForce);
                mIsRefreshing = false;
            }
        };
        ThreadPool.getInstance().execute(runnable);
    }


    /**
     * 初始化定时刷新
     */
    private void initUpdateAlarm() {
        LogUtil.i(TAG,"init update alarm");
        setUpdateAlarm();
    }

    /**
     * 增加更新时间的Alarm,并且重新设置时间
     */
    private void resetUpdateAlarm() {
        LogUtil.i(TAG,"reset update alarm");
        if(mInitingFromDBFlag.get()) {
            return;
        }
        setUpdateAlarm();
    }

    public void resetDNSCacheUpdateAlarm() {
        LogUtil.i(TAG,"reset cache update alarm");
        resetUpdateAlarm();
    }

    /**
     * 设置触发更新缓存的时间
     */
    private void setUpdateAlarm() {
        LogUtil.i(TAG,"set update alarm");
        LogUtil.i(TAG,"trigger time:"+DNSConfigs.getGlobalDomainValidTime());
        // FLAG_CANCEL_CURRENT with request code 0 replaces any earlier intent, and cancel drops
        // its alarm, so only one alarm is pending at a time.
        mAlarmPendingIntent = PendingIntent.getBroadcast(
                mContext,
                0,
                new Intent(ACTION_ALARM_UPDATE),PendingIntent.FLAG_CANCEL_CURRENT);
        mAlarmManager = (AlarmManager) mContext
                .getSystemService(Context.ALARM_SERVICE);
        mAlarmManager.cancel(mAlarmPendingIntent);
        mAlarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime()
                        + DNSConfigs.getGlobalDomainValidTime(),
                mAlarmPendingIntent);
    }

    /**
     * 初始化广播接收者
     */
    private void initUpdateAlarmReceiver() {
        if (mAlarmUpdateReceiver != null) {
            try {
                mContext.unregisterReceiver(mAlarmUpdateReceiver);
            } catch (Exception e) {
                LogUtil.w(TAG,null,e);
            }
            mAlarmUpdateReceiver = null;
        }
        mAlarmUpdateReceiver = new AlarmUpdateReceiver();
        mContext.registerReceiver(mAlarmUpdateReceiver,
                new IntentFilter(ACTION_ALARM_UPDATE));
    }

    /**
     * 时间更新的广播接收者
     */
    private class AlarmUpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(ACTION_ALARM_UPDATE, intent.getAction())) {
                LogUtil.i(TAG,"alarm update");
                // Refreshes now only in the foreground with the screen unlocked; otherwise it
                // flags the refresh for later. The alarm is rescheduled in both cases.
                if(!AppUtil.isBackgroundApp(mContext) && !mLockScreen.get()) {
                    LogUtil.i(TAG,"foreground refresh");
                    asyncRefreshCache(false);
                } else {
                    LogUtil.i(TAG,"background");
                    mNeedRefresh.set(true);
                }
                resetUpdateAlarm();
            }
        }
    }

    /**
     * Like initUpdateAlarmReceiver, replaces any earlier registration so only one screen receiver
     * is active.
     */
    private void initLockUnlockScreenReceiver() {
        if (mLockUnlockScreenReceiver != null) {
            try {
                mContext.unregisterReceiver(mLockUnlockScreenReceiver);
            } catch (Exception e) {
                LogUtil.w(TAG,null,e);
            }
            mLockUnlockScreenReceiver = null;
        }
        mLockUnlockScreenReceiver = new LockUnlockScreenReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        mContext.registerReceiver(mLockUnlockScreenReceiver,
                filter);
    }

    private class LockUnlockScreenReceiver extends BroadcastReceiver {

        /**
         * Constructor
         */
        public LockUnlockScreenReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String strAction = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(strAction)) {
                LogUtil.i(TAG,"screen on");
                mLockScreen.set(false);
            } else if (Intent.ACTION_SCREEN_OFF.equals(strAction)) {
                LogUtil.i(TAG,"screen off");
                mLockScreen.set(true);
            } else if (Intent.ACTION_USER_PRESENT.equals(strAction)) {
                LogUtil.i(TAG,"unlock");
                mLockScreen.set(false);
                if(mNeedRefresh.get()) {
                    if (!AppUtil.isBackgroundApp(mContext)) {
                        LogUtil.i(TAG,"delay refresh");
                        asyncRefreshCache(false);
                    }
                }
            }
        }
    }

    /**
     * 被服务器挂起的IP进行广播
     */
    private DNSIPMessageCenter mDNSIPMessageCenter = new DNSIPMessageCenter();


    public DNSIPMessageCenter getDNSIPMessageCenter() {
        return mDNSIPMessageCenter;
    }

    /**
     * 当客户端访问IP后,服务端返回这个IP被挂起时,可以进行事件的通知
     */
    @Override
    public void onSuspendedIP(DNSIP IP) {
        if(IP == null) {
            return;
        }
        if(TextUtils.isEmpty(IP.getIP())) {
            return;
        }
        mDNSDB.delete(IP.getHost());
        if (DNSConfigs.isDNSCacheSuspendedAllIP()) {
            dnsCacheSuspendedIP(IP, mDNSCache);
            dnsCacheSuspendedIP(IP, mDNSCacheIPV6);
        }

        if (DNSConfigs.isDNSCacheSuspendedRefreshIP()) {
            List<DNSDomain> suspendedDNSDomainList = getDNSCacheAllSuspendedIP(mDNSCache);
            for (DNSDomain dnsDomain : suspendedDNSDomainList) {
                if (Math.abs(System.currentTimeMillis() - dnsDomain.getLastUpdateTime()) > 30 * 1000) {
                    asyncQueryAndCache(dnsDomain.getDomain(), true, true);
                }
            }
            suspendedDNSDomainList = getDNSCacheAllSuspendedIP(mDNSCacheIPV6);
            for (DNSDomain dnsDomain : suspendedDNSDomainList) {
                if (Math.abs(System.currentTimeMillis() - dnsDomain.getLastUpdateTime()) > 30 * 1000) {
                    asyncQueryAndCache(dnsDomain.getDomain(), false, true);
                }
            }
        }

    }

    /**
     * Compares by IP string across all domains, so an address shared by several domains is marked
     * in each of them.
     */
    private void dnsCacheSuspendedIP(DNSIP IP, DNSCache dnsCache) {
        if (IP == null) {
            return;
        }
        if (TextUtils.isEmpty(IP.getIP())) {
            return;
        }
        if (dnsCache != null) {
            if (dnsCache.getDomainList() != null) {
                for (String domain : dnsCache.getDomainList()) {
                    DNSDomain dnsDomain = dnsCache.getDNSDomain(domain);
                    if (dnsDomain != null) {
                        if (dnsDomain.getIps() != null) {
                            for (DNSIP dnsIP : dnsDomain.getIps()) {
                                if (IP.getIP().equals(dnsIP.getIP())) {
                                    dnsIP.markSilenceSuspended();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Collects domains whose IP lists contain no unsuspended IP; an empty list counts, because
     * suspendedAll stays true, while placeholders with a null list are left out.
     */
    private List<DNSDomain> getDNSCacheAllSuspendedIP(DNSCache dnsCache) {
        List<DNSDomain> suspendedDNSDomainList = new ArrayList<>();
        if (dnsCache != null) {
            if (dnsCache.getDomainList() != null) {
                for (String domain : dnsCache.getDomainList()) {
                    DNSDomain dnsDomain = dnsCache.getDNSDomain(domain);
                    boolean suspendedAll = true;
                    if (dnsDomain != null) {
                        if (dnsDomain.getIps() != null) {
                            for (DNSIP dnsIP : dnsDomain.getIps()) {
                                if (!dnsIP.isSuspended()) {
                                    suspendedAll = false;
                                    break;
                                }
                            }
                            if (suspendedAll) {
                                suspendedDNSDomainList.add(dnsDomain);
                            }
                        }
                    }
                }
            }
        }
        return suspendedDNSDomainList;
    }

    /**
     * 释放资源
     */
    public void release() {
        mAlarmManager.cancel(mAlarmPendingIntent);
        try {
            mContext.unregisterReceiver(mAlarmUpdateReceiver);
        } catch (Exception e) {
            LogUtil.e(TAG, null, e);
        }
        try {
            mContext.unregisterReceiver(mLockUnlockScreenReceiver);
        } catch (Exception e) {
            LogUtil.e(TAG, null, e);
        }
    }

    /**
     * Replaces the preload list, leaving out domains the startup query is already handling. If
     * init has not passed its cache reset, the list is left for initCacheDataFromServer to pick
     * up; otherwise it is queried non-forced on the pool.
     */
    public void setPreloadDomains(String... domains) {
        if (domains == null || domains.length == 0) {
            return;
        }
        mPreloadDomainList = new ArrayList<String>();
        for (String domain : domains) {
            if(mInitingFromServerFlag.get() && mInitDomainList.contains(domain)) {
                LogUtil.w(TAG,"initing domain:"+domain);
            }else {
                mPreloadDomainList.add(domain);
            }
        }
        if(mInitingFromDBFlag.get()) {
            return;
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                queryAndCache(mPreloadDomainList,false);
            }
        };
        ThreadPool.getInstance().execute(runnable);
    }

    /**
     * Marks matching IPs suspended in the IPv4 cache only; it does nothing before init completes,
     * for unknown domains, or while a query is in flight.
     */
    public void setDNSIpInvalidate(String domain,String invaildIP) {
        if(TextUtils.isEmpty(invaildIP)) {
            return;
        }
        if (!DNSConfigs.isDNSEnable()) {
            LogUtil.w(TAG,"dns not enabled");
            return;
        }
        if (mInitingFromDBFlag.get()) {
            LogUtil.w(TAG,"initing or not init domain:" + domain);
            return;
        }
        DNSDomain cacheDNSDomain = mDNSCache.getDNSDomain(domain);
        // 没有查询过
        if (cacheDNSDomain == null) {
            LogUtil.i(TAG,"no cache domain:" + domain);
            return;
        }
        List<DNSIP> cacheDNSIPs = cacheDNSDomain.getIps();
        // 已经提交查询
        if (cacheDNSIPs == null) {
            LogUtil.w(TAG,"some thread is querying dns ips for domain domain:" + domain);
            return;
        }
        for (DNSIP dnsIP : cacheDNSIPs) {
            if(invaildIP.equals(dnsIP.getIP())) {
                dnsIP.markSuspended();
            }
        }

    }

    /**
     * Persists the whitelist and swaps it in; null is ignored, so the current list stays.
     */
    public void setIpv6DomainWhiteList(List<String> domains) {
        if (domains != null) {
            DnsSPUtils.setIpv6DomainWhiteList(mContext, domains);
            mIpv6DomainWhiteList = domains;
        }
    }

    /**
     * Persisted as well as applied, and read back by init on later starts.
     */
    public void setIpv6DomainWhiteListEnable(boolean enable) {

        DnsSPUtils.setIpv6DomainWhiteListEnable(mContext, enable);
        this.mIpv6DomainWhiteListEnable = enable;
    }

    boolean isIpv6Enable() {
        return isIpv6Enable("");
    }
    /**
     * False when IPv6 DNS is off globally. An empty domain checks only the global switch. With the
     * whitelist on, only listed domains get true; with it off, every domain does. For example,
     * with the whitelist enabled and holding only one domain, any other domain gets false.
     */
    boolean isIpv6Enable(String domain) {
        boolean result = DNSConfigs.isIPV6DNSEnable();
        if (!result) {
            return result;
        }
        if (TextUtils.isEmpty(domain)) {
            return true;
        }
        if (mIpv6DomainWhiteListEnable) {
            if (mIpv6DomainWhiteList != null) {
                for (String domainItem : mIpv6DomainWhiteList) {
                    if (domainItem.equals(domain)) {
                        return true;
                    }
                }
            }
        }
        return !mIpv6DomainWhiteListEnable;
    }

    public DNSManagerCallback getDNSManagerCallback() {
        return mDNSManagerCallback;
    }

    public void setDNSManagerCallback(DNSManagerCallback mDNSManagerCallback) {
        this.mDNSManagerCallback = mDNSManagerCallback;
    }


}
