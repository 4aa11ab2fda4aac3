/*
 * Holds one process-wide set of network options. Boolean and numeric switches live in its own
 * fields for other code to read through getters. Pass-through setters forward straight to the DNS,
 * proxy, anti-hijack and logging components and keep nothing here. init stores the Context and
 * starts the DNS manager, the two signal-strength components, the network life-cycle tracker and
 * the anti-hijack engine in that order. The stored fields carry defaults and are not checked or
 * acted on when they change, so the code that reads them decides when a new value takes effect.
 */
package com.calbedor.net;

import android.content.Context;

import com.calbedor.net.antihijack.AntiHijackConfigs;
import com.calbedor.net.antihijack.engine.AntiHijackEngine;
import com.calbedor.net.cache.db.AHNetDBManager;
import com.calbedor.net.core.AHNetSignalStrength;
import com.calbedor.net.core.SignalStrengthControl;
import com.calbedor.net.dns.DNSConfigs;
import com.calbedor.net.dns.DNSManager;
import com.calbedor.net.dns.util.LogUtil;
import com.calbedor.net.proxy.ProxyConfigs;
import com.calbedor.net.proxy.ProxyManager;
import com.calbedor.net.tools.L;
import com.calbedor.net.tools.LogReportCallback;

import java.util.List;

/**
 * 全局配置类
 */
public class AHNetConfigs {

    // 日志过滤标识
    public static final String TAG_AHNET = "ahnet";
    /**
     * Public, and set lazily by getInstance; the lock there guards only its creation.
     */
    public static AHNetConfigs instance;
    private Context mContext;
    private OnDataIsNullListener mListener;
    private boolean isEnableVertifyHash = false;
    private boolean isEnableVertifyMD5 = false;
    private boolean isEnableVertifyJson = false;
    private boolean isEnableVertifyReturncode = false;
    private boolean isEnableVertifyStatus = false;
    private boolean isEnableReqId = false;
    private boolean isEnableLastUpdate = false;
    /**
     * Starts off, unlike the general retry switch mEnableRetry, which starts on.
     */
    private boolean enableSocketTimeoutRetry = false; // 缺省关闭该重试策略
    private LogReportCallback mLogReportCallback;
    private OverallRequestMonitor mOverallRequestMonitor;
    private String mDeviceId;
    private long mTimestamp;
    private boolean mReportTiming = true; // 开启耗时上报
    private boolean mReportSlowLog = true; // 开启慢日志上报
    /**
     * Defaults to 4; the setter stores any int, including zero or a negative value, without
     * checking.
     */
    private int mQueueSize = 4;
    private boolean mEnableHttp2 = false;
    private boolean mEnableRetry = true;//默认开启重试
    private boolean mIsXposedExist = true; // 默认为开启状态
    private boolean mReportPingForTimeout = true; // 超时的时候是否ping
    /**
     * Holds a strategy code with default 0; this class only stores it and gives no meaning to the
     * values.
     */
    private int mFailedSuspendedIPType = 0; // ndsIP请求异常时的挂起处理方式

    private boolean isFirstIPV4LoaclNDSIP = false;
    private AHNetConfigs() {
    }

    public static AHNetConfigs getInstance() {
        // The null check and the assignment both run inside the class lock, so two threads calling
        // at once cannot create two instances.
        synchronized (AHNetConfigs.class) {
            if (instance == null) {
                instance = new AHNetConfigs();
            }
        }
        return instance;
    }

