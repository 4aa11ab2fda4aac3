/*
 * Central dispatcher of the log upload pipeline, built once on first getInstance. Its own thread
 * takes numbered ArgPack work items from a notify queue and, by type, inserts logs, deletes or
 * marks database rows, or refills queues. Incoming logs pass through logInsertHandle, which stores
 * some in the database and puts sendable ones on the real-time queue. A scheduled task every 10
 * seconds loads waiting timed rows into the reliable queue, and failed rows are pulled into the
 * retry queue per host. ReportTask threads of three kinds are started here, and checkThreadsAlive
 * replaces listed ones that have stopped.
 */
package com.miravex.autohome.ahlogreportsystem.core;

import android.os.Handler;
import android.os.Looper;

import com.miravex.autohome.ahlogreportsystem.AHLogReportSystem;
import com.miravex.autohome.ahlogreportsystem.bean.DataBean;
import com.miravex.autohome.ahlogreportsystem.bean.InsertQueueBean;
import com.miravex.autohome.ahlogreportsystem.constant.SQLConstant;
import com.miravex.autohome.ahlogreportsystem.task.ReportTask;
import com.miravex.autohome.ahlogreportsystem.utils.ArgPack;
import com.miravex.autohome.ahlogreportsystem.utils.DataBaseHelper;
import com.miravex.autohome.ahlogreportsystem.utils.NetUtils;
import com.miravex.autohome.ahlogreportsystem.utils.PrintUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Extends Thread so the instance itself runs the dispatch loop in run(). As an Observer, update()
 * only enqueues the pack it is given, so callers hand work over without waiting for it.
 */
public class DataControlCenter extends Thread implements Observer {

    /**
     * Used both as the minimum gap between retry scans of one host and as the sleep in
     * timerErrorRetry, in milliseconds.
     */
    private static final long RETRY_INTERVAL_TIME = 10000;
    /**
     * Static and set once in the constructor; the queue-filling methods treat 0 as not yet
     * initialised and return early.
     */
    private static long initUpdateTime;
    Handler mHandler;
    /**
     * Thread currently running run(); it stays null until the loop first starts, which makes
     * checkThreadsAlive return at once.
     */
    private Thread mCurrentThread;
    /**
     * Unbounded work queue; each ArgPack carries a type code from 225 to 229 and a payload that
     * run() casts by type.
     */
    private MemoryCacheQueue<ArgPack> mNotifyTaskQueue;

    /**
     * For this queue and the retry queue, the comparator constructor yields a priority queue where
     * 100 is only the initial capacity. The 100-item cap is therefore kept by the size checks
     * before each fill, not by the queue itself.
     */
    private MemoryCacheQueue<DataBean> mInfallibleQueue;
    private MemoryCacheQueue<DataBean> mRealTimeQueue;
    private MemoryCacheQueue<DataBean> mErrorRetryQueue;
    private CopyOnWriteArrayList<Thread> mInfallibleThreadList;
    private CopyOnWriteArrayList<Thread> mRealTimeThreadList;
    private CopyOnWriteArrayList<Thread> mErrorRetryThreadList;
    private MemoryCacheQueue<InsertQueueBean> mSqlInsertQueue;
    private ScheduledThreadPoolExecutor mScheduledExecutor;
    private long initTime;
    /**
     * These hold the return of the latest select call, used for logging and, for retries, to
     * decide whether to re-arm the timer.
     */
    private int mInfallibleQueueSize = 0;
    private int mErrorRetryQueueSize = 0;
    private int mCpuNum;

    /**
     * Last retry scan time per host; it is only touched inside the synchronized
     * doErrorRetryQueueAddErrorElements.
     */
    private Map<String, Long> mLastUpdateTime = new HashMap<>();

