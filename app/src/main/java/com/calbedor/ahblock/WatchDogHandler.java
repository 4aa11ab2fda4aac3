/*
 * Detects main-thread stalls. A background "ANR_watchdog" thread posts a tick to the front of the
 * main looper's queue once a second, then counts how many seconds pass without the main thread
 * running those ticks. checkBlock turns the gap between the watchdog's count and the main thread's
 * count into one of two outcomes: a block report when the gap reaches the block or pre-ANR
 * threshold, or an ANR check when it reaches the ANR threshold or the last tick is too old. The
 * two threads share counters through volatile fields and a lock on this object, and listener
 * callbacks run on a separate handler thread.
 */
package com.calbedor.ahblock;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.calbedor.ahblock.internal.AHBaseBlockContext;
import com.calbedor.ahblock.utils.LogUtil;

class WatchDogHandler {
    /**
     * Number of ticks the main thread has run since the last reset; the watchdog compares it
     * against mTickCnt.
     */
    private volatile int mTick = 0;
    /**
     * Number of ticks posted to the main thread; mSendCnt minus mTick is how many are still
     * queued.
     */
    private volatile int mSendCnt = 0;
    /**
     * Seconds counted by the watchdog thread, one per loop pass.
     */
    private volatile int mTickCnt = 0;
    /**
     * Last gap of mTickCnt minus mTick, roughly how many seconds the main thread is behind;
     * enterAnr reads it on the next pass.
     */
    private volatile int mTickDiff;
    private Thread mThread;
    private volatile boolean mStop;
    private volatile boolean mHasAnr;

    /**
     * Wall-clock time of the last tick the main thread ran; 0 until the first one runs.
     */
    private volatile long mTickTime;
    /**
     * Wall-clock time of the watchdog's previous check, used to tell whether the watchdog itself
     * was delayed.
     */
    private volatile long mThreadTime;
    /**
     * Tick time of the last stall passed to the ANR listener, used to catch repeats of the same
     * stall.
     */
    private long mAnrTickTime;

    private static final String TAG = "WatchDogHandler";
    private LooperMonitor.ANRListener mANRListener;
    private LooperMonitor.BlockListener mBlockListener;
    /**
     * Built when the object is created, so AHBaseBlockContext must already provide a context at
     * that point.
     */
    private Handler mMainHandler = new Handler(AHBaseBlockContext.get().provideContext().getMainLooper());

    /**
     * While true, checkBlock skips block and ANR decisions; it is set once an ANR goes to the
     * listener, and cleared by setTraceAnr(false) or when the main thread recovers.
     */
    private volatile boolean mIsTraceAnr;

    private static final int TICK_INIT_VALUE = 0;
    private static final int CODE_ANR_BUT_COSTTIME_ERROR = 138652;
    private static final int CODE_ANR_REPEAT = 138653;
    private static final int CODE_COSTTIME_ERROR = 138654;
    static final int CODE_BLOCK_BUTAPPBACKGROUND = 138660;
    static final int CODE_ANR_BUTAPPBACKGROUND = 138661;

    private boolean mBeginDumpIsBackground;
    private Handler mThreadHandler;
    /**
     * One tick period in milliseconds; all thresholds count in these periods.
     */
    private static final int DELAY_TIME = 1000;

    /**
     * Thresholds in tick periods, with defaults of 2, 4 and 5 seconds.
     */
    private int mBlockThreshold = 2;
    private int mPreAnrThreshold = 4;
    private int mAnrThreshold = 5;

    private String mExtraInfo = "";
    /**
     * Stack from the last reported ANR, compared so that a still-stuck main thread with the same
     * stack is not reported again.
     */
    private String mLastStack = "";

    /**
     * Both listeners are required. Times are in milliseconds and become whole ticks by integer
     * division, so 2500, 4000 and 5000 give 2, 4 and 5. The defaults stay unless blockTime is at
     * least one second and blockTime ≤ preAnrTime < anrTime.
     */
    public void init(final LooperMonitor.ANRListener anrListener, final LooperMonitor.BlockListener blockListener, long blockTime, long preAnrTime, long anrTime){
        if(null == anrListener){
            throw new IllegalArgumentException("ANRListener should not be null.");
        }

        if(null == blockListener){
            throw new IllegalArgumentException("BlockListener should not be null.");
        }

        mANRListener = anrListener;
        mBlockListener = blockListener;

        if(DELAY_TIME <= blockTime && blockTime <= preAnrTime && preAnrTime < anrTime){
            mBlockThreshold = (int) (blockTime / DELAY_TIME);
            mPreAnrThreshold = (int) (preAnrTime / DELAY_TIME);
            mAnrThreshold = (int) (anrTime / DELAY_TIME);

            LogUtil.i(String.format(TAG + ".init(), mBlockThreshold(%d), mPreAnrThreshold(%d), mAnrThreshold(%d)", mBlockThreshold, mPreAnrThreshold, mAnrThreshold));
        }
    }

