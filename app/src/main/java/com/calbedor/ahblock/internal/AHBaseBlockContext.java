/*
 * Holds one process-wide host adapter. The host calls init once with a Context and a concrete
 * subclass, and library code then reaches it through get(). The abstract methods supply the block
 * monitor's thresholds, counters, identity strings, log folder and upload and error-report hooks,
 * and the host must implement all of them. The three app-state methods return zero or false unless
 * a subclass overrides them. Only the application context derived from the given Context is kept,
 * and provideContext returns it.
 */
package com.calbedor.ahblock.internal;

import android.content.Context;

import org.json.JSONObject;

/**
 * 将无法得到的 context 、是否 debug 以及宿主相关的接口进行抽象，以供宿主上实现。
 */
public abstract class AHBaseBlockContext {
    /**
     * Set by init from context.getApplicationContext(), so an Activity passed to init is not
     * itself held here. It stays null until init runs.
     */
    private static Context sApplicationContext;
    private static AHBaseBlockContext sInstance;

    /**
     * Overwrites both statics on each call, so a later call replaces the earlier instance. The
     * context must be non-null because getApplicationContext is called on it.
     */
    public static void init(Context context, AHBaseBlockContext instance) {
        sApplicationContext = context.getApplicationContext();
        sInstance = instance;
    }

    /**
     * Throws instead of returning null, so any use before init fails at once with a clear message
     * rather than later with a NullPointerException.
     */
    public static AHBaseBlockContext get() {
        if (sInstance == null) {
            throw new RuntimeException("AHBaseBlockContext null");
        }
        return sInstance;
    }

    /**
     * 是否为 debug 环境
     */
    public abstract boolean isDebug();

    /**
     * 是否忽略调试器
     */
    public abstract boolean isIgnoreDebugger();

    /**
     * 记录首次启动时间
     */
    public abstract void setFirstBootTime();

    /**
     * 获取记录开始次数
     */
    public abstract int provideBlockStartCount();

    /**
     *　获取记录结束次数
     */
    public abstract int provideBlockEndCount();

    /**
     * Writes the counter that provideBlockEndCount reads back; where it is stored is up to the
     * host subclass.
     */
    public abstract void setBlockEndCount(int count);

    /**
     * 获取轻度卡顿记录次数
     */
    public abstract int provideSlightBlockCount();

    /**
     * 获取轻度卡顿记录开始个数
     */
    public abstract int provideSlightBlockStartDumpCount();

    /**
     * 轻度卡顿阈值
     */
    public abstract int provideSlightBlockThreshold();

    /**
     * 获取轻度卡顿间隔时间
     */
    public abstract int provideSlightBlockIntervalTime();

    /**
     * 阻塞超时阈值
     */
    public abstract long provideBlockThreshold();

    /**
     * 触发卡顿次数阈值
     */
    public abstract int provideSaveBlockCount();

    /**
     * 主线程栈深阈值
     */
    public abstract int provideMainStackCount();

    /**
     * 其他线程栈深
     */
    public abstract int provideThreadStackCount();

    /**
     * CPU 状态栈深
     */
    public abstract int provideCpuStackCount();

    /**
     * 记录栈帧间隔时间
     */
    public abstract int provideDumpInterval();

    /**
     * 获取启动的 UUID
     */
    public abstract String provideLaunchUUID();

    /**
     * 获取当前展示的界面
     */
    public abstract String displayUi();

    /**
     * 获取当前 app 的 id
     */
    public abstract String getAppId();

    /**
     * 获取访问路径
     */
    public abstract String provideVisitPath();

    public abstract String provideQualifier();

    /**
     * 获取用户 id
     */
    public abstract String provideUid();

    /**
     * app 切换到后台的时间戳
     */
    public long appEnterBackgroundTimestamp() {
        // These three have defaults of zero and false, so a host that does not track foreground
        // and background state can leave them out.
        return 0;
    }

    /**
     * app 切换到前台的时间戳
     */
    public long appEnterForegroundTimestamp() {
        return 0;
    }

    /**
     * app 是否在后台运行
     */
    public boolean isAppBackground() {
        return false;
    }

    /**
     * 上传卡顿监控信息
     */
    public abstract void upload(JSONObject jsonObject, int pool);

    /**
     * 获取ApplicationContext
     */
    public Context provideContext() {
        // Returns the value captured by init, or null if init has not run. Unlike get(), it never
        // throws.
        return sApplicationContext;
    }

    /**
     * 获取安卓手机IMEI
     */
    public abstract String getIMEI();

    /**
     * 保存日志的文件夹
     */
    public abstract String providePath();

    /**
     * 获取卡顿超时阈值
     */
    public abstract int provideANRThreshold();

    /**
     * 获取渠道
     */
    public abstract String provideChannel();

    /**
     * 获取插件名称
     */
    public abstract String providePluginName();

    /**
     * 获取网络类型
     */
    public abstract String provideNetworkType();

    /**
     * Deprecated but still abstract, so every subclass must still implement it.
     */
    @Deprecated
    public abstract void sendANREvent(String json);

    /**
     * 上报卡顿或者异常检测系统内部错误
     */
    public abstract void reportAHSystemLog(int type, String content);

    /**
     * 上报卡顿或者异常检测系统内部错误
     */
    public abstract void reportAHSystemLog(Throwable throwable);

    /**
     * 卡顿超时预检测阈值
     */
    public abstract long providePreANRThreshold();
}