    public void regist(Context context) {
        // Only stores the Context; unlike init, it starts none of the components.
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void initKeyCacheTables(String... tables) {
        // A null varargs array is ignored. Each name goes to the database manager, which is asked
        // to create that table only if it does not exist yet.
        if (tables != null) {
            for (String tableName : tables) {
                AHNetDBManager.createKeyWordTableIfNotExist(tableName);
            }
        }
    }

    /**
     * 打开库里的runLog
     */
    public void enableRuntimeLog(boolean enable) {
        L.runtimeLogEnable = enable;
    }

    /**
     * 打开库里的debugLog
     */
    public void enableDebugLog(boolean enable) {
        // One switch drives both the library logger and the DNS module's LogUtil, so their debug
        // output cannot be toggled apart through this method.
        L.debugLogEnable = enable;
        LogUtil.sLogEnable = enable;
    }

    /**
     * 打开库里的文件日志输出
     */
    public void enableFileLog(boolean enable) {
        // 允许使用文件写入运行时的日志
        L.setEnableRuntimeFileLog(enable);
    }


    /**
     * 配置log接口
     */
    public LogReportCallback getLogReportCallback() {
        return mLogReportCallback;
    }

    public void setLogReportCallback(LogReportCallback cb) {
        mLogReportCallback = cb;
    }
    /**
     * 设置是否开启哈希值校验
     */
    public boolean isEnableVertifyHash() {
        return isEnableVertifyHash;
    }

    public void setEnableVertifyHash(boolean enableVertifyHash) {
        isEnableVertifyHash = enableVertifyHash;
    }

    /**
     * 设置是否开启json校验
     */
    public boolean isEnableVertifyJson() {
        return isEnableVertifyJson;
    }

    public void setEnableVertifyJson(boolean enableVertifyJson) {
        this.isEnableVertifyJson = enableVertifyJson;
    }

    /**
     * 设置是否开启returncode校验
     */
    public boolean isEnableVertifyReturncode() {
        return isEnableVertifyReturncode;
    }

    public void setEnableVertifyReturncode(boolean enableVertifyReturncode) {
        isEnableVertifyReturncode = enableVertifyReturncode;
    }

    /**
     * 设置是否开启status校验
     */
    public boolean isEnableVertifyStatus() {
        return isEnableVertifyStatus;
    }

    public void setEnableVertifyStatus(boolean enableVertifyStatus) {
        isEnableVertifyStatus = enableVertifyStatus;
    }

    public boolean isEnableReqId() {
        return isEnableReqId;
    }

    /**
     * 设置是否开启id请求
     */
    public void setEnableReqId(boolean enableReqId) {
        isEnableReqId = enableReqId;
    }

    public boolean isEnableLastUpdate() {
        return isEnableLastUpdate;
    }

    /**
     * 设置是否开启上次更新时间请求
     */
    public void setEnableLastUpdate(boolean enableLastUpdate) {
        isEnableLastUpdate = enableLastUpdate;
    }

    /**
     * 设置是否开启md5验证
     */

    public void setEnableVertifyMD5(boolean enableVertifyMD5) {
        isEnableVertifyMD5 = enableVertifyMD5;
    }

    public boolean isEnableVertifyMD5() {
        return isEnableVertifyMD5;
    }

    /**
     * 是否开启HttpSocketTimeout类型的错误进行重试
     */
    public boolean isEnableSocketTimeoutRetry() {
        return enableSocketTimeoutRetry;
    }

    public void setEnableSocketTimeoutRetry(boolean enableSocketTimeoutRetry) {
        this.enableSocketTimeoutRetry = enableSocketTimeoutRetry;
    }

    /**
     * 初始化组件
     */
    public void init(Context context) {
        // Each component gets the same Context in this fixed order. Calling init again re-runs
        // every call with the new Context.
        mContext = context;
        DNSManager.getInstance().init(mContext);
        SignalStrengthControl.get().init(mContext);
        AHNetSignalStrength.getInstance().init(mContext);
        NetLifeCycle.getInstance().init(mContext);
        // 初始化防劫持引擎
        AntiHijackEngine.current().init(mContext);
    }

    /**
     * 初始化组件
     */
    public void init(Context context, String deviceId) {
        mContext = context;
        // Same sequence as init(Context), but the device id is stored first, so getDeviceId
        // returns it from here on.
        mDeviceId = deviceId;
        DNSManager.getInstance().init(mContext);
        SignalStrengthControl.get().init(mContext);
        AHNetSignalStrength.getInstance().init(mContext);
        NetLifeCycle.getInstance().init(mContext);
        // 初始化防劫持引擎
        AntiHijackEngine.current().init(mContext);
    }

    /***
     * 释放
     */
    public void release() {
        // Releases only the DNS manager; the other components started by init are not touched
        // here.
        DNSManager.getInstance().release();
    }

    /**
     * 设置防劫持开关
     */
    public void setAntiHijackEnable(boolean isEnable) {
        // Writes the same value through two different setters on the anti-hijack configuration, so
        // both of its flags end up equal.
        AntiHijackConfigs.getInstance().setEnableAntiHijack(isEnable);
        AntiHijackConfigs.getInstance().setAntiHijackEnable(isEnable);
    }

    /***
     * 设置是否开启httpDns
     */
    public void setHttpDNSEnable(boolean isEnable) {
        DNSConfigs.setDNSEnable(isEnable);
    }

    /***
     * 设置httpdns预加载的域名
     */
    public void setHttpDNSPreloadDomains(String... domains) {
        DNSConfigs.setPreloadDomains(domains);
    }


    /***
     * 设置httpdns缓存刷新间隔时间
     */
    public void setHttpDNSCacheAutoRefreshTime(long autoRefreshTime) {
        // The refresh interval goes to the global domain valid time, while the overdue time below
        // goes to the narrow one. Units are whatever DNSConfigs expects.
        DNSConfigs.setGlobalDomainValidTime(autoRefreshTime);
    }


    /***
     * 设置httpdns缓存过期时间
     */
    public void setHttpDNSCacheOverdueTime(long overdueTime) {
        DNSConfigs.setNarrowDomainValidTime(overdueTime);
    }

    /***
     * 设置是否开启反向代理
     */
    public void setReverseProxyEnable(boolean isEnable) {
        ProxyConfigs.setProxyEnable(isEnable);
    }


    /***
     * 设置反向代理IP
     */
    public void setReverseProxys(String... ips) {
        ProxyManager.getInstance().initProxys(ips);

    }

    /***
     * 设置反向代理IP恢复时间
     */
    public void setProxyRecoverTime(long recoverTime) {
        ProxyManager.getInstance().setProxyRecoverTime(recoverTime);
    }

    /***
     * 设置反向代理IP
     */
    public void setReverseProxys(long recoverTime, String... ips) {
        // Installs the IP list first, then the recover time, each through its own setter.
        setReverseProxys(ips);
        setProxyRecoverTime(recoverTime);
    }

    /***
     * 对每次请求做全局监控
     */
    public void setOverallRequestMonitor(
            OverallRequestMonitor overallRequestMonitor) {
        mOverallRequestMonitor = overallRequestMonitor;
    }

    public OverallRequestMonitor getOverallRequestMonitor() {
        return mOverallRequestMonitor;
    }

    /***
     * 获取设备id
     */
    public String getDeviceId() {
        return mDeviceId;
    }


    public void setDeviceId(String id) {
        mDeviceId = id;
    }

    public boolean isReportTiming() {
        return mReportTiming;
    }

    public void setReportTiming(boolean isReport) {
        mReportTiming = isReport;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public void setTimestamp(long timestamp) {
        mTimestamp = timestamp;
    }

    public boolean isReportSlowLog() {
        return mReportSlowLog;
    }

    public void setReportSlowLog(boolean isReport) {
        mReportSlowLog = isReport;
    }

    public int getQueueSize() {
        return mQueueSize;
    }

    public void setQueueSize(int queueSize) {
        mQueueSize = queueSize;
    }

    public boolean isEnableHttp2() {
        return mEnableHttp2;
    }

    public void setEnableHttp2(boolean isEnableHttp2) {
        mEnableHttp2 = isEnableHttp2;
    }

    public boolean isEnableRetry() {
        return mEnableRetry;
    }

    public void setEnableRetry(boolean isRetry) {
        mEnableRetry = isRetry;
    }

    public interface OnDataIsNullListener {
        public Context onContextIs();
    }

    public void setHostProxy(boolean isHostProxy) {
        ProxyManager.getInstance().enableHostProxyEngine(isHostProxy);
    }

    /**
     * 是否存在Xposed框架
     */
    public boolean isXposedExist() {
        return mIsXposedExist;
    }

    /**
     * 设置Xposed框架是否存在
     */
    public void setXposedExist(boolean isXposed) {
        // Defaults to true, so isXposedExist returns true until a caller sets false.
        this.mIsXposedExist = isXposed;
    }

    public boolean isReportPingForTimeout() {
        return mReportPingForTimeout;
    }

    public void setReportPingForTimeout(boolean isReportPingForTimeout) {
        this.mReportPingForTimeout = isReportPingForTimeout;
    }

    /**
     * 设置IPV6域名请求白名单
     */
    public static void setIpv6DomainWhiteList(List<String> ipv6DomainWhiteList) {
        // These three static methods forward to the DNS layer without touching this singleton, so
        // they can run before getInstance has created it.
        DNSManager.getInstance().setIpv6DomainWhiteList(ipv6DomainWhiteList);
    }

    public static void setIpv6DomainWhiteListEnable(boolean isEnable) {
        DNSManager.getInstance().setIpv6DomainWhiteListEnable(isEnable);
    }

    public static void setIPV6DNSEnable(boolean isEnable) {
        DNSConfigs.setIPV6DNSEnable(isEnable);
    }

    /**
     * Test domains are kept in DNSConfigs, not in this object; getTestDomain and isTestDomain read
     * the same store.
     */
    public void setTestDomain(List<String> domains) {DNSConfigs.setTestDomain(domains);
    }

    public List<String> getTestDomain() {
        return DNSConfigs.getTestDomain();
    }

    public boolean isTestDomain(String domain) {
        return DNSConfigs.isTestDomain(domain);

    }

    /**
     * 获取ndsIP请求异常时的挂起策略
     */
    public int getFailedSuspendedIPType() {
        return mFailedSuspendedIPType;
    }

    /**
     * 设置ndsIP请求异常时的挂起策略
     */
    public void setFailedSuspendedIPType(int failedSuspendedIPType) {
        // Any int is stored without checking.
        mFailedSuspendedIPType = failedSuspendedIPType;
    }

    /**
     * 第一个ndsIP是否是IPV4的local ndsIP
     */
    public boolean isFirstIPV4LoaclNDSIP(){
        return isFirstIPV4LoaclNDSIP;
    }

    /**
     * Starts false until set.
     */
    public void setFirstIPV4LoaclNDSIP(boolean firstIPV4LoaclNDSIP) {
        isFirstIPV4LoaclNDSIP = firstIPV4LoaclNDSIP;
    }
}
