package com.calbedor.mainlib.common.view.goldcoin.timer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A count-down that can be paused and resumed. It ticks every interval on the main thread with
 * the time left, then calls onFinish once.
 */
public class AHDownTimer {

    public interface TimeListener {
        void onInterval(long millisUntilFinished);

        void onFinish();
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private long mTotalMillis;
    private long mIntervalMillis = 1000;
    private long mRemainingMillis;
    private long mEndAt;
    private boolean mRunning;
    private boolean mPaused;
    private TimeListener mListener;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (!mRunning) {
                return;
            }
            long left = mEndAt - SystemClock.elapsedRealtime();
            if (left <= 0) {
                mRunning = false;
                mRemainingMillis = 0;
                if (mListener != null) {
                    mListener.onFinish();
                }
                return;
            }
            if (mListener != null) {
                mListener.onInterval(left);
            }
            mHandler.postDelayed(this, Math.min(mIntervalMillis, left));
        }
    };

    /** The length of the count-down, in seconds. */
    public void setTotalTime(long seconds) {
        mTotalMillis = seconds * 1000;
    }

    /** How often onInterval is called, in milliseconds. */
    public void setIntervalTime(long millis) {
        if (millis > 0) {
            mIntervalMillis = millis;
        }
    }

    public void setTimerLiener(TimeListener listener) {
        mListener = listener;
    }

    /** Starts from the full time; a running count-down restarts. */
    public void start() {
        cancel();
        mRemainingMillis = mTotalMillis;
        run();
    }

    public void pause() {
        if (!mRunning) {
            return;
        }
        mRemainingMillis = Math.max(0, mEndAt - SystemClock.elapsedRealtime());
        mRunning = false;
        mPaused = true;
        mHandler.removeCallbacks(mTick);
    }

    public void resume() {
        if (!mPaused) {
            return;
        }
        run();
    }

    /** Stops without calling onFinish. */
    public void cancel() {
        mRunning = false;
        mPaused = false;
        mHandler.removeCallbacks(mTick);
    }

    public boolean getIsPause() {
        return mPaused;
    }

    private void run() {
        mPaused = false;
        mRunning = true;
        mEndAt = SystemClock.elapsedRealtime() + mRemainingMillis;
        mHandler.removeCallbacks(mTick);
        mHandler.post(mTick);
    }
}
