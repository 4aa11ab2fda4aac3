/*
 * Runs a processor callback on a java.util.Timer, either once after a delay or repeatedly after a
 * delay at a fixed period, and stops it on demand. Each start creates a new daemon Timer and
 * TimerTask held in fields, which stopTimer cancels and clears. The callback runs on the Timer's
 * background thread, not on the caller's.
 */
package com.pingan.anydoor.library.hfutils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 定时器封装
 *
 */
public class HFTimerUtils {

    private long mDelayMs;
    private long mPeriodMs;
    private Timer mTimer;
    private TimerTask mTimerTask;
    private HFTimerProcessor mProcessor;

    /**
     * lengthMs is the period, used only by startTimerPeriod. A null processor makes every tick do
     * nothing.
     */
    public HFTimerUtils(long delayMs, long lengthMs, HFTimerProcessor processor) {
        mProcessor = processor;
        mDelayMs = delayMs;
        mPeriodMs = lengthMs;
    }

    /**
     * 开始定时器,单次回调
     */
    public void startTimerOnce() {
        // Passing true makes the timer thread a daemon, so it does not keep the JVM alive.
        mTimer = new Timer(true);
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                if (mProcessor != null) {
                    mProcessor.process();
                }
            }
        };

        mTimer.schedule(mTimerTask, mDelayMs);
    }

    /**
     * 开始定时器,周期性回调
     */
    public void startTimerPeriod() {
        mTimer = new Timer(true);
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                if (mProcessor != null) {
                    mProcessor.process();
                }
            }
        };

        // schedule uses fixed-delay timing, so each run is planned from the actual start of the
        // previous one and a late run shifts the later ones. A period of zero or less makes
        // schedule throw IllegalArgumentException.
        mTimer.schedule(mTimerTask, mDelayMs, mPeriodMs);
    }

    /**
     * 停止定时器
     */
    public void stopTimer() {
        if (mTimer != null) {
            // Timer.cancel does not interrupt a task that is already running; that run finishes
            // first.
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }
}