    //初始化
    private DataControlCenter() {
        mHandler = new Handler(Looper.getMainLooper());
        // Single worker thread; tasks rejected by the executor are silently dropped by
        // DiscardPolicy instead of throwing.
        mScheduledExecutor = new ScheduledThreadPoolExecutor(1, new ThreadPoolExecutor.DiscardPolicy());

        PrintUtil.i("日志系统启动");
        initTime = System.currentTimeMillis();
        mNotifyTaskQueue = new MemoryCacheQueue<>();
        // Orders by time descending, so the head is the newest entry; equal times keep no set
        // order.
        mInfallibleQueue = new MemoryCacheQueue<>(100, new Comparator<DataBean>() {//可靠 最多100条
            @Override
            public int compare(DataBean lhs, DataBean rhs) {
                return Long.compare(rhs.getTime(), lhs.getTime());//降序
            }
        });
        // Bounded LinkedBlockingQueue: once 2000 items are held, offer returns false, and
        // logAddRealQueue also checks the size first.
        mRealTimeQueue = new MemoryCacheQueue<>(2000);//不可靠
        mErrorRetryQueue = new MemoryCacheQueue<>(100, new Comparator<DataBean>() {//重传队列 最多100条
            @Override
            public int compare(DataBean lhs, DataBean rhs) {
                return Long.compare(rhs.getTime(), lhs.getTime());//降序
            }
        });
        mSqlInsertQueue = new MemoryCacheQueue<>();//SQL操作队列

        //主循环线程
        setName("notification-Thread");
        setPriority(Thread.MIN_PRIORITY);
        // Starts the dispatch loop on this object's run(); the notify queue and the data queues
        // are created above so the loop finds them ready.
        start();
        //清空状态，需要等启动延迟时间过后再进行
        if (!delyInitRunnable(new Runnable() {
            @Override
            public void run() {
                DataControlCenter.this.doErrorRetryQueueAddInitElements();
            }
        })) {
            doErrorRetryQueueAddInitElements();
        }

        //启动上传日志线程
        mInfallibleThreadList = new CopyOnWriteArrayList<>();
        mRealTimeThreadList = new CopyOnWriteArrayList<>();
        mErrorRetryThreadList = new CopyOnWriteArrayList<>();
        // Exactly one real-time upload task is started; the loop bound of 1 sets that count.
        for (int i = 0; i < 1; ++i) {
            ReportTask reportRealTask = new ReportTask(this, ReportTask.TaskType.REALTIME);
            new Thread(reportRealTask).start();
        }

        // Set after the loop thread is already running, so packs handled before this point see 0
        // and are skipped by the fill methods.
        initUpdateTime = System.currentTimeMillis();

        // The first run comes after 10 seconds, and the task then re-schedules itself. Runs are
        // therefore 10 seconds apart, measured from the end of the previous run, and never overlap
        // on the single worker.
        mScheduledExecutor.schedule(new Runnable() {
            @Override
            public void run() {
                //检测上传日志线程是否存在
                //若没有，启动1个
                if (mInfallibleThreadList.size() == 0) {
                    for (int i = 0; i < 1; ++i) {
                        ReportTask infallibleTask = new ReportTask(DataControlCenter.this, ReportTask.TaskType.INFALLIBLE);
                        new Thread(infallibleTask).start();
                    }
                }
                if (mErrorRetryThreadList.size() == 0) {
                    for (int i = 0; i < 1; ++i) {
                        ReportTask errorTask = new ReportTask(DataControlCenter.this, ReportTask.TaskType.ERRORRETRY);
                        new Thread(errorTask).start();
                    }
                }
                PrintUtil.i("定时线程 开始检索定时上报日志");
                DataControlCenter.this.doInfallibleQueueAddAWaitElements();//定时执行定时上报任务
                mScheduledExecutor.schedule(this, 10, TimeUnit.SECONDS);//10秒后，
            }
        }, 10, TimeUnit.SECONDS);//延迟10秒后再开始执行
    }

    public void addInfallibleThread(Thread infallibleThread) {
        mInfallibleThreadList.add(infallibleThread);
    }

    public void addRealTimeThread(Thread realThread) {
        mRealTimeThreadList.add(realThread);
    }

    public void addErrorRetryThread(Thread errorThread) {
        mErrorRetryThreadList.add(errorThread);
    }

