package com.calbedor.mainlib.common.view.goldcoin;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * Schedule a countdown until a time in the future, with
 * regular notifications on intervals along the way.
 * 倒计时实现类
 */

public abstract class MyCountDownTimer {

    /**
     * Elapsed realtime when the countdown should stop.
     */
    private long mStopTimeInFuture;
    private long millisUntilFinished = 0;
    private boolean isPause = false;

    /**
     * @param millisInFuture    The number of millis in the future from the call
     *                          to {@link #start()} until the countdown is done and
     *                          {@link #onFinish()}
     *                          is called.
     * @param countDownInterval The interval along the way to receive
     *                          {@link #onTick(long)} callbacks.
     */
    public MyCountDownTimer(long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countDownInterval;
    }

    /**
     * Cancel the countdown.
     */
    public final void cancel() {
        mHandler.removeMessages(MSG);
    }

    /**
     * pause the countdown.
     */
    public final void pause() {
        cancel();
        // Set after cancel(), so a message already being handled can still tick once before the
        // flag takes effect.
        isPause = true;
    }

    /**
     * Start the countdown.
     */
    public synchronized final MyCountDownTimer start() {
        // A duration of zero or less calls onFinish() at once, on the caller's thread, and
        // schedules no message.
        if (mMillisInFuture <= 0) {
            onFinish();
            return this;
        }
        mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
        if (isPause) {
            if (millisUntilFinished > 0) {
                mStopTimeInFuture = SystemClock.elapsedRealtime() + millisUntilFinished;
            }
            isPause = false;
        }
        mHandler.sendMessage(mHandler.obtainMessage(MSG));
        return this;
    }

    /**
     * Callback fired on regular interval.
     *
     * @param millisUntilFinished The amount of time until finished.
     */
    public abstract void onTick(long millisUntilFinished);

    /**
     * Callback fired when the time is up.
     */
    public abstract void onFinish();

    private static final int MSG = 1;
    private final long mMillisInFuture;
    private final long mCountdownInterval;

    // handles counting down
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // Locks the same monitor as start(), so a tick never reads mStopTimeInFuture while
            // start() is rewriting it.
            synchronized (MyCountDownTimer.this) {
                final long millisLeft = mStopTimeInFuture
                        - SystemClock.elapsedRealtime();

                if (millisLeft <= 0) {
                    onFinish();
                    // Reset only after onFinish() returns, so onFinish() still sees the last
                    // ticked value.
                    millisUntilFinished = 0;
                    // no matter the time of notification,
                    // intervals are absolute
                } else if (millisLeft < mCountdownInterval) {
                    // no tick, just delay until done
                    sendMessageDelayed(obtainMessage(MSG), millisLeft);

                } else {
                    // Sampled before onTick() so the time onTick() spends is taken off the next
                    // delay. With a 1000 ms interval, a 300 ms onTick gives a 700 ms delay. A 2300
                    // ms onTick gives -1300, then -300, then 700 ms.
                    long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);
                    // Kept as the last ticked remaining time, which start() reads after a pause.
                    millisUntilFinished = millisLeft;
                    // take into account user's onTick taking time to execute
                    long delay = lastTickStart + mCountdownInterval
                            - SystemClock.elapsedRealtime();

                    // special case: user's onTick took more than interval to
                    // complete, skip to next interval
                    while (delay < 0)
                        delay += mCountdownInterval;

                    sendMessageDelayed(obtainMessage(MSG), delay);
                }
            }
        }
    };
}
