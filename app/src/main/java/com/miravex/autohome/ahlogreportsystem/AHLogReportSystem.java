/*
 * Accepts log records for reporting through a lazily created singleton. init stores the context,
 * initializes DataBaseHelper with it and a location, starts DataControlCenter, and only then marks
 * the system ready. reportLog ignores calls until that mark is set; after it, each call is wrapped
 * in an InsertQueueBean and handed to the control center's insert queue. The instance also keeps
 * per-URL batch settings for retry and alarm reporting in two separate maps, each guarded by its
 * own read-write lock. It also holds several flags exposed through plain getters and setters.
 */
package com.miravex.autohome.ahlogreportsystem;

import android.content.Context;
import android.text.TextUtils;

import com.miravex.autohome.ahlogreportsystem.bean.DataBean;
import com.miravex.autohome.ahlogreportsystem.bean.ExportedDataBean;
import com.miravex.autohome.ahlogreportsystem.bean.InsertQueueBean;
import com.miravex.autohome.ahlogreportsystem.core.DataControlCenter;
import com.miravex.autohome.ahlogreportsystem.utils.DataBaseHelper;
import com.miravex.autohome.ahlogreportsystem.utils.PrintUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONObject;

public class AHLogReportSystem {

    /**
     * Set only by init, so it stays null until init has run; being static, it is shared by every
     * caller.
     */
    public static Context mContext = null;
    /**
     * Assigned true as the last step of init, so reportLog drops every log sent before both
     * DataBaseHelper.init and DataControlCenter.init have been called.
     */
    private static boolean isInit = false;

    /**
     * Defaults to false; only the getter and setter below read or write it.
     */
    private boolean mBatchReliableReportNextToErrorQueue = false;

    private FilterLogReportSystem mFilterLogReportSystem;

    /**
     * Retry batch settings keyed by URL; every access goes through mRetryBatchConfigsLock, so
     * reads may run together while writes are exclusive.
     */
    private Map<String, BatchConfig> mRetryBatchConfigs = new HashMap<String, BatchConfig>();
    private ReadWriteLock mRetryBatchConfigsLock = new ReentrantReadWriteLock();
    /**
     * Alarm batch settings, kept apart from the retry map and guarded by their own lock, so the
     * two kinds never block each other.
     */
    private Map<String, BatchConfig> mAlarmBatchConfigs = new HashMap<String, BatchConfig>();
    private ReadWriteLock mAlarmBatchConfigsLock = new ReentrantReadWriteLock();

    private boolean mTempDisableRetryReport = true;
    /**
     * A delay in milliseconds rather than a point in time; it stays 0 unless set to a non-negative
     * value.
     */
    private long mStartRetryingReportTime = 0;

    /**
     * Defaults to true; only the getter and setter below read or write it.
     */
    private boolean enableReturnCodeCheck = true;

    /**
     * Private, so the holder's static field is the only instance.
     */
    private AHLogReportSystem() {
    }

    public FilterLogReportSystem getFilterLogReportSystem() {
        return mFilterLogReportSystem;
    }

    public void setFilterLogReportSystem(FilterLogReportSystem mFilterLogReportSystem) {
        this.mFilterLogReportSystem = mFilterLogReportSystem;
    }

    public boolean isReliableReportNextToErrorQueue() {
        return mBatchReliableReportNextToErrorQueue;
    }

    public void setReliableReportNextToErrorQueue(boolean mBatchReliableReportNextToErrorQueue) {
        this.mBatchReliableReportNextToErrorQueue = mBatchReliableReportNextToErrorQueue;
    }

    /**
     * The instance is created when AHLogReportSystemHolder is first loaded, which the JVM does
     * once and thread-safely, on the first call here.
     */
    public static AHLogReportSystem getInstance() {
        return AHLogReportSystemHolder.ahInstance;
    }

    public void init(Context context, String location) {
        // The context is stored first because DataBaseHelper.init is given this field.
        mContext = context;
        DataBaseHelper.init(mContext, location);
        DataControlCenter.init();
        isInit = true;
    }

    /**
     * Static, so it can be called without getInstance. The log text is passed on unchanged, and
     * url, type and reliability are not checked here.
     */
    public static void reportLog(String url, String logData, int logReportType, int isReliable) {
        if (!isInit) return;

        DataControlCenter.getInstance().checkThreadsAlive();
        String bEnblogData = logData;
        InsertQueueBean insertQueueBean = new InsertQueueBean(url, bEnblogData, logReportType,
                isReliable);
        DataControlCenter.getInstance().logDataAddInsertQueue(insertQueueBean);
    }

    public static void enableDebugLog(boolean isShow) {
        // Writes a static flag, so the switch applies to every user of PrintUtil at once.
        PrintUtil.sLogEnable = isShow;
    }

    /**
     * 拦截器
     */
    public interface BatchInterceptor {
        /**
         * Receives a list of exported beans and must return a single ExportedDataBean for them.
         */
        ExportedDataBean intercept(List<ExportedDataBean> exportedDataBeans);
    }

    public interface FilterLogReportSystem {
        void filterErrorRetrySingle(DataBean dataBean, JSONObject retAnalysis);
    }

    /**
     * 声明批量策略时用的配置内容
     */
    public static class BatchConfig {
        /**
         * The constructor and setters store any value; only the add methods below reject a
         * non-positive count or a null interceptor.
         */
        private int mBatchNum;
        private BatchInterceptor mInterceptor;

