/*
 * Measures how long the main looper spends on each message by acting as its Printer: println runs
 * once before and once after every dispatch, and the time between the two calls is classified as
 * normal, part of a series of slight blocks, or one severe block. The start call records wall and
 * thread times and starts stack sampling, and on older SDKs CPU sampling too. The end call runs
 * isBlock, posts any block report to the HandlerThreadFactory handler and stops sampling. A
 * separate watchdog thread reads mStartTimestamp and mPrintingStarted to spot a dispatch that
 * outlasts the ANR threshold, and stop ends it.
 */
package com.calbedor.ahblock.sampler;

import android.os.Build;
import android.os.Debug;
import android.os.SystemClock;
import android.util.Printer;

import com.calbedor.ahblock.AHBlockInternals;
import com.calbedor.ahblock.factory.HandlerThreadFactory;
import com.calbedor.ahblock.internal.AHBaseBlockContext;
import com.calbedor.ahblock.utils.LogUtil;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 这个类记录主线程的一些卡顿日志
 */
public class LooperMonitor implements Printer {

    /**
     * Sleep period of the watchdog, replaced by the startWatchDog argument. A value of exactly
     * three minutes is reset to 4500 after the first sleep.
     */
    private long mAnrThresholdMillis = 4500L;

    private long mBlockThresholdMillis = 2000L;

    private BlockListener mBlockListener;
    private ANRListener mANRListener;

    private ANRWatchDog mAnrWatchDog;

    /**
     * True between the start and end println calls of one message; the watchdog reads it to tell
     * whether a dispatch is still in progress.
     */
    private AtomicBoolean mPrintingStarted = new AtomicBoolean(false);

    private boolean mIgnoreDebugger;

    /**
     * Once set by isCloseBlock, each later end call returns early, and CPU sampling is neither
     * started nor stopped any more.
     */
    private boolean mCloseBlock;//关闭整体卡顿日志

    //主线程卡顿的起始时间,单位毫秒
    private long mSlightBlockTimestamp;

    /**
     * Slight-block count at which isBlock returns 3. That keeps sampling running into the next
     * message instead of restarting it.
     */
    private int mSlightBlockStartDumpCount;//开始抓取slight的次数
    private int mSlightBlockThreshold = 300;//卡顿阈值时间（t）
    private int mSlightBlockCount = 5;//连续卡顿（n）次则产生一次卡顿报告
    private int mSlightBlockIntervalTime = 2000;//判断相邻两次卡顿的时间间隔
    private int mSlightBlockCurrentCount;//记录当前卡顿的次数
    /**
     * Thread CPU time taken together with mSlightBlockTimestamp, at the end of the first slight
     * block in a series.
     */
    private long mSlightBlockThreadTimestamp;

    private int mCurrentBlockCount;//每次产生卡顿事件的时候加一，看是否小于起始卡顿日志个数
    private int mBlockStartCount;//开始卡顿日志的次数
    private int mBlockEndCount;//结束卡顿日志的次数

    /**
     * Seeded from the context and raised on the handler thread each time the listener reports a
     * saved log; isCloseBlock compares it on the looper thread against mBlockEndCount.
     */
    private volatile int mCurrentSaveBlockCount;

    /**
     * Set by stop; checked by the watchdog loop and by every posted runnable, so no callback runs
     * after stopping.
     */
    private boolean mMonitorStop;

    /**
     * Last result of isBlock: 0 normal, 1 slight series complete, 2 severe, 3 keep sampling.
     */
    private volatile int mCurrentBlockType;

    //某一次消息执行时的起始时间(执行dispatchMessage的时间)
    private volatile long mStartTimestamp;

    private long mStartThreadTimestamp;