    /**
     * 按需启动线程：已停止的上传线程由新线程替换
     */
    public synchronized void checkThreadsAlive() {
        if (mCurrentThread == null) {
            return;
        }

        // A dead loop thread is replaced by a new Thread running this same object's run(), so the
        // queues and their contents carry over.
        if (!mCurrentThread.isAlive()) {
            mCurrentThread = new Thread(this, getName());
            mCurrentThread.start();
        }

        //定时重传线程
        for (Thread thread : mInfallibleThreadList) {
            if (!thread.isAlive()) {
                mInfallibleThreadList.remove(thread);
                ReportTask infallibleTask = new ReportTask(DataControlCenter.this, ReportTask.TaskType.INFALLIBLE);
                new Thread(infallibleTask).start();
            }
        }

        //实时上报线程
        for (Thread thread : mRealTimeThreadList) {
            if (!thread.isAlive()) {
                mRealTimeThreadList.remove(thread);
                ReportTask realTimeTask = new ReportTask(DataControlCenter.this, ReportTask.TaskType.REALTIME);
                new Thread(realTimeTask).start();
            }
        }

        //失败重传线程
        for (Thread thread : mErrorRetryThreadList) {
            if (!thread.isAlive()) {
                mErrorRetryThreadList.remove(thread);
                ReportTask errorRetryTask = new ReportTask(DataControlCenter.this, ReportTask.TaskType.ERRORRETRY);
                new Thread(errorRetryTask).start();
            }
        }
    }

    @Override
    public void run() {
        // Recorded so that checkThreadsAlive can tell whether the loop is still alive.
        mCurrentThread = Thread.currentThread();
        while (true) {
            // take() blocks until a pack arrives. MemoryCacheQueue returns null only when that
            // wait fails, and the loop then simply waits again.
            ArgPack argPack = mNotifyTaskQueue.deQueue();

            if (argPack == null) {
                continue;
            }

            final Object obj = argPack.obj;
            // Type codes: 225 fills the reliable queue, 226 deletes an uploaded row, 227 handles a
            // failed row, 228 stores a new log and 229 loads a host's failed rows. Any other code
            // is ignored.
            switch (argPack.type) {
                case 225://定时处理可靠队列
                    doInfallibleQueueAddAWaitElements();
                    break;
                case 226: //上传成功：清理数据库
                    // The payload for 226 and 227 is the row id as a Long.
                    Long deleteId = (Long) obj;
                    PrintUtil.w("上传成功：清理数据库: " + deleteId);
                    DataBaseHelper.getInstance().delete(deleteId);
                    break;
                case 227://上传失败：更新数据库状态-进入重传态
                    Long updateId = (Long) obj;
                    PrintUtil.w("上传失败：更新数据库状态-进入重传态: " + updateId);
                    //获取不重试上报开关值，true为不重试上报到服务器
                    boolean isDisableReTry = AHLogReportSystem.getInstance().isTempDisableRetryReport();
                    // With retry allowed, the row is marked ERROR so a later 229 scan can pick it
                    // up. With retry turned off, it is deleted instead.
                    if (!isDisableReTry) {//false 重试将数据上传到服务器
                        DataBaseHelper.getInstance().update(updateId, SQLConstant.ERROR);
                    } else {
                        DataBaseHelper.getInstance().delete(updateId);
                    }
                    break;
                case 228://插入数据库
                    InsertQueueBean insertBean = (InsertQueueBean) obj;
                    logInsertHandle(insertBean);
                    break;
                case 229://从数据库中检索上传失败的数据，进入重传队列中
                    final String host = (String) obj;
                    // While the start-up delay is still running, the scan is posted to the main
                    // looper and the loop moves on to the next pack. Because the method is
                    // synchronized, the two threads cannot fill the queue at the same time.
                    if (delyInitRunnable(new Runnable() {
                        @Override
                        public void run() {
                            doErrorRetryQueueAddErrorElements(host);
                        }
                    })) {
                        continue;
                    }
                    doErrorRetryQueueAddErrorElements(host);
                    break;
            }
        }
    }

