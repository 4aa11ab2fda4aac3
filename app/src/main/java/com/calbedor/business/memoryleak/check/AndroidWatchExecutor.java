package com.calbedor.business.memoryleak.check;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * Runs the checks on a background thread some time after the main thread goes idle, retrying
 * with a growing delay.
 */
public final class AndroidWatchExecutor implements WatchExecutor {

    private static final String THREAD_NAME = "AHLeakCanary-Watcher";
    private final Handler mainHandler;
    private final Handler backgroundHandler;
    private final long initialDelayMillis;
    private final long maxBackoffFactor;

    public AndroidWatchExecutor(long initialDelayMillis) {
        mainHandler = new Handler(Looper.getMainLooper());
        HandlerThread handlerThread = new HandlerThread(THREAD_NAME);
        handlerThread.start();
        backgroundHandler = new Handler(handlerThread.getLooper());
        this.initialDelayMillis = initialDelayMillis;
        maxBackoffFactor = Long.MAX_VALUE / initialDelayMillis;
    }

    @Override
    public void execute(final Retryable retryable) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                postToBackgroundWithDelay(retryable, 0);
            }
        });
    }

    @Override
    public void threadPostDelayed(Runnable runnable, long delayMillis) {
        backgroundHandler.postDelayed(runnable, delayMillis);
    }

    private void postToBackgroundWithDelay(final Retryable retryable, final int failedAttempts) {
        long exponentialBackoffFactor = (long) Math.min(Math.pow(2, failedAttempts), maxBackoffFactor);
        long delayMillis = initialDelayMillis * exponentialBackoffFactor;
        backgroundHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (retryable.run() == Retryable.Result.RETRY) {
                    postToBackgroundWithDelay(retryable, failedAttempts + 1);
                }
            }
        }, delayMillis);
    }
}