    /**
     * Rejects null listeners, loads thresholds and counters from AHBaseBlockContext, and starts
     * the watchdog at once, so the thread is live as soon as the monitor exists.
     */
    public LooperMonitor(ANRListener mANRListener, BlockListener blockListener,
                         long anrTimeoutMillis, long blockThresholdMillis) {
        super();
        if (mANRListener == null) {
            throw new IllegalArgumentException("ANRListener should not be null.");
        }
        if (blockListener == null) {
            throw new IllegalArgumentException("BlockListener should not be null.");
        }
        this.mANRListener = mANRListener;
        this.mBlockListener = blockListener;
        this.mBlockThresholdMillis = blockThresholdMillis;

        this.mIgnoreDebugger = AHBaseBlockContext.get().isIgnoreDebugger();

        this.mSlightBlockThreshold = AHBaseBlockContext.get().provideSlightBlockThreshold();
        this.mSlightBlockCount = AHBaseBlockContext.get().provideSlightBlockCount();
        this.mSlightBlockIntervalTime = AHBaseBlockContext.get().provideSlightBlockIntervalTime();

        this.mBlockStartCount = AHBaseBlockContext.get().provideBlockStartCount();
        this.mBlockEndCount = AHBaseBlockContext.get().provideBlockEndCount();
        this.mCurrentSaveBlockCount = AHBaseBlockContext.get().provideSaveBlockCount();
        this.mSlightBlockStartDumpCount = AHBaseBlockContext.get().provideSlightBlockStartDumpCount();


        startWatchDog(anrTimeoutMillis);
    }

    /**
     * LooperMonitor一定要调用stop方法，否则监控线程会一直运行
     */
    public void stop() {
        mMonitorStop = true;
        stopWatchDog();
    }

    /**
     * Interrupting wakes the watchdog's sleep, which makes its loop break; any error is reported
     * and swallowed.
     */
    private void stopWatchDog() {
        try {
            if (mAnrWatchDog != null) {
                mAnrWatchDog.interrupt();
            }
            mAnrWatchDog = null;
        } catch (Throwable e) {
            AHBaseBlockContext.get().reportAHSystemLog(e);
            e.printStackTrace();
        }
    }

    /**
     * Stops any existing watchdog before starting a new one, so each call leaves this monitor with
     * one watchdog using the given timeout.
     */
    public void startWatchDog(long timeout) {
        mAnrThresholdMillis = timeout;
        stopWatchDog();
        try {
            mAnrWatchDog = new ANRWatchDog();
            mAnrWatchDog.start();
        } catch (Throwable e) {
            AHBaseBlockContext.get().reportAHSystemLog(e);
            e.printStackTrace();
        }
    }

    /**
     * Looper在分发每条消息前后各调用一次println(String)，
     * 这里统计的是某一条消息对应的dispatchMessage方法执行的时间
     *
     * @param x
     */
    @Override
    public void println(String x) {
        // Both the start and end calls are skipped, so mPrintingStarted keeps its value while a
        // debugger is attached.
        if (mIgnoreDebugger && Debug.isDebuggerConnected()) {
            return;
        }
        if (!mPrintingStarted.get()) {//消息开始分发，第一次进入这里
            mStartTimestamp = System.currentTimeMillis();
            mStartThreadTimestamp = SystemClock.currentThreadTimeMillis();
            mPrintingStarted.set(true);
            // After a state-3 result the previous end call left the sampler running, so it is not
            // started again.
            if (mCurrentBlockType != 3) {
                startDump();
            }
        } else {//第二次进入这里（消息分发结束的时候）
            // Once logging is closed, the end call only clears the flag and stops sampling,
            // without classifying the message.
            if (isCloseBlock()) {
                mPrintingStarted.set(false);
                stopDump();
                return;
            }
            final long endTime = System.currentTimeMillis();
            final long endThreadTime = SystemClock.currentThreadTimeMillis();
            mPrintingStarted.set(false);

            // For example, a 2100 ms message with a 2000 ms block threshold yields 2 and reports
            // its own start and end times. A completed slight series yields 1 and reports from the
            // series start instead.
            mCurrentBlockType = isBlock(endTime);
            switch (mCurrentBlockType) {
                case 0:
                    stopDump();
                    break;
                case 1:
                    //主线程执行耗时超过了卡顿时间界定
                    notifyBlockEvent(mSlightBlockTimestamp, mSlightBlockThreadTimestamp, endTime, endThreadTime,
                            1);
                    LogUtil.d("type_block_min");
                    stopDump();
                    break;
                case 2:
                    LogUtil.d("type_block_max");
                    notifyBlockEvent(mStartTimestamp, mStartThreadTimestamp, endTime, endThreadTime,
                            2);
                    stopDump();
                    break;
                default:
                    break;
            }
        }
    }

