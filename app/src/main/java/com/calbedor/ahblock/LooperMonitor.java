/*
 * Measures how long each unit of work on a looper takes by treating alternating println calls as
 * its start and end. Each duration is classed as normal, one long block, or a run of short blocks,
 * and blocks are reported through BlockListener. A separate ANRWatchDog thread reads the same
 * start timestamp and in-progress flag, and reports an ANR through ANRListener when one unit stays
 * in progress past the ANR threshold. Both listeners run inside runnables posted to the handler
 * from HandlerThreadFactory. stop() makes the watchdog exit and makes pending runnables skip their
 * listeners, and block reporting ends for good once the saved-block count reaches the configured
 * maximum.
 */
package com.calbedor.ahblock;

import android.os.Debug;
import android.os.SystemClock;
import android.util.Printer;

import com.calbedor.ahblock.factory.HandlerThreadFactory;
import com.calbedor.ahblock.internal.AHBaseBlockContext;
import com.calbedor.ahblock.utils.LogUtil;

import java.util.concurrent.atomic.AtomicBoolean;

class LooperMonitor implements Printer {
    private ANRListener mANRListener;
    private BlockListener mBlockListener;
    private long mBlockThresholdMillis = 2000L;
    private long mAnrThresholdMillis = 4500L;
    /**
     * True between a start call and its matching end call of println; the watchdog reads it to
     * tell whether a unit is still running.
     */
    private AtomicBoolean mPrintingStarted = new AtomicBoolean(false);
    /**
     * Wall-clock start of the current unit; volatile because the watchdog thread compares it with
     * its own snapshot to detect that no new unit began.
     */
    private volatile long mStartTimestamp;
    private long mStartThreadTimestamp;
    private boolean mIgnoreDebugger;
    /**
     * Last result of isBlock: 0 normal, 1 slight-block run, 2 long block, 3 slight blocks still
     * accumulating, during which the next start skips startDump.
     */
    private volatile int mCurrentBlockType;
    private boolean mMonitorStop;

    private int mSlightBlockThreshold = 300;                  //小量阻塞Threshold
    private int mSlightBlockCount = 5;                       //小量Block触发次数
    private int mSlightBlockIntervalTime = 2 * 1000;          //小量Block统计的间隔时间
    private int mSlightBlockStartDumpCount;               //小量Block开始Dump的阀值
    private int mSlightBlockCurrentCount = 0;
    /**
     * Wall-clock end of the first slight block in the current window; 0 means no window is open.
     */
    private long mSlightBlockTimestamp;
    private long mSlightBlockThreadTimestamp;
    private ANRWatchDog mAnrWatchDog;

    private int mBlockStartCount = 0;               //Block首条数丢弃数
    /**
     * Counts block events seen by notifyBlockEvent, only while mBlockStartCount is nonzero, so the
     * first ones can be dropped.
     */
    private int mCurrentBlockCount;
    private int mBlockEndCount;                     //Block最大上传次数
    private volatile int mCurrentSaveBlockCount;    //当期已上传Block数
    private boolean mCloseBlock;                    //已达最大上传次数，终止Block上传与采样

    /**
     * Both listeners are required. The ANR threshold comes from anrInterval through startWatchDog,
     * while the slight-block and count limits come from AHBaseBlockContext and replace the field
     * defaults.
     */
    public LooperMonitor(ANRListener anrListener, BlockListener blockListener, long anrInterval, long blockInterval) {
        if (anrListener == null) {
            throw new IllegalArgumentException("ANRListener should not be null.");
        }
        if (blockListener == null) {
            throw new IllegalArgumentException("BlockListener should not be null.");
        }

        this.mANRListener = anrListener;
        this.mBlockListener = blockListener;

        this.mBlockThresholdMillis = blockInterval;

        this.mIgnoreDebugger = AHBaseBlockContext.get().isIgnoreDebugger();

        mSlightBlockThreshold = AHBaseBlockContext.get().provideSlightBlockThreshold();
        mSlightBlockCount = AHBaseBlockContext.get().provideSlightBlockCount();
        mSlightBlockIntervalTime = AHBaseBlockContext.get().provideSlightBlockIntervalTime();
        mBlockStartCount = AHBaseBlockContext.get().provideBlockStartCount();
        mBlockEndCount = AHBaseBlockContext.get().provideBlockEndCount();
        mCurrentSaveBlockCount = AHBaseBlockContext.get().provideSaveBlockCount();
        mSlightBlockStartDumpCount = AHBaseBlockContext.get().provideSlightBlockStartDumpCount();

        // Starting the watchdog last means it runs with the listeners and thresholds already set.
        startWatchDog(anrInterval);
    }