        public BatchConfig(int batchNum, BatchInterceptor interceptor) {
            this.mBatchNum = batchNum;
            this.mInterceptor = interceptor;
        }

        public void setBatchNum(int mBatchNum) {
            this.mBatchNum = mBatchNum;
        }

        public int getBatchNum() {
            return this.mBatchNum;
        }

        public void setInterceptor(BatchInterceptor mInterceptor) {
            this.mInterceptor = mInterceptor;
        }

        public BatchInterceptor getInterceptor() {
            return this.mInterceptor;
        }
    }

    /**
     * 声明指定地址的log上报策略为批量策略
     */
    public void addRetryBatchInterceptor(String url, int batchNum, BatchInterceptor interceptor) {
        // Invalid arguments are ignored without notice; a valid call for a URL that already has a
        // config replaces it. For example, adding "a" with 5 and then with 10 leaves only the
        // count 10.
        if (!TextUtils.isEmpty(url) && batchNum > 0 && interceptor != null) {
            mRetryBatchConfigsLock.writeLock().lock();
            mRetryBatchConfigs.put(url, new BatchConfig(batchNum, interceptor));
            mRetryBatchConfigsLock.writeLock().unlock();
        }
    }

    /**
     * 移除指定地址的log上报策略批量策略
     */
    public void remRetryBatchInterceptor(String url) {
        // Removing a URL that has no config leaves the map unchanged.
        mRetryBatchConfigsLock.writeLock().lock();
        mRetryBatchConfigs.remove(url);
        mRetryBatchConfigsLock.writeLock().unlock();
    }

    /**
     * 获取url对应的批量配置内容，返回null说明不支持批量
     */
    public BatchConfig getRetryBatchConfig(String url) {
        mRetryBatchConfigsLock.readLock().lock();
        // Returns the stored BatchConfig itself, so calling its setters changes the config used
        // for that URL.
        BatchConfig value = mRetryBatchConfigs.get(url);
        mRetryBatchConfigsLock.readLock().unlock();
        return value;
    }

    /**
     * 返回所有批量重试策略配置的url列表
     */
    public List<String> getRetryBatchConfigUrls() {
        mRetryBatchConfigsLock.readLock().lock();
        // The keys are copied while the read lock is held, so callers can iterate without holding
        // the lock, and later adds or removals do not show up in the returned list.
        List<String> value = new ArrayList<String>(mRetryBatchConfigs.keySet());
        mRetryBatchConfigsLock.readLock().unlock();
        return value;
    }

    /**
     * 声明指定地址的log上报策略为批量策略
     */
    public void addAlarmBatchInterceptor(String url, int batchNum, BatchInterceptor interceptor) {
        // Same rules as addRetryBatchInterceptor, but applied to the alarm map and its lock.
        if (!TextUtils.isEmpty(url) && batchNum > 0 && interceptor != null) {
            mAlarmBatchConfigsLock.writeLock().lock();
            mAlarmBatchConfigs.put(url, new BatchConfig(batchNum, interceptor));
            mAlarmBatchConfigsLock.writeLock().unlock();
        }
    }

    /**
     * 移除指定地址的log上报策略批量策略
     */
    public void remAlarmBatchInterceptor(String url) {
        mAlarmBatchConfigsLock.writeLock().lock();
        mAlarmBatchConfigs.remove(url);
        mAlarmBatchConfigsLock.writeLock().unlock();
    }

    /**
     * 获取url对应的批量配置内容，返回null说明不支持批量
     */
    public BatchConfig getAlarmBatchConfig(String url) {
        mAlarmBatchConfigsLock.readLock().lock();
        BatchConfig value = mAlarmBatchConfigs.get(url);
        mAlarmBatchConfigsLock.readLock().unlock();
        return value;
    }

    /**
     * 返回所有批量告警策略配置的url列表
     */
    public List<String> getAlarmBatchConfigUrls() {
        mAlarmBatchConfigsLock.readLock().lock();
        List<String> value = new ArrayList<String>(mAlarmBatchConfigs.keySet());
        mAlarmBatchConfigsLock.readLock().unlock();
        return value;
    }

    /**
     * 获取当前是否临时禁止了重试上报，默认值为true
     */
    public boolean isTempDisableRetryReport() {
        return mTempDisableRetryReport;
    }

    /**
     * 设置当前是否临时禁止了重试上报，默认值为true，只对当前生命周期有效
     */
    public void setTempDisableRetryReport(boolean mTempDisableRetryReport) {
        this.mTempDisableRetryReport = mTempDisableRetryReport;
    }

    /**
     * 获取延迟启动时间
     */
    public long getStartRetryingReportDelayTime() {
        return mStartRetryingReportTime;
    }

    /**
     * 系统在初始化后，多少毫秒启动log重试上报，timeDelay小于0时忽略
     */
    public void setStartRetryingReportDelayTime(long timeDelay) {
        // A negative delay leaves the previous value in place; 0 is accepted.
        if (timeDelay < 0) return;
        this.mStartRetryingReportTime = timeDelay;
    }

    public boolean isEnableReturnCodeCheck() {
        return enableReturnCodeCheck;
    }

    public void setEnableReturnCodeCheck(boolean enableReturnCodeCheck) {
        this.enableReturnCodeCheck = enableReturnCodeCheck;
    }

    public static class AHLogReportSystemHolder extends Observable {
        /**
         * Built on first access to the holder, which getInstance triggers.
         */
        static final AHLogReportSystem ahInstance = new AHLogReportSystem();
    }
}