    private boolean delyInitRunnable(Runnable runnable) {
        // Time elapsed since construction. Example: a 30000 ms delay with 12000 ms elapsed gives
        // 18000 > 0, so the runnable is posted 18000 ms later and true is returned. With retry
        // disabled, or with 35000 ms elapsed, it returns false and the caller runs the work
        // itself.
        long interv = System.currentTimeMillis() - initTime;
        boolean isDisableReTry = AHLogReportSystem.getInstance().isTempDisableRetryReport();
        if (!isDisableReTry && AHLogReportSystem.getInstance().getStartRetryingReportDelayTime() - interv > 0) {
            mHandler.postDelayed(runnable, AHLogReportSystem.getInstance().getStartRetryingReportDelayTime() - interv);
            return true;
        }
        return false;
    }

    //定时执行定时上报任务
    private synchronized void doInfallibleQueueAddAWaitElements() {
        PrintUtil.d("doInfallibleQueueAddAWaitElements: 处理可靠队列");
        if (mInfallibleQueue.size() != 0) {
            PrintUtil.i("定时线程 可靠队列个数：" + mInfallibleQueue.size());
        } else {
            PrintUtil.i("定时线程 可靠队列为空");
        }
        // A full queue has no free slots, so the database is not queried.
        if (mInfallibleQueue.size() == 100) {
            PrintUtil.i("定时线程 可靠队列已满");
            return;
        }
        if (initUpdateTime == 0) {
            PrintUtil.i("定时线程 日志系统尚未初始化");
            return;
        }

        long currentTime = System.currentTimeMillis();

        // Configured timed-report URLs are filled first, in list order, each call asked for at
        // most the free slots. For example, with 40 already queued, the next call may add up to
        // 60.
        List<String> urlList = AHLogReportSystem.getInstance().getAlarmBatchConfigUrls();
        if (urlList == null) {
            urlList = new ArrayList<>();
        }
        for (String url : urlList) {
            if (mInfallibleQueue.size() == 100) {//可靠队列数量为100
                PrintUtil.i("定时线程 可靠队列已满");
                break;
            }

            mInfallibleQueueSize = DataBaseHelper.getInstance().selectByUrl(mInfallibleQueue, 100 - mInfallibleQueue.size(), url, SQLConstant.AWAIT);
        }

        // Any slots still free are then filled through select with an empty host string and the
        // AWAIT state.
        if (mInfallibleQueue.size() < 100) {
            mInfallibleQueueSize = DataBaseHelper.getInstance().select(mInfallibleQueue, 100 - mInfallibleQueue.size(), "", SQLConstant.AWAIT);
        }

        PrintUtil.i("定时线程 检索定时上报日志完毕 --从数据库中读取AWAIT-日志个数：" + mInfallibleQueueSize);

        // Restarts any stopped upload threads once new work has been queued.
        checkThreadsAlive();
    }

    //从数据库中检索指定host的重传日志，进入重传队列中
    private synchronized void doErrorRetryQueueAddErrorElements(final String host) {
        // With retry disabled, failed rows are deleted in case 227, so there is nothing to load.
        boolean isDisableReTry = AHLogReportSystem.getInstance().isTempDisableRetryReport();
        if (isDisableReTry) {
            return;
        }
        if (mErrorRetryQueue.size() != 0) {
            PrintUtil.i("重传队列个数：" + mErrorRetryQueue.size());
        } else {
            PrintUtil.i("重传队列为空");
        }
        if (mErrorRetryQueue.size() == 100) {
            PrintUtil.i("重传队列已满");
            return;
        }
        if (initUpdateTime == 0) {
            PrintUtil.i("日志系统尚未初始化");
            return;
        }

        //每个重传队列的url，至少间隔10秒才开始处理重传
        final long now = System.currentTimeMillis();
        // A host with no entry counts from time 0, so its first scan always passes. Example: a
        // last scan at 100000 and now at 108000 gives 8000 <= 10000, so the scan is skipped.
        final long lastTime = now - (mLastUpdateTime.get(host) != null ? mLastUpdateTime.get(host) : 0);
        if (lastTime <= RETRY_INTERVAL_TIME) {
            PrintUtil.i("重试间隔时间小于10秒 " + host);
            return;
        }
        // Stamped before querying, so an empty query still blocks another scan of this host for
        // the next 10 seconds.
        mLastUpdateTime.put(host, now);

        // Fills up to the free slots with this host's ERROR rows.
        mErrorRetryQueueSize = DataBaseHelper.getInstance().select(mErrorRetryQueue, 100 - mErrorRetryQueue.size(), host, SQLConstant.ERROR);
        PrintUtil.i("检索重传上报日志完毕, 从数据库中获取上传失败的数据，进入重传队列中:" + mErrorRetryQueueSize + " @ " + host);

        //开始尝试重传
        checkThreadsAlive();

        // A full queue, or a query that returned all 100 requested rows, arms a delayed rescan of
        // the host.
        if (mErrorRetryQueue.size() == 100 || mErrorRetryQueueSize == 100) {
            timerErrorRetry(host);
        }

    }