    /**
     * Only acts while an ANR is in effect; otherwise it logs and returns. Setting mStop ends the
     * loop even when the interrupt lands in the loop's sleep, which clears the interrupt flag.
     * When the main thread later runs a queued tick while mHasAnr is still set, that tick sees
     * mThread null and calls start(0).
     */
    public void stop() {
        if (!mHasAnr) {
            LogUtil.w("wan't stopWatchDogHandler; but mHasAnr(false)；"+" continue Stop.");
            return;
        }

        LogUtil.e("stopWatchDogHandler");
        mStop = true;
        Thread thread = mThread;
        if (null != thread) {
            thread.interrupt();
        }
    }

    /**
     * Turning tracing off lets checkBlock resume block and ANR decisions on its next pass.
     */
    public void setTraceAnr(boolean isTraceAnr) {
        this.mIsTraceAnr = isTraceAnr;
        if (getBlockContext().isDebug()) {
            LogUtil.i("isTraceAnr:" + isTraceAnr);
            if (!isTraceAnr) {
                LogUtil.w("TraceAnr End; so re-CheckBlock...");
            }
        }
    }

    /**
     * Does nothing while a watchdog thread exists. waitTime delays the first tick, and an
     * interrupt during that wait ends the thread. The handler thread for listener callbacks is
     * created after the watchdog thread starts.
     */
    public void start(final long waitTime) {
        if (null != mThread) {
            return;
        }

        mStop = false;
        mTickDiff = TICK_INIT_VALUE;
        mIsTraceAnr = false;
        mHasAnr = false;

        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                if(waitTime > 0){
                    if (getBlockContext().isDebug()) {
                        LogUtil.i(TAG + ".start(), wait:" + waitTime);
                    }

                    try {
                        Thread.sleep(waitTime);
                    } catch (InterruptedException e) {
                        return;
                    }
                }

                while (!mThread.isInterrupted() && !mStop) {
                    if (null == mMainHandler) {
                        Log.e(TAG, "handler is null");
                        return;
                    }

                    // Normally one tick is posted per pass. Once enterAnr confirms an ANR, a tick
                    // is posted only when mTickCnt is a multiple of mAnrThreshold. With threshold
                    // 5 that means counts 10, 15, 20, so the stuck main queue gets one tick per
                    // five seconds instead of one per second.
                    if (!enterAnr() || mTickCnt % mAnrThreshold == 0) {
                        // tick dispatch
                        synchronized (WatchDogHandler.this) {
                            ++mSendCnt;
                        }
                        // Posting to the front means the tick runs as soon as the main thread
                        // finishes its current message, ahead of anything else already queued.
                        mMainHandler.postAtFrontOfQueue(new Runnable() {

                            @Override
                            public void run() {
                                // The first tick run after an ANR marks recovery: the flags are
                                // cleared and the counters are rebased around the ticks still
                                // queued.
                                if (mHasAnr) {
                                    // 中断Anr
                                    mHasAnr = false;
                                    mIsTraceAnr = false;

                                    synchronized (WatchDogHandler.this) {
                                        // mSendCnt - mTick - 1 is how many ticks are still queued
                                        // behind this one. For example, mSendCnt 8 and mTick 2
                                        // give mTickCnt 5, mTick 0 and mSendCnt 6. The mTick++
                                        // below then makes mTick 1, so the queued-tick count stays
                                        // at 5.
                                        mTickCnt = Math.max(TICK_INIT_VALUE, mSendCnt - mTick - 1);
                                        mTick = 0;
                                        mSendCnt = mTickCnt + 1;
                                    }

                                    if (getBlockContext().isDebug()) {
                                        LogUtil.w(TAG + " retrive from Anr, mTickDiff:" + mTickDiff + ", tickCnt:" + mTickCnt);
                                    }

                                    mTickDiff = TICK_INIT_VALUE;

                                    // mThread is null only after the loop has exited, as after
                                    // stop(), so the watchdog is restarted here from the main
                                    // thread.
                                    if (null == mThread) {// 如果被中断掉的话
                                        LogUtil.i(TAG + "====>reStart WatchDog......");
                                        start(0);
                                    }
                                }

                                mTick++;
                                mTickTime = System.currentTimeMillis();
                                if (getBlockContext().isDebug()) {
                                    LogUtil.v(TAG + " postAtFrontOfQueue(): update mTick:" + mTick + "; mSendCnt:" + mSendCnt + "; tickTime:" + mTickTime);
                                }
                            }
                        });
                    }
                    try {
                        // An interrupt here is only logged; the pass still counts its second.
                        Thread.sleep(DELAY_TIME);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Counting after the sleep adds one second to the watchdog's side before
                    // checkBlock compares it with mTick.
                    synchronized (WatchDogHandler.this) {
                        mTickCnt++;
                    }
                    checkBlock(mTickCnt);
                }

                // Clearing mThread lets start run again and lets the recovery tick see that the
                // watchdog has stopped.
                mThread = null;
                LogUtil.w(TAG + ".exit...");
            }
        });
        mThread.setName("ANR_watchdog");
        mThread.start();

        initThreadHandler();

        LogUtil.i(TAG + ".init... waitTime：" + waitTime);
    }

    /**
     * True only when three conditions hold: an ANR is in effect, the last gap is at least
     * mAnrThreshold, and the last tick is at least (mAnrThreshold + 1) seconds old, e.g. 6000 ms
     * with threshold 5.
     */
    private boolean enterAnr() {
        if (!mHasAnr) {
            return false;
        }

        if (mTickDiff < mAnrThreshold) {
            if (getBlockContext().isDebug()) {
                LogUtil.w(TAG + String.format(" enterAnr(): error mTickDiff(%d) < mAnrThreshold(%d)", mTickDiff, mAnrThreshold));
            }
            return false;
        }

        long timeCost = System.currentTimeMillis() - mTickTime;
        if (timeCost < (mAnrThreshold + 1) * DELAY_TIME) {
            if (getBlockContext().isDebug()) {
                LogUtil.w(TAG + String.format(" enterAnr(): error timeCost(%d) < mAnrThreshold(%d)", timeCost, mAnrThreshold));
            }
            return false;
        }

        if (getBlockContext().isDebug()) {
            LogUtil.i(TAG + String.format(" enterAnr(): mTickDiff(%d), mTickTime(%d), timeCost(%d)", mTickDiff, mTickTime, timeCost));
        }

        return true;
    }

    /**
     * Called once per watchdog pass with the updated count. The gap it stores in mTickDiff drives
     * both this pass's decision and enterAnr on the next pass.
     */
    private void checkBlock(int tickCnt) {
        long currentTime = System.currentTimeMillis();
        // No tick has run yet, so there is nothing to measure; only the check time is stored.
        if (0L == mTickTime) {
            mThreadTime = currentTime;
            return;
        }

        long timeCost = currentTime - mTickTime;
        mTickDiff = tickCnt - mTick;
        if (getBlockContext().isDebug()) {
            LogUtil.v(TAG + " checkBlock(): mTick:" + mTick + "; tickCnt:" + tickCnt + "; diff:" + mTickDiff + "; timeCost:" + timeCost);
        }

        if (mTickDiff < 0) {
            // tick counter ran behind the main thread ticks; resync it
            mTickCnt = mTick;
        } else if (mTickDiff > 0) {
            // Any positive gap starts a dump of main-thread state, and the app's background state
            // at that moment is kept for onBlock's log; a gap of zero stops the dump.
            mBeginDumpIsBackground = AHBaseBlockContext.get().isAppBackground();
            if (getBlockContext().isDebug()) {
                LogUtil.d(TAG + " mTick:" + mTick + "; tickCnt:" + tickCnt + "; diff:" + mTickDiff + "; timeCost:" + timeCost + "; tickTime:" + mTickTime + "; get isAppBackground:" + mBeginDumpIsBackground);
            }

            startDump();
        } else {
            stopDump();
        }

        // While an ANR is being traced, no further block or ANR decision is made.
        if (mIsTraceAnr) {
            mThreadTime = currentTime;
            return;
        }

        // The block branch takes a gap below the ANR threshold whose last tick is newer than
        // (mAnrThreshold + 1) seconds; anything else goes to checkAnr. With the defaults, a gap of
        // 3 at 3500 ms stays here, while a gap of 5, or a tick 6000 ms old, goes to checkAnr.
        if (mTickDiff < mAnrThreshold
                && timeCost < (mAnrThreshold + 1) * DELAY_TIME) {
            if (mTickDiff >= mBlockThreshold) {
                if (getBlockContext().isDebug()) {
                    LogUtil.i(TAG + " Block-watchdog:" + mTickDiff + "; timeCost:" + timeCost);
                }
                // A gap whose elapsed time does not back it up, below (mBlockThreshold + 1) * 1000
                // - 200 ms, is logged as a mismatch. With threshold 2 that is under 2800 ms. It
                // returns before mThreadTime is updated.
                if (timeCost < (mBlockThreshold + 1) * DELAY_TIME - 200) {
                    getBlockContext().reportAHSystemLog(
                            138651,
                            String.format("onBlock, but mTickDiff dismatch timeCost(%d, %d)", mTickDiff, timeCost));
                    return;
                }

                uploadBlock(mTickDiff, mTickTime, currentTime);
            }
        } else {
            if (getBlockContext().isDebug()) {
                LogUtil.i(TAG + " ANR-watchdog:" + mTickDiff + "; mSendDiff:" + (mSendCnt - mTick) + "; timeCost:" + timeCost + "; threadCost:" + (currentTime - mThreadTime));
            }
            checkAnr(mTickDiff, mTickTime, currentTime);
        }
        mThreadTime = currentTime;
    }

    private void uploadBlock(int diff, long tickTime, long currentTime) {
        // Only gaps exactly equal to the block or pre-ANR threshold report, so with the defaults
        // one stall gives events at gaps 2 and 4, not one per second; type 2 marks these.
        if (diff == mBlockThreshold || diff == mPreAnrThreshold) {
            onBlock(diff, tickTime, currentTime, mThreadTime, currentTime, 2);
        }
    }

    /**
     * The block listener is called on the handler thread, not on the watchdog thread.
     */
    private void onBlock(final int diff, final long tickTime, final long currentTime, final long threadTimeStart, final long threadTimeEnd, final int blockType) {
        if (getBlockContext().isDebug()) {
            LogUtil.w(TAG + " onBlock,mBeginDumpIsBackground:" + mBeginDumpIsBackground + "; And current: " + AHBaseBlockContext.get().isAppBackground());
        }

        // Whole seconds since the last tick. Values below the block threshold, or 200 and above,
        // go to the system log with the extra info instead of the listener.
        long blockTick = (currentTime - tickTime) / DELAY_TIME;
        if (blockTick >= mBlockThreshold && blockTick < 200) {// implausibly long blocks are reported as errors instead
            if (mBlockListener != null) {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        mBlockListener.onBlockEvent(tickTime, currentTime, threadTimeStart, threadTimeEnd, diff, blockType);
                    }
                });
            }
        } else {
            addDebugInfo(diff, tickTime, currentTime, "timeCost error");
            getBlockContext().reportAHSystemLog(CODE_COSTTIME_ERROR, getExtraInfo());
        }
    }

    private void checkAnr(int diff, long tickTime, long currentTime) {
        AHTraceFileHelper.getInstance().timeCheckTrace();

        if (mHasAnr) {
            // While an ANR is in effect, only gaps that are multiples of 1.5 times the threshold
            // go on. The remainder is taken in floating point, so with threshold 5 only gaps 15,
            // 30 and so on pass.
            if (0 != (diff % (mAnrThreshold * 1.5))) {
                return;
            }
        }

        // With no tick still queued, a stall whose last tick falls under 30 seconds after the
        // previous ANR's tick time is logged as a repeat and not reported.
        if (mAnrTickTime > 0 && mSendCnt == mTick) {
            long anrDiff = tickTime - mAnrTickTime;

            // a new ANR shortly after the previous one without any tick progress counts as a repeat
            if (anrDiff < 30000) {
                String logTip = String.format(" the Second Anr Error:  mAnrTickTime(%d), tickTime(%d), anrDiff(%d)", mAnrTickTime, tickTime, anrDiff);
                if (getBlockContext().isDebug()) {
                    LogUtil.w(logTip);
                }
                addDebugInfo(diff, tickTime, currentTime, logTip);

                getBlockContext().reportAHSystemLog(CODE_ANR_REPEAT, "Anr Repeat error: " + getExtraInfo());
                return;
            }
        }

        String stack = getCurrentMainStack();

        // An ANR already in effect is reported again only when the main thread's stack has
        // changed.
        if (mHasAnr) {
            if (hasSameTrace(stack)) {
                LogUtil.w(TAG + " HasAnr, but hasSameTrace...");
                return;
            }

            LogUtil.i(TAG + " HasAnr, but has Different Trace...");
        }

        mHasAnr = true;
        mLastStack = stack;


        addDebugInfo(diff, tickTime, currentTime, stack);

        onAnr(diff, tickTime, currentTime, stack);
    }

    /**
     * Collects only in debug mode; otherwise mExtraInfo keeps what it held, initially empty, and
     * the system-log reports carry that value.
     */
    private void addDebugInfo(int diff, long tickTime, long currentTime, String stack) {
        if (!getBlockContext().isDebug()) {
            return;
        }

        int sendDiff = mSendCnt - mTick;
        long threadCost = currentTime - mThreadTime;
        setExtraInfo(diff,
                String.format(", sendDiff(%d), mSendCnt(%d), mTick(%d), mTickCnt(%d), cost(%d), threadCost(%d), message(%s)", sendDiff, mSendCnt, mTick, mTickCnt, currentTime - tickTime, threadCost, stack));
    }

    public void setExtraInfo(int diff, String info) {
        mExtraInfo = "tickDiff:" + diff + info;
    }

    public String getExtraInfo() {
        return mExtraInfo;
    }

    /**
     * Drops the dump's first line, up to and including the first CRLF; a null dump or one without
     * CRLF gives an empty string.
     */
    private String getCurrentMainStack() {
        String dumpStack = AHBlockInternals.getInstance().getMainThreadStack(mTickTime, System.currentTimeMillis());
        if (null == dumpStack) {
            return "";
        }

        int end = dumpStack.indexOf("\r\n");
        if (end < 0) {
            LogUtil.e("parse MainStack failed!");
            return "";
        }

        return dumpStack.substring(end + 2);
    }

    /**
     * Plain string equality, so two empty stacks from failed dumps count as the same trace.
     */
    private boolean hasSameTrace(String out) {
        if (mLastStack == null) {
            return false;
        }

        if (mLastStack.equals(out)) {
            return true;
        }

        return false;
    }

    /**
     * Three cases never reach the ANR listener. A stall shorter than mAnrThreshold seconds is
     * logged as an error. A tick time already reported as an ANR goes to the block listener as
     * type 4. A watchdog delay of more than mAnrThreshold - 2 seconds since its last check, e.g.
     * over 3 s with threshold 5, goes through onBlock as type 4.
     */
    private void onAnr(final int diff, final long tickTime, final long currentTime, String stack) {
        if (getBlockContext().isDebug()) {
            LogUtil.w(String.format("onAnr, mAnrTickTime(%d), tickTime(%d), currentTime(%d)", mAnrTickTime, tickTime, currentTime));
        }

        if (mANRListener != null) {
            long costTime = currentTime - tickTime;
            if (costTime < mAnrThreshold * DELAY_TIME) {
                getBlockContext().reportAHSystemLog(CODE_ANR_BUT_COSTTIME_ERROR, String.format("onAnr, but costTime error(%d, %d), (%d < %d)", currentTime, tickTime, costTime, mAnrThreshold * DELAY_TIME));
                return;
            }

            if (tickTime == mAnrTickTime) {
                LogUtil.w("onAnr, but sameAnrTickTime:" + tickTime + ", so reportToBlock!");
                if (mBlockListener != null) {
                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            mBlockListener.onBlockEvent(tickTime, currentTime, 0, 1, diff, 4);
                        }
                    });
                }
                return;
            }

            long threadCost = (currentTime - mThreadTime) / 1000;
            if (mAnrThreshold - 2 < threadCost) {
                if (getBlockContext().isDebug()) {
                    LogUtil.w("onAnr, but threadCost:" + threadCost + " too large[may all Threads dump?]! so reportToBlock!");
                }
                onBlock(diff, tickTime, currentTime, mThreadTime, currentTime, 4);
                return;
            }

            // Tracing starts here, pausing checkBlock's decisions until setTraceAnr(false) or the
            // main thread recovers.
            mIsTraceAnr = true;
            mAnrTickTime = tickTime;

            getHandler().post(new Runnable() {
                @Override public void run() {
                    mANRListener.onAnrEvent(tickTime, currentTime);
                }
            });
        }
    }

    private AHBaseBlockContext getBlockContext() {
        return AHBaseBlockContext.get();
    }

    private void startDump() {
        AHBlockInternals.getInstance().startDump();
    }

    private void stopDump() {
        AHBlockInternals.getInstance().stopDump();
    }

    /**
     * Created once and kept for the object's life; block and ANR listener calls are posted to its
     * looper.
     */
    private void initThreadHandler() {
        if (mThreadHandler == null) {
            HandlerThread threadHandler = new HandlerThread("WatchDogHandler-thread");
            threadHandler.start();
            mThreadHandler = new Handler(threadHandler.getLooper());
        }
    }

    private Handler getHandler() {
        return mThreadHandler;
    }
}