    /**
     * The flag makes a watchdog that is between checks leave its loop, and makes runnables already
     * posted skip their listeners.
     */
    public void stop() {
        mMonitorStop = true;
        stopWatchDog();
    }

    private void stopWatchDog() {
        try {
            if (null != mAnrWatchDog) {
                mAnrWatchDog.interrupt();
            }
            mAnrWatchDog = null;
        } catch (Throwable e) {
            AHBaseBlockContext.get().reportAHSystemLog(e);
            e.printStackTrace();
        }
    }

    /**
     * Replaces any running watchdog. The threshold is stored before the new thread starts, so its
     * first sleep uses it.
     */
    public void startWatchDog(long time) {
        mAnrThresholdMillis = time;
        stopWatchDog();
        try {
            mAnrWatchDog = new ANRWatchDog();
            mAnrWatchDog.start();
        } catch (Throwable e) {
            AHBaseBlockContext.get().reportAHSystemLog(e);
            e.printStackTrace();
        }
    }

    @Override
    public void println(String s) {
        // Skipped calls do not flip mPrintingStarted, so start and end pairing is not tracked
        // while a debugger is attached.
        if (mIgnoreDebugger && Debug.isDebuggerConnected()) {
            return;
        }
        //开始行为
        if (!mPrintingStarted.get()) {
            mStartTimestamp = System.currentTimeMillis();
            //开始时端点的时间
            mStartThreadTimestamp = SystemClock.currentThreadTimeMillis();
            mPrintingStarted.set(true);
            //3: 小量Block持续Dump中
            if (mCurrentBlockType != 3) {
                startDump();
            }
        } else {
            // Once reporting is closed, each end call only resets the flag, so no further
            // classification or events happen.
            if (isCloseBlock()) {
                //停止行为
                mPrintingStarted.set(false);
                stopDump();
                return;
            }
            final long endTime = System.currentTimeMillis();

            //结束时端点的时间
            final long endThreadTime = SystemClock.currentThreadTimeMillis();

            //实现小量Block数据，单独监听
            mCurrentBlockType = isBlock(endTime);
            // Case 1 reports from the first slight block in the window rather than from this unit,
            // so the event spans the whole run; case 3 leaves the dump running.
            switch (mCurrentBlockType) {
                case 0: //正常
                    stopDump();
                    break;

                case 2: //大量Block
                    notifyBlockEvent(mStartTimestamp, mStartThreadTimestamp, endTime, endThreadTime, 2);
                    LogUtil.d("type_block_max");
                    stopDump();
                    break;

                case 1: //小量Block
                    notifyBlockEvent(mSlightBlockTimestamp, mSlightBlockThreadTimestamp, endTime, endThreadTime, 1);
                    LogUtil.d("type_block_min");
                    stopDump();
                    break;

                case 3: //小量Block持续Dump
                    break;

                default:
                    break;
            }
            mPrintingStarted.set(false);
        }
    }

    /**
     * Reporting stays open only when a maximum is set and fewer blocks than that were saved, so a
     * maximum of 0 closes it at the first end call. With a maximum of 10, the end call after the
     * listener accepts the tenth block returns true, and it stays closed because the saved count
     * only grows. mCloseBlock makes the log and stopDump happen once.
     */
    private boolean isCloseBlock() {
        if (mBlockEndCount != 0 && mCurrentSaveBlockCount < mBlockEndCount) {
            return false;
        }
        if (!mCloseBlock) {
            LogUtil.d("closeBlock");
            stopDump();//关闭后也需要停止抓取
            mCloseBlock = true;
        }
        return true;
    }

    /**
     * Works on the unit's elapsed wall-clock time. First the slight-block window is reset if it
     * already produced a type 1 or opened more than mSlightBlockIntervalTime ago. Example with
     * threshold 300, count 5, interval 2000: five 350 ms units within 2 s give 0 or 3 four times
     * and 1 on the fifth, and the next call resets the count.
     */
    private int isBlock(long endTime) {
        long currentTime = endTime - mStartTimestamp;
        int type = 0;

        if (mSlightBlockCurrentCount >= mSlightBlockCount) {
            LogUtil.d("isBlock clearBlockTime min block count > " + mSlightBlockCount);
            clearBlockTime();
        } else if(mSlightBlockTimestamp != 0L){
            final long currentTimestamp = System.currentTimeMillis();
            if (currentTimestamp - mSlightBlockTimestamp > mSlightBlockIntervalTime) {
                LogUtil.d("isBlock clearBlockTime overtime");
                clearBlockTime();
            }
        }

        if (currentTime >= mBlockThresholdMillis) {
            type = 2;
            clearBlockTime();
            LogUtil.d("isBlock max current = " + currentTime);
        } else if (currentTime >= mSlightBlockThreshold) {
            if (mSlightBlockTimestamp == 0L) {
                mSlightBlockTimestamp = System.currentTimeMillis();
                //开始时端点的时间
                mSlightBlockThreadTimestamp = SystemClock.currentThreadTimeMillis();
            }
            mSlightBlockCurrentCount++;
            LogUtil.d("isBlock min count " + mSlightBlockCurrentCount + " current = " + currentTime);
            if(mSlightBlockCurrentCount >= mSlightBlockCount) {
                type = 1;
            }
        }
        // Type 3 only replaces a normal result, so a run that reached mSlightBlockStartDumpCount
        // keeps sampling; with that count at 0, every normal unit yields 3.
        if ((type == 0) && mSlightBlockCurrentCount >= mSlightBlockStartDumpCount) {
            type = 3;
        }
        return type;
    }