    //失败重传队列定时重传
    private void timerErrorRetry(final String host) {
        PrintUtil.d("[重传队列满，定时10秒后，再重传]timerErrorRetry:" + host);

        // A separate thread keeps the 10-second wait off the dispatch loop. After waking, it posts
        // a 229 pack for the host through update, so the normal checks in
        // doErrorRetryQueueAddErrorElements apply again.
        final Thread timerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(RETRY_INTERVAL_TIME);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // When offline, no rescan is queued, and this host waits for another 229 pack.
                if (!NetUtils.isNetAvailable(AHLogReportSystem.mContext)) {
                    PrintUtil.w("断网, 停止 timerErrorRetry");
                    return;
                }
                PrintUtil.d("timerErrorRetry:" + host);
                DataControlCenter.this.update(null, new ArgPack(null, host, 229));
            }
        });
        timerThread.start();
    }

    //启动程序：从数据库中检索重传日志，进入重传队列中
    private synchronized void doErrorRetryQueueAddInitElements() {
        // Runs once at start-up, either directly from the constructor or via the main looper after
        // the configured delay.
        boolean isDisableReTry = AHLogReportSystem.getInstance().isTempDisableRetryReport();
        if (isDisableReTry) {
            return;
        }

        List<String> urlList = AHLogReportSystem.getInstance().getRetryBatchConfigUrls();
        if (urlList == null) {
            urlList = new ArrayList<>();
        }

        for (String url : urlList) {
            boolean isAllowSetError = AHLogReportSystem.getInstance().isReliableReportNextToErrorQueue();
            // When enabled, startUpResetState is called for each retry URL with AWAIT and with
            // SENDING, each paired with ERROR. This happens before the full check, so it runs for
            // every URL reached before the break.
            if (isAllowSetError) {
                DataBaseHelper.getInstance().startUpResetState(url, SQLConstant.AWAIT, SQLConstant.ERROR);
                DataBaseHelper.getInstance().startUpResetState(url, SQLConstant.SENDING, SQLConstant.ERROR);
            }
            if (mErrorRetryQueue.size() == 100) {
                PrintUtil.i("重传队列已满");
                break;
            }
            mErrorRetryQueueSize = DataBaseHelper.getInstance().selectByUrl(mErrorRetryQueue, 100 - mErrorRetryQueue.size(), url, SQLConstant.ERROR);
        }

        // Any slots still free are then filled through select with a single-space host and the
        // SENDING state.
        if (mErrorRetryQueue.size() < 100) {
            mErrorRetryQueueSize = DataBaseHelper.getInstance().select(mErrorRetryQueue, 100 - mErrorRetryQueue.size(), " ", SQLConstant.SENDING);
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // Observer callback. The cast requires data to be an ArgPack, and the observable argument
        // is ignored, which is why timerErrorRetry passes null.
        mNotifyTaskQueue.enQueue((ArgPack) data);
    }

    /**
     * Holder idiom: the JVM builds the instance, and with it every thread the constructor starts,
     * on the first call and exactly once.
     */
    public static DataControlCenter getInstance() {
        return DataControlCenterHolder.sDataControlCenter;
    }

    public static void init() {
    }

    public static long getInitUpdateTime() {
        return initUpdateTime;
    }

    public MemoryCacheQueue<DataBean> getInfallibleQueue() {
        return mInfallibleQueue;
    }

    public MemoryCacheQueue<DataBean> getRealTimeQueue() {
        return mRealTimeQueue;
    }

    public MemoryCacheQueue<DataBean> getErrorRetryQueue() {
        return mErrorRetryQueue;
    }

    private MemoryCacheQueue<InsertQueueBean> getSqlInsertQueue() {
        return mSqlInsertQueue;
    }

    // 本地存储处理函数
    public void logInsertHandle(InsertQueueBean bean) {
        String url = bean.getUrl();
        String reportData = bean.getLog();
        int type = bean.getType();
        int isReliable = bean.getReliable();
        //数据库超过50M，不再存库，直接进入实时队列
        boolean isOverLimitOfDBSize = DataBaseHelper.getInstance().isDBSizeExceedLimit();
        if (isOverLimitOfDBSize) {
            PrintUtil.i("超过数据库大小限制50M，进行实时队列发送");
            logAddRealQueue(url, reportData, type, isReliable, SQLConstant.SHORT_STRING);
            return;
        }

        // Reliable real-time or default logs are stored as SENDING first, and the new row id
        // travels with the in-memory entry.
        if (isReliable == SQLConstant.RELIABLE_REPORT && (type == SQLConstant.REPORT_TYPE_REAL_TIME || type == SQLConstant.REPORT_TYPE_DEFAULT)) {//实时-可靠
            long id = DataBaseHelper.getInstance().insert(url, reportData, type, isReliable, SQLConstant.SENDING);
            logAddRealQueue(id, url, reportData, type, isReliable, SQLConstant.SHORT_STRING);
        } else if (isReliable == SQLConstant.UNRELIABLE_REPORT && (type == SQLConstant.REPORT_TYPE_REAL_TIME || type == SQLConstant.REPORT_TYPE_DEFAULT)) {// 实时-不可靠
            logAddRealQueue(url, reportData, type, isReliable, SQLConstant.SHORT_STRING);
        } else if (isReliable == SQLConstant.RELIABLE_REPORT && type == SQLConstant.REPORT_TYPE_ALARM_TIME) {//定时
            DataBaseHelper.getInstance().insert(url, reportData, type, isReliable, SQLConstant.AWAIT);
            PrintUtil.i("添加定时上报日志 " + url);
        } else {//其他情况：存库并进入实时队列
            long id = DataBaseHelper.getInstance().insert(url, reportData, type, isReliable, SQLConstant.SENDING);
            logAddRealQueue(id, url, reportData, type, isReliable, SQLConstant.SHORT_STRING);
        }
    }

    /**
     * Variant for entries without a database row; 0 is used as the row id.
     */
    private static void logAddRealQueue(String url, Object reportData, int type, int isReliable, int isLongString) {
        logAddRealQueue(0, url, reportData, type, isReliable, isLongString);
    }

    // 添加日志到实时队列
    private static void logAddRealQueue(long location, String url, Object reportData, int type, int isReliable, int isLongString) {
        MemoryCacheQueue<DataBean> realTimeQueue = getInstance().getRealTimeQueue();
        // Entries past 2000 are dropped without notice, even when a row was already written for
        // them.
        if (realTimeQueue.size() >= 2000) {
            return;
        }
        PrintUtil.i("添加实时上报日志 " + url);
        DataBean dataBean = new DataBean();
        dataBean.setSqlId(location);
        dataBean.setUrl(url);
        dataBean.setLogData(reportData);
        dataBean.setLogReportType(type);
        dataBean.setIsReliable(isReliable);
        dataBean.setIsLongData(isLongString);//设置日志是否为短字符串
        // Enqueue time; the reliable and retry queues order their entries by this same field.
        dataBean.setTime(System.currentTimeMillis());

        realTimeQueue.enQueue(dataBean);
    }

    /**
     * Hands the log to the dispatch thread as a 228 pack, so all inserts run in arrival order on
     * that one thread.
     */
    public void logDataAddInsertQueue(InsertQueueBean insertQueueBean) {
        ArgPack insertQueue = new ArgPack(null, insertQueueBean, 228);
        DataControlCenter.getInstance().mNotifyTaskQueue.enQueue(insertQueue);
    }

    public static class DataControlCenterHolder {
        /**
         * Constructed on first access of this holder; the constructor starts the loop, upload and
         * scheduled threads.
         */
        private static DataControlCenter sDataControlCenter = new DataControlCenter();
    }
}