    private boolean isCloseBlock() {
        // An end count of 0 closes logging on the first end call. With an end count of 10, logging
        // closes once ten reports have been saved; the log and stopDump run only the first time.
        if (mBlockEndCount == 0 || mCurrentSaveBlockCount >= mBlockEndCount) {
            if (!mCloseBlock) {//关闭整体卡顿日志
                LogUtil.d("closeBlock");
                stopDump();
                mCloseBlock = true;
            }
            return true;
        }
        return false;
    }

    /**
     * @param endTime
     * @return //type_normal ，type_block_min ，type_block_max ，type_slight
     */
    private int isBlock(long endTime) {
        // With a 300 ms slight threshold and a count of 5, five 350 ms messages raise the count
        // from 1 to 5 and the fifth returns 1. Any message of at least mBlockThresholdMillis
        // clears the series and returns 2.
        long current = endTime - mStartTimestamp;//某一次消息对应的dispatchMessage方法执行的时间

        // A series is reset before classifying when it has already produced a report, or when its
        // first slight block is older than the interval. The interval is measured from the series
        // start, not between neighbouring blocks.
        if (mSlightBlockCurrentCount >= mSlightBlockCount) {
            LogUtil.d("isBlock clearBlockTime min block count > " + mSlightBlockCount);
            clearBlockTime();
        } else if (mSlightBlockTimestamp != 0 && (System.currentTimeMillis() - mSlightBlockTimestamp > mSlightBlockIntervalTime)) {
            LogUtil.d("isBlock clearBlockTime overtime");
            clearBlockTime();
        }

        if (current >= mBlockThresholdMillis) {
            clearBlockTime();
            LogUtil.d("isBlock max current = " + current);
            return 2;
        } else if (current >= mSlightBlockThreshold) {
            //界定卡顿的时间标准
            if (mSlightBlockTimestamp == 0) {
                mSlightBlockTimestamp = System.currentTimeMillis();
                mSlightBlockThreadTimestamp = SystemClock.currentThreadTimeMillis();
            }

            mSlightBlockCurrentCount++;
            LogUtil.d("isBlock min" + " count " + mSlightBlockCurrentCount + " current = " + current);

            if (mSlightBlockCurrentCount >= mSlightBlockCount) {//比较卡顿的次数
                return 1;
            }
        }

        // This is reached by normal messages too, so once a series hits the start-dump count even
        // short messages return 3 until the series is cleared.
        if (mSlightBlockCurrentCount >= mSlightBlockStartDumpCount) {//大于开始抓取slight的次数
            return 3;
        }

        return 0;
    }

    private void clearBlockTime() {
        mSlightBlockThreadTimestamp = 0;
        mSlightBlockTimestamp = 0;
        mSlightBlockCurrentCount = 0;

        // println overwrites this right after isBlock returns, with isBlock's result.
        mCurrentBlockType = 0;
    }

