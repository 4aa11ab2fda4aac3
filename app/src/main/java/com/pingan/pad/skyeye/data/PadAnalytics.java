package com.pingan.pad.skyeye.data;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

/**
 * Static entry point. Every call goes to one shared DataReporterImpl, so all state here is
 * process-wide and shared by every caller.
 */
public final class PadAnalytics {

    public static boolean debugEnabled;

    public static boolean loggingEnabled;

    public static boolean crashReportEnabled;

    public static boolean autoPageTrackEnabled;

    public static boolean sessionEnabled;

    /**
     * Bound when the class loads. DataReporterImpl builds its instance on first use.
     */
    private static DataReporter impl = DataReporterImpl.getInstance();

    public static void setLocation(double latitude, double longitude) {
        impl.setLocation(latitude, longitude);
    }

    /**
     * Empty and kept only for compatibility. Calling it has no effect.
     */
    @Deprecated
    public static void onActivityResume(Activity activity) {

    }

    @Deprecated
    public static void onPageResume(Activity context, String appId, String channelId) {

    }

    @Deprecated
    public static void onActivityPause(Activity activity) {

    }

    /**
     * @param context
     */
    public static void initSdk(Context context) {
        // appId and channelId reach the reporter as null. setAppInfo writes AppConfig, not these
        // reporter fields.
        init(context, null, null);
    }

    public static void bindUser(Context context, String userId) {
        // Only the application context is passed on, so the queued task holds no Activity. A null
        // context throws NullPointerException here.
        Context appContext = context.getApplicationContext();
        // Runs on a worker because getDeviceId does a blocking ContentProvider query.
        StringUtils2.runOnWorker(new UserIdBindTask(appContext, userId));
    }

    /**
     * 初始化SDK
     *
     * @param context 上下问环境
     * @param appId   应用名称，标识正在运行的应用
     */
    public static void init(Context context, String appId, String channelId) {
        impl.init(context, appId, channelId);
    }

    /**
     * 调用方可以上报任何自定义事件（可带参数），事件类型由调用方决定
     *
     * @param context   上下文
     * @param eventId   触发点击事件
     * @param eventType 事件类型,例如 点击查看 ,点击触发 进入执行
     * @param paraMap   更多的表示key-->value
     */
    public static void onEvent(Context context, String eventId, String eventType, Map<String, Object> paraMap) {
        impl.onEvent(context, eventId, eventType, paraMap);
    }

    /**
     * 页面开始
     *
     * @param context  上下文环境
     * @param pageName 页面名称
     * @param extras   其他参数
     */
    public static void onPageStart(Context context, String pageName, Map<String, Object> extras) {
        impl.onPageStart(context, pageName, extras);
    }

    /**
     * 页面逻辑错误上报
     *
     * @param context   上下文
     * @param throwable 异常对象
     */
    public static void onError(Context context, Throwable throwable) {
        impl.onError(context, throwable);
    }

    /**
     * 移除全局公共字段
     *
     * @param key
     */
    public static void removeGlobal(String key) {
        impl.removeGlobal(key);
    }

    /**
     * 登录
     *
     * @param accountId   用户ID
     * @param accountType 用户类型
     */
    public static void login(String accountId, int accountType) {

        // AppConfig and EnvChecker are both updated before the event is queued. logout clears the
        // same four fields.
        AppConfig.accountId = accountId;
        AppConfig.accountType = accountType;
        EnvChecker.setAccountId(accountId);
        EnvChecker.setAccountType(accountType);

        // Sent with AppConfig.appContext. onEvent calls getApplicationContext on it, so a null
        // appContext throws NullPointerException.
        reportUserBinding("login", accountId, accountType);
    }

    /**
     * 添加全局公共字段
     *
     * @param key   key
     * @param value value
     */
    public static void setGlobal(@NonNull String key, Object value) {
        impl.setGlobal(key, value);
    }

    /**
     * 记录AppId, ChannelId
     *
     * @param appId
     * @param channelId
     */
    public static void setAppInfo(String appId, String channelId) {
        AppConfig.appId = appId;
        AppConfig.channelId = channelId;
    }


    /**
     * 自动上报
     *
     * @param operation 操作类型
     */
    private static void reportUserBinding(String operation, String accountId, int accountType) {
        Map<String, Object> paraMap = new HashMap<>(3);
        paraMap.put("type", operation);
        paraMap.put("accountId", accountId);
        paraMap.put("accountType", accountType);
        // Login and logout share this event id. The "type" entry tells them apart.
        PadAnalytics.onEvent(AppConfig.appContext, "$BindEvent$UserInfo$Update", "$BindEvent", paraMap);
    }


    /**
     * 在初始化之前调用
     *
     * @param report
     */
    public static void setReportUncaughtExceptions(boolean report) {
        // Only stores the flag. onError reads it on every call and discards errors while it is
        // false.
        impl.setReportUncaughtExceptions2(report);
    }

    public static String getDeviceId(Context context) {
        return impl.getDeviceId(context);
    }

    @Deprecated
    public static String getOldDeviceId(Context context) {
        return impl.getOldDeviceId(context);
    }

    /**
     * onPageEnd 页面结束。
     *
     * @param context  上下文环境
     * @param pageName 页面名称
     * @param extras   其他参数
     */
    public static void onPageEnd(Context context, String pageName, Map<String, Object> extras) {
        impl.onPageEnd(context, pageName, extras);
    }

    /**
     * 开关自动页面记录功能。
     *
     * @param on
     */
    public static void setAutoPageTrack(boolean on) {
        // Only stored. It takes effect through autoTrackPageStart and autoTrackPageEnd in the
        // lifecycle proxy path.
        impl.setAutoPageTrack(on);
    }

    /***
     * 调用方对用户绑定关系进行管理，统一上报用户登出行为
     * @param accountId  用户ID
     * @param accountType  用户类型
     * @return 账号与当前登录账号一致并已登出时返回true
     ***/
    public static boolean logout(String accountId, int accountType) {
        // Logout works only for the account currently logged in. A blank or different id returns
        // false and changes nothing.
        if (StringUtils2.isBlank(accountId) || !accountId.equals(AppConfig.accountId)) {
            return false;
        }

        // Empty string and 0 are the logged-out values that login overwrites.
        AppConfig.accountId = "";
        AppConfig.accountType = 0;
        EnvChecker.setAccountId("");
        EnvChecker.setAccountType(0);

        //回传
        reportUserBinding("logout", accountId, accountType);
        return true;
    }
}
