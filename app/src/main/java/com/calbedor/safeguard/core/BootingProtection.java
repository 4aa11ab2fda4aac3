/*
 * Guards app startup against crash loops. init runs its full setup only in the main process: it
 * records a start time, reconciles stored counts with the current version and channel, installs a
 * Java uncaught-exception handler and starts one timer. When the timer fires, the timer strategy
 * marks booting successful, while the page strategy counts it as one of the two arrivals needed,
 * the other coming from pageArrive(String) with a listed main page. Exceptions and ANRs go through
 * exceptionArrive, which stops monitoring and asks the invoke policy whether the persisted counts
 * call for the first- or second-level action. The chained setters that init reads (channel,
 * strategy, main pages, crash callback) only affect it if called before init.
 */
package com.calbedor.safeguard.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.SystemClock;

import com.calbedor.crash.AHCrashIntercept;
import com.calbedor.safeguard.utils.ProcessUtil;
import com.calbedor.safeguard.utils.SafeGuardLogUtil;
import com.calbedor.safeguard.utils.SafeGuardUtil;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class BootingProtection {
    public static final String TAG = BootingProtection.class.getSimpleName();
    /**
     * Exception type codes passed through exceptionArrive to the protection callbacks; onANREvent
     * always uses the ANR code.
     */
    public static final int EXCEPTION_TYPE_FASTCRASH = 1;//闪退奔溃
    public static final int EXCEPTION_TYPE_FASTANR = 2;//ANR异常检测
    private boolean mIsDebug = false;
    private CrashCallback mCrashCallback;
    private ProtectionActionCallback mProtectionActionCallback;
    /**
     * Never null, because protectionActionInvokePolicy ignores null; the default thresholds are 2
     * for the first level and 3 for the second.
     */
    private ProtectionActionInvokePolicy mProtectionActionInvokePolicy = new DefaultProtectionActionInvokePolicy();
    private BootingProtectionStrategy mProtectionStrategy = BootingProtectionStrategy.STRATEGY_COUNT_DOWN_TIMER;
    /**
     * Value in milliseconds (20 000 ms); it is also the ANR window's default, and the timer waits
     * for the larger of the two.
     */
    private static final long DEFAULT_BOOTING_SUCCESSFUL_INTERVAL =20 * 1000;//默认20秒为安全时间
    //默认安全时间，如果配置该属性，则小于配置的时间会认为是闪退启动
    private long mBootingSuccessfulInterval=DEFAULT_BOOTING_SUCCESSFUL_INTERVAL;//20秒闪退时间

    //默认的anr时间为20秒，也可通过fastAnrInterval 手动配置
    private long mFastAnrInterval=20*1000;

    private String mCurrentChannel;//当前渠道号
    private List<Class<? extends Activity>> mMainPageLists;//主页列表
    private Context mContext;
    private CrashHandler mUncaughtExceptionHandler;
    /**
     * The elapsedRealtime baseline used by every crash and ANR window check; init sets it, and
     * updateElapsedTime moves it forward.
     */
    private long mApplicationStartElapsedTime;
    private Timer mCountDownTimer;
    /**
     * Counts arrival events in page mode; only the second arrival marks success, and
     * startBootingProtection and restartCountDownTimer reset it to 0.
     */
    private int mArriveEventCount;
    /**
     * Gate in markBootingSuccessful: the crash counts are cleared only once this is true, set by
     * updateElapsedTime or by the second arrival.
     */
    private boolean mHasPageArrived;
    /**
     * Chooses between the 1x and 2x booting window in is_valid_crash_elapse.
     */
    private boolean mMainPageArrived;
    /**
     * Shared by updateElapsedTime, which blocks on it, and timeArrive, which only tries it, so a
     * timer that fires during an update is skipped rather than racing it.
     */
    private Lock mTimerReentrantLock =new ReentrantLock();
    private SafeGuardActivityLifecycleCallback mSafeGuardActivityLifecycleCallback;

    /**
     * 获取单例
     * */
    public static BootingProtection getInstance() {
        // Holder idiom: the instance is built on the first getInstance call, under the JVM's
        // thread-safe class initialisation.
        return LazyHolder.instance;
    }

    /**
     * 私有构造
     * */
    private BootingProtection() {
    }

    private static class LazyHolder {
        public static final BootingProtection instance = new BootingProtection();
    }

    /**
     * 初始化
     * */
    public void init( Context context) {
        SafeGuardLogUtil.d(TAG, "[init] Booting protection initing  !");
        // A null context leaves every field untouched, so nothing is monitored.
        if (context == null) {
            return;
        }

        // The lifecycle registration later casts mContext to Application, so a non-Application
        // context is swapped for the application context.
        if (!(context instanceof Application)) {
            context = context.getApplicationContext();
        }
        // Other processes still get mContext, so getContext and CrashTimesRecorder work, but the
        // handler stays null and no timer starts.
        if (!ProcessUtil.isMainProcess(context)) {
            SafeGuardLogUtil.w(TAG, "[init] not main Process!");
            mContext = context;
            return;
        }
        //为闪退系统注册监听器
        AHCrashIntercept.getInstance().register(context);
        // mContext must be set before the recorder calls below, because CrashTimesRecorder reaches
        // its storage through getInstance().getContext().
        mContext = context;
        mApplicationStartElapsedTime = SystemClock.elapsedRealtime();
        // A changed versionCode or channel wipes the stored counters before this launch is
        // counted.
        CrashTimesRecorder.checkVersionAndChannel(mCurrentChannel);
        // Only reads the app count; nothing is written.
        CrashTimesRecorder.increaseAppCrashTimes();
        registerUncaughtExceptionHandler();
        // Starts the timer, and in page mode the lifecycle listener as well.
        startBootingProtection();
    }

    /**
     * 由外部通知更新启动时间，并标记页面已到达
     * */
    public void updateElapsedTime(){
        try {
            mTimerReentrantLock.lock();//加锁，保证与记时器到达的处理顺序
            mHasPageArrived=true;
            // Moving the baseline makes the crash and ANR windows count from this call rather than
            // from init.
            mApplicationStartElapsedTime = SystemClock.elapsedRealtime();
            // A null handler means init stopped at the main-process check or monitoring already
            // ended (exceptionArrive and markBootingSuccessful unregister it), so init re-arms
            // everything including a new timer.
            if(mUncaughtExceptionHandler==null){
                //如果异常处理没有注册，则尝试注册一次
                init(mContext);
            }else {
                //重启记时器
                restartCountDownTimer();
            }

        }finally {
            mTimerReentrantLock.unlock();
        }
    }


    /**
     * 设置是否使用debug模式。
     * 使用debug模式，会在第一级保护时清除运行时数据，正式环境中不要设置true
     * */
    public BootingProtection debug(boolean debug) {
        // Also switches log output; the first-level action clears runtime data only while this is
        // true.
        mIsDebug = debug;
        SafeGuardLogUtil.setDebug(debug);
        return this;
    }

    public boolean  isDebug(){
        return  mIsDebug;
    }

    /**
     * 设置收集闪退回调记录异常回调
     * */
    public BootingProtection crashCallback(CrashCallback crashCallback) {
        mCrashCallback = crashCallback;
        return this;
    }

    /**
     * 设置闪退保护触发回调
     * */
    public BootingProtection protectionActionCallback(ProtectionActionCallback protectionActionCallback) {
        mProtectionActionCallback = protectionActionCallback;
        return this;
    }

    /**
     * 设置保护策略触发的条件
     * */
    public BootingProtection protectionActionInvokePolicy(ProtectionActionInvokePolicy protectionActionInvokePolicy) {
        if (protectionActionInvokePolicy != null) {
            mProtectionActionInvokePolicy = protectionActionInvokePolicy;
        }
        return this;
    }

    /**
     * 设置启动成功判断的监听条件
     * BootingProtectionStrategy 为null则为时间模式```STRATEGY_COUNT_DOWN_TIMER```
     */
    public BootingProtection protectionStrategy(BootingProtectionStrategy bootingProtectionStrategy) {
        // Null selects the timer strategy.
        mProtectionStrategy = bootingProtectionStrategy==null?BootingProtectionStrategy.STRATEGY_COUNT_DOWN_TIMER:bootingProtectionStrategy;
        return this;
    }

    public BootingProtectionStrategy getProtectionStrategy(){
        return mProtectionStrategy;
    }

    /**
     * 设置当前的渠道号。
     * 渠道号变化时清理旧数据
     * */
    public BootingProtection currentChannel(String currentChannel) {
        // Null keeps the previous channel; init passes this value to checkVersionAndChannel.
        if (currentChannel != null) {
            mCurrentChannel = currentChannel;
        }
        return this;
    }

    /**
     * 主页名称，启动监听```STRATEGY_LAUNCH_SPECIFIC_PAGE```需要设置
     * */
    public BootingProtection mainPage(List<Class<? extends Activity>> pages) {
        // Kept by reference. The page strategy falls back to the timer if this is null or empty
        // when protection starts.
        mMainPageLists = pages;
        return this;
    }

    public List<Class<? extends Activity>> getMainPages() {
        return mMainPageLists;
    }

    /**
     * 配置启动成功时间
     * */
    public BootingProtection bootingSuccessfulInterval(long interval){
        // Milliseconds measured from the baseline; it also sets the timer length through
        // getMaxTime.
        mBootingSuccessfulInterval=interval;
        return this;
    }

    /**
     * 配置启动ANR间隔
     * */
    public BootingProtection fastAnrInterval(long interval){
        // For example, 30000 with the default booting interval of 20000 makes the timer wait 30 s.
        mFastAnrInterval=interval;
        return this;
    }

    /**
     * 外部反馈ANR异常事件
     * */
    public void onANREvent(String anr){
        SafeGuardLogUtil.d(TAG," onANREvent-->"+anr);
        //ANR发生在配置的间隔内，才计算奔溃次数
        if(is_valid_anr_elapse()) {
            // The count is stored before exceptionArrive, so with 1 stored this writes 2, and
            // checkClearApplicationData then evaluates 2 + 1 = 3.
            CrashTimesRecorder.increaseJavaCrashTimes();
            //处理闪退的事件
            exceptionArrive(BootingProtection.EXCEPTION_TYPE_FASTANR,null);
        }
    }

    /**
     * 提供给外部通过此方法标记启动成功
     */
    public void onAPPExit() {
        SafeGuardLogUtil.e(TAG," onAPPExit");
        // Clears the counts only if a page has already arrived.
        markBootingSuccessful();
    }

    /**
     * 提供给外部获取异常次数状态
     * */
    public int crashTimes(){
        return CrashTimesRecorder.getJavaCrashTimes();
    }

    /**
     * app是否为安全模式
     * 闪退次数大于第二级保护次数，就认为在安全模式
     * */
    public boolean isSafeMode(){
        // Strictly greater: with the default second level of 3, safe mode starts at 4 stored
        // crashes.
        return  CrashTimesRecorder.getJavaCrashTimes()>mProtectionActionInvokePolicy.getSecondLevelActionCrashCount();
    }


    /**
     * 提供给外部主动调用进入安全模式，不受配置影响
     * */
    public void enterSafeMode(){
        //停止记时
        stopCountDownTimer();
    }

    /**
     * 提供给外部主动调用退出安全模式，次数清零
     * */
    public void leaveSafeMode(){
        // Sets the Java and app counters to 0; the stored version and channel are kept.
        CrashTimesRecorder.clearCrashTimes();
    }

    /**
     * crash是在启动安全时间间隔内
     * 时间模式 在范围内 就是闪退启动 反之亦然
     * 页面模式 主页未到达时使用2倍间隔
     * 如果 crash_elapse 小于安全间隔时间，那么就是启动中的奔溃
     * */
    boolean is_valid_crash_elapse(){
        SafeGuardLogUtil.i(TAG,"mBootingSuccessfulInterval: "+mBootingSuccessfulInterval+" VS crash_elapse: "+(SystemClock.elapsedRealtime()-mApplicationStartElapsedTime));
        // The negated <= means elapsed < interval. For example, with an interval of 20000 and
        // 25000 ms elapsed, timer mode gives false.
        if(isTimeStrategy()){
            return !(mBootingSuccessfulInterval<=(SystemClock.elapsedRealtime()-mApplicationStartElapsedTime));
        }else {
            if(mMainPageArrived){
                return !(mBootingSuccessfulInterval<=(SystemClock.elapsedRealtime()-mApplicationStartElapsedTime));
            }else{
                //主页未到达，使用2倍间隔
                return !(mBootingSuccessfulInterval*2<=(SystemClock.elapsedRealtime()-mApplicationStartElapsedTime));
            }
        }
    }

    /**
     * ANR是否发生在配置的ANR间隔内
     * */
    boolean is_valid_anr_elapse(){
        SafeGuardLogUtil.i(TAG,"mFastAnrInterval: "+mFastAnrInterval+" VS ANR_elapse: "+(SystemClock.elapsedRealtime()-mApplicationStartElapsedTime));
        // Strict: an ANR exactly at the interval is not counted.
        return mFastAnrInterval>SystemClock.elapsedRealtime()-mApplicationStartElapsedTime;
    }

    /**
     * 注册java异常处理器
     * */
    private void registerUncaughtExceptionHandler() {
        // The guard makes registration idempotent.
        if (mUncaughtExceptionHandler != null) {
            return;
        }
        // The current default handler is handed to CrashHandler.
        mUncaughtExceptionHandler = CrashHandler.newInstance(mContext, Thread.getDefaultUncaughtExceptionHandler());
        // Captures mCrashCallback at this moment, so a callback set after init does not reach this
        // handler.
        mUncaughtExceptionHandler.setCallback(mCrashCallback).register();
    }

    /**
     * 解注册java异常处理器
     * */
    private void unregisterUncaughtExceptionHandler() {
        if (mUncaughtExceptionHandler == null) {
            return;
        }
        mUncaughtExceptionHandler.unregister();
        // Clearing the field lets updateElapsedTime see that monitoring ended and call init again.
        mUncaughtExceptionHandler = null;
    }

    /**
     * 注册当前页面监听
     * */
    private void registerSafeGuardActivityLifecycleCallback() {
        if (mSafeGuardActivityLifecycleCallback != null) {
            return;
        }
        // The cast needs mContext to be an Application, which init arranges.
        mSafeGuardActivityLifecycleCallback = new SafeGuardActivityLifecycleCallback();
        ((Application) mContext).registerActivityLifecycleCallbacks(mSafeGuardActivityLifecycleCallback);
    }

    /**
     * 处理当前页面监听
     * */
    private void unregisterSafeGuardActivityLifecycleCallback() {
        if (mSafeGuardActivityLifecycleCallback == null) {
            return;
        }
        ((Application) mContext).unregisterActivityLifecycleCallbacks(mSafeGuardActivityLifecycleCallback);
        mSafeGuardActivityLifecycleCallback = null;
    }

    /**
     * 调用保护策略，执行对应的动作
     * */
    private void checkClearApplicationData(int type, Throwable throwable) {
        // The app count is only read here; within this class it changes only through
        // clearCrashTimes.
        int appCrashCount = CrashTimesRecorder.getAppCrashTimes();
        // With the default policy (2, 3): 0 stored gives 1, so no action; 1 stored gives 2, the
        // first level; 2 stored gives 3, the second level.
        int javaCount = CrashTimesRecorder.getJavaCrashTimes() + 1; // javaCount +1，代表存储的次数+本次次数

        SafeGuardLogUtil.i(TAG, "[CheckClearData] Check java count:" + javaCount + ", app count:" + appCrashCount+"; mProtectionActionCallback-->"+mProtectionActionCallback);

        // 达到第二级保护次数
        if (appCrashCount >= mProtectionActionInvokePolicy.getSecondLevelActionCrashCount() ||
                javaCount >= mProtectionActionInvokePolicy.getSecondLevelActionCrashCount()) {
            SafeGuardLogUtil.e(TAG, "[CheckClearData] Clear App data ! java count:" + javaCount + ", app count:" + appCrashCount+"; mProtectionActionCallback-->"+mProtectionActionCallback);
            if (mProtectionActionCallback != null) {
                mProtectionActionCallback.performSecondLevelAction(type,throwable);
            }
            // Rewrites the version and channel so the next init's checkVersionAndChannel finds a
            // match and keeps the count written next.
            CrashTimesRecorder.initVersionAndChannel(mCurrentChannel);
            // NOTE: 清除完数据后，设置闪退次数
            CrashTimesRecorder.setJavaCrashTimes(javaCount);

        } else if (appCrashCount >= mProtectionActionInvokePolicy.getFirstLevelActionCrashCount() ||
                javaCount >= mProtectionActionInvokePolicy.getFirstLevelActionCrashCount()) {
            SafeGuardLogUtil.w(TAG, "[CheckClearData] Clear runtime data ! java count:" + javaCount + ", app count:" + appCrashCount);
            if (mProtectionActionCallback != null) {
                mProtectionActionCallback.performFirstLevelAction(type,throwable);
            }
            // NOTE: 在如果是Debug状态下抹除数据，否则不抹除
            if (mIsDebug) {
                // Runtime data is cleared only in debug mode; the callback runs either way.
                SafeGuardUtil.clearRuntimeData();
            }
        } else {
            SafeGuardLogUtil.d(TAG, "[CheckClearData] has fast crash java count:" + javaCount + ", app count:" + appCrashCount);
        }
    }

    /**
     * 开启安全监听
     * */
    private void startBootingProtection() {
        SafeGuardLogUtil.d(TAG, "[startBootingProtection]: strategy ->" + mProtectionStrategy);
        switch (mProtectionStrategy) {
            case STRATEGY_COUNT_DOWN_TIMER:
                startCountDownTimer();
                break;
            case STRATEGY_LAUNCH_SPECIFIC_PAGE:
                // Without main pages no arrival could ever match, so the strategy falls back to
                // the timer and the field is overwritten.
                if (getMainPages() == null || getMainPages().isEmpty()) {
                    SafeGuardLogUtil.e(TAG, "[startBootingProtection] Main Page Class is NULL, use COUNT_DOWN_TIME strategy!");
                    mProtectionStrategy = BootingProtectionStrategy.STRATEGY_COUNT_DOWN_TIMER;
                    startCountDownTimer();
                    break;
                }
                registerSafeGuardActivityLifecycleCallback();
                // Page mode still arms the timer; its firing supplies one of the two arrivals.
                mArriveEventCount = 0;
                startCountDownTimer();
                break;
            default:
                mProtectionStrategy = BootingProtectionStrategy.STRATEGY_COUNT_DOWN_TIMER;
                startCountDownTimer();
                break;
        }
    }


    /**
     * 获取记时适当的时间
     * */
    private long getMaxTime(){
        // For example, booting 20000 and ANR 30000 give 30000 ms.
        return Math.max(mBootingSuccessfulInterval,mFastAnrInterval);
    }

    /**
     * 开启Time记时，记时时间为启动成功间隔与ANR间隔中的较大者
     * */
    private void startCountDownTimer(){
        // Each call cancels the previous Timer and creates a new one with its own thread.
        stopCountDownTimer();
        mCountDownTimer = new Timer();
        TimerTask task =new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own thread, not the caller's.
                timeArrive();
            }
        };
        // 取最大的定时时间
        mCountDownTimer.schedule(task,getMaxTime());
        SafeGuardLogUtil.d(TAG,"startCountDownTimer");
    }

    /**
     * 关闭记时器
     * */
    private void stopCountDownTimer(){
        if(mCountDownTimer!=null) {
            // Cancelling discards the pending task; nulling the field makes repeated stops
            // harmless.
            mCountDownTimer.cancel();
            mCountDownTimer = null;
            SafeGuardLogUtil.i(TAG,"stopCountDownTimer");
        }

    }

    /**
     * 当次数清零，重新开启记时
     *
     * */
    private void restartCountDownTimer(){
        // The arrival count restarts with the timer, so both arrivals must happen again after a
        // restart.
        mArriveEventCount = 0;
        stopCountDownTimer();
        startCountDownTimer();
    }

    /**
     * 到达记时配置的时间，1：time模式标记启动成功，2：页面模式计一次页面到达
     * */
    private void timeArrive(){
        // If updateElapsedTime holds the lock, this firing is dropped; that path arms a new timer
        // anyway, through restart or init.
        if (mTimerReentrantLock.tryLock()) {
            try {
                // The timer is one-shot, so it is stopped and the field cleared before acting.
                stopCountDownTimer();
                if (isTimeStrategy()) {
                    markBootingSuccessful();
                } else {
                    pageArrive();
                }
            } finally {
                mTimerReentrantLock.unlock();
            }
        }else {
            SafeGuardLogUtil.e("--------------mTimerReentrantLock is busy!-------------");
        }

    }

    /**
     * 判断是否为时间模式
     * */
    private boolean isTimeStrategy(){
        return BootingProtectionStrategy.STRATEGY_COUNT_DOWN_TIMER.equals(mProtectionStrategy);
    }

    /**
     * 页面到达
     * 被安全监听器监听，主页到达
     * */
    public void pageArrive(String pageName) {
        // Marks the main page first, so later crash checks use the 1x window.
        if(isMainPage(pageName,getInstance().getMainPages())){
            mMainPageArrived=true;
            pageArrive();
        }
    }

    /**
     * 检查该页面是否为主页
     * */
    private boolean isMainPage(String pageName,List<Class<? extends Activity>> mainPages){
        for (Class<? extends Activity> mainPage : mainPages) {
            // Matches on the fully qualified class name that Class.getName returns, so pageName
            // must use that form.
            if (pageName.equals(mainPage.getName())) {
                return true;
            }
        }
        return false;

    }

    /**
     * 页面到达，到达两次即认为启动成功
     * */
    private synchronized void pageArrive() {
        // synchronized because it is reached from the Timer thread and from pageArrive(String)
        // callers; only the second arrival acts, and later ones change nothing.
        mArriveEventCount++;
        if (2 == mArriveEventCount) {
            mHasPageArrived = true;
            markBootingSuccessful();
        }
    }

    /**
     * 异常到达处理
     * exceptionType---异常类型，传给保护策略回调
     * */
    public void exceptionArrive(int exceptionType,Throwable throwable) {
        // The timer stops first, so a success cannot be marked while the exception is being
        // handled.
        stopCountDownTimer();
        unregisterUncaughtExceptionHandler();
        unregisterSafeGuardActivityLifecycleCallback();
        checkClearApplicationData(exceptionType,throwable);
    }

    /**
     * mark 启动 安全成功
     * 页面已到达时清除闪退次数
     * */
    private void markBootingSuccessful() {
        SafeGuardLogUtil.d(TAG, "[markBootingSuccessful] Booting successful !");
        // Listeners are removed even when no page has arrived, which ends monitoring for this
        // launch.
        unregisterUncaughtExceptionHandler();
        unregisterSafeGuardActivityLifecycleCallback();
        if (!mHasPageArrived) {
            SafeGuardLogUtil.i(TAG,"But no PageArrived! has your Application start backgroud?");
            return;
        }
        // Dropping the callbacks keeps later events from reaching them after a successful boot.
        mCrashCallback = null;
        mProtectionActionCallback = null;
        CrashTimesRecorder.clearCrashTimes();
    }

    /**
     * 保护策略，
     * */
    public enum BootingProtectionStrategy {
        STRATEGY_COUNT_DOWN_TIMER(1),
        STRATEGY_LAUNCH_SPECIFIC_PAGE(2);
        int value;

        BootingProtectionStrategy(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Any value other than 2 maps to the timer strategy.
         */
        public static BootingProtectionStrategy getStrategy(int value) {
            switch (value) {
                case 1:
                    return STRATEGY_COUNT_DOWN_TIMER;
                case 2:
                    return STRATEGY_LAUNCH_SPECIFIC_PAGE;
                default:
                    return STRATEGY_COUNT_DOWN_TIMER;
            }
        }
    }


    private static volatile BootingProtection sInstance;

    private static final Object LOCK = new Object();


    /**
     * 获取上下文
     * */
    public Context getContext() {
        // CrashTimesRecorder relies on this for every storage access.
        return SafeGuardUtil.checkNotNull(mContext, "The context is not initialized");
    }

    /**
     * Builds lines such as "myPid = 1234", "processName = …" and "callName = " plus the cause; the
     * process name line is left out when no running process matches this pid.
     */
    public static String getProcessString(String cause) {
        StringBuilder stringBuilder = new StringBuilder();
        int pid = android.os.Process.myPid();
        stringBuilder.append("myPid = " + pid + "\n");

        ActivityManager activityManager = (ActivityManager) BootingProtection
                .getInstance().getContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessInfos = activityManager
                .getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcessInfos) {
            if (appProcess.pid == pid) {
                stringBuilder.append("processName = " + appProcess.processName + "\n");
                break;
            }
        }
        stringBuilder.append("callName = " + cause);
        return stringBuilder.toString();
    }
}