    private void notifyBlockEvent(final long startTime, final long startThreadTime, final long endTime,
                                  final long endThreadTime, final int blockType) {
        // Skips the first mBlockStartCount events; with a start count of 2, events one and two are
        // filtered and the third is posted. A count of 0 posts every event without touching the
        // counter.
        if (mBlockStartCount == 0 || ++mCurrentBlockCount > mBlockStartCount) {
            //HandlerThreadFactory的Handler运行在异步线程
            HandlerThreadFactory.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (!mMonitorStop) {
                            // The saved count passed is the one current when the runnable runs on
                            // the handler thread, not when the event was detected.
                            boolean isSaved = mBlockListener.onBlockEvent(startTime, endTime, startThreadTime, endThreadTime, mCurrentSaveBlockCount, blockType);
                            if (isSaved) {
                                mCurrentSaveBlockCount++;
                                LogUtil.d("currentSaveBlockCount  = " + mCurrentSaveBlockCount);
                            }
                        }
                    } catch (Throwable e) {
                        AHBaseBlockContext.get().reportAHSystemLog(e);
                        e.printStackTrace();
                    }
                }
            });
        } else {
            LogUtil.d("notifyBlockEvent filter = " + mCurrentBlockCount);
        }
    }

    /**
     * The ANR callback also runs on the handler thread and is dropped once the monitor has
     * stopped.
     */
    private void notifyAnrEvent(final long startTime, final long endTime) {
        HandlerThreadFactory.getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!mMonitorStop) {
                        mANRListener.onAnrEvent(startTime, endTime);
                    }
                } catch (Throwable e) {
                    AHBaseBlockContext.get().reportAHSystemLog(e);
                    e.printStackTrace();
                }
            }
        });
    }

    private void startDump() {//开始采集数据
        if (AHBlockInternals.getInstance().mStackSampler != null) {
            AHBlockInternals.getInstance().mStackSampler.start();
        }
        // CPU sampling is limited to SDKs below N_MR1 and only runs while block logging is open.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1 && mBlockEndCount != 0 && !mCloseBlock && AHBlockInternals.getInstance().mCpuSampler != null) {
            AHBlockInternals.getInstance().mCpuSampler.start();
        }
    }

    private void stopDump() {//停止采集数据
        if (AHBlockInternals.getInstance().mStackSampler != null) {
            AHBlockInternals.getInstance().mStackSampler.stop();
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1 && mBlockEndCount != 0 && !mCloseBlock && AHBlockInternals.getInstance().mCpuSampler != null) {
            AHBlockInternals.getInstance().mCpuSampler.stop();
        }
    }

    public interface BlockListener {

        /**
         * 这个方法只是用户拦截处理分析出的block事件，对应的采样信息由AH自行处理。
         *
         * @param startNs         主线程开始时间戳
         * @param endNs           主线程结束时间戳
         * @param startThreadTime 开始的线程用时
         * @param endThreadTime   结束的线程用时
         * @param blockInfo       当前已保存的卡顿日志个数
         * @return 如果有效卡顿 返回true
         */
        boolean onBlockEvent(long startNs, long endNs, long startThreadTime, long endThreadTime, int blockInfo,
                             int blockType);
    }

    public interface ANRListener {
        void onAnrEvent(long startNs, long endNs);
    }

    /**
     * Polls once per ANR threshold and reports at most one ANR, after which the thread ends.
     */
    private class ANRWatchDog extends Thread {

        public ANRWatchDog() {
            super();
            setName("ahblock_WatchDog");
        }

        @Override
        public void run() {
            while (!isInterrupted() && !mMonitorStop) {
                // If the timestamp is unchanged after the sleep while a dispatch is in progress,
                // the same message has been running at least the whole sleep period.
                long lastTick = mStartTimestamp;
                try {
                    Thread.sleep(mAnrThresholdMillis);
                } catch (InterruptedException e) {
                    break;
                }
                if (mAnrThresholdMillis == 3 * 60 * 1000) {
                    mAnrThresholdMillis = 4500L;
                }
                LogUtil.e("mAnrThresholdMillis mStartTimestamp == lastTick-->" + mAnrThresholdMillis + " " + (mStartTimestamp == lastTick));
                if (mPrintingStarted.get() && mStartTimestamp == lastTick) {
                    // With the debugger attached the event is skipped and watching continues.
                    if (mIgnoreDebugger && Debug.isDebuggerConnected()) {
                        LogUtil.e("isDebuggerConnected");
                        continue;
                    }
                    LogUtil.e("ANR-WatchDog");
                    stopDump();
                    try {
                        notifyAnrEvent(mStartTimestamp, System.currentTimeMillis());
                    } catch (Throwable e) {
                        AHBaseBlockContext.get().reportAHSystemLog(e);
                        e.printStackTrace();
                    }
                    // After one ANR report the thread ends; startWatchDog must be called again to
                    // keep watching.
                    break;
                }
            }
        }
    }
}