    /**
     * Also resets mCurrentBlockType, though println overwrites it with the result of isBlock right
     * after.
     */
    private void clearBlockTime() {
        mSlightBlockThreadTimestamp = 0L;
        mSlightBlockTimestamp = 0L;
        mSlightBlockCurrentCount = 0;
        mCurrentBlockType = 0;
    }

    private void startDump() {

    }

    private void stopDump() {

    }

    /**
     * With mBlockStartCount at N > 0, the first N events are dropped; with 2, only the third and
     * later events are posted. The saved count is passed to the listener as it stands and
     * incremented only when the listener returns true, and isCloseBlock compares that count with
     * the maximum.
     */
    private void notifyBlockEvent(final long startTime, final long startThreadTime, final long endTime, final long endThreadTime, final int type) {
        if (mBlockStartCount != 0) {
            mCurrentBlockCount++;
            if (mCurrentBlockCount <= mBlockStartCount) {
                LogUtil.i("notifyBlockEvent filter = " + mCurrentBlockCount + " <= " + mBlockStartCount);
                return;
            }
        }

        HandlerThreadFactory.getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!mMonitorStop) {
                        if (mBlockListener.onBlockEvent(
                                startTime,
                                endTime,
                                startThreadTime,
                                endThreadTime,
                                mCurrentSaveBlockCount,
                                type)) {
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
    }

    /**
     * Posting makes the listener run on the handler thread instead of the watchdog thread; nothing
     * is reported if the monitor was stopped before the runnable executes.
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

    /**
     * Runs as a named background thread that shares mStartTimestamp, mPrintingStarted and
     * mAnrThresholdMillis with the monitor.
     */
    private class ANRWatchDog extends Thread {

        public ANRWatchDog() {
            setName("ahblock_WatchDog");
        }

        @Override
        public void run() {
            // Records mStartTimestamp, sleeps for the threshold and reports an ANR if a message is
            // still being dispatched and no new one started in between; after one report the
            // thread ends, so each watchdog reports at most once.
            while (!isInterrupted() && !mMonitorStop) {
                long startTime = mStartTimestamp;

                try {
                    sleep(mAnrThresholdMillis);
                } catch (InterruptedException e) {
                    return;
                }
                // A threshold of exactly 30000 ms covers only the first wait; from the second
                // cycle on, the watchdog sleeps 4500 ms.
                if (mAnrThresholdMillis == 30 * 1000L) {
                    mAnrThresholdMillis = 4500L;
                }
                if (AHBaseBlockContext.get().isDebug() && mStartTimestamp == startTime) {
                    LogUtil.e("mAnrThresholdMillis mStartTimestamp == lastTick-->" + mAnrThresholdMillis + " " + (mStartTimestamp == startTime));
                }

                // A changed timestamp means a new unit started during the sleep, and a cleared
                // flag means none is running, so neither case counts as an ANR.
                if (mStartTimestamp != startTime || !mPrintingStarted.get()) {
                    continue;
                }
                final boolean isDebuggerConnected = mIgnoreDebugger && Debug.isDebuggerConnected();
                if (isDebuggerConnected) {
                    LogUtil.e("isDebuggerConnected");
                    continue;
                }
                LogUtil.e("ANR-LooperMonitor");
                stopDump();
                try {
                    // The span runs from the start of the stuck unit to now; further ANR detection
                    // needs startWatchDog to be called again.
                    notifyAnrEvent(mStartTimestamp, System.currentTimeMillis());
                } catch (Throwable throwable) {
                    AHBaseBlockContext.get().reportAHSystemLog(throwable);
                    throwable.printStackTrace();
                }
                return;
            }
        }
    }

    public interface ANRListener {
        void onAnrEvent(long startTime, long endTime);
    }

    /**
     * Returning true marks the block as saved, and only then does the saved count advance toward
     * the maximum.
     */
    public interface BlockListener {
        boolean onBlockEvent(long blockStartTime, long blockEndTime, long beginThreadTime, long endThreadTime, int currentSaveBlockCount, int type);
    }
}
