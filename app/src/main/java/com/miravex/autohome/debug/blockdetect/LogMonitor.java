package com.miravex.autohome.debug.blockdetect;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

/**
 * Logs the main thread's stack when it has drawn no frame for BLOCK_TIME ms: each frame restarts
 * the wait, so the log is written only while the main thread is blocked.
 */
public class LogMonitor {
    private static final String TAG = "BlockDetect";
    private static final long BLOCK_TIME = 1000;
    private static final LogMonitor INSTANCE = new LogMonitor();

    private final Handler mHandler;
    private final Runnable mLogRunnable = new Runnable() {
        @Override
        public void run() {
            StringBuilder sb = new StringBuilder();
            for (StackTraceElement element : Looper.getMainLooper().getThread().getStackTrace()) {
                sb.append(element.toString()).append('\n');
            }
            Log.e(TAG, sb.toString());
        }
    };

    private LogMonitor() {
        HandlerThread thread = new HandlerThread("log");
        thread.start();
        mHandler = new Handler(thread.getLooper());
    }

    public static LogMonitor getInstance() {
        return INSTANCE;
    }

    public void startMonitor() {
        mHandler.removeCallbacks(mLogRunnable);
        mHandler.postDelayed(mLogRunnable, BLOCK_TIME);
    }

    public void stopMonitor() {
        mHandler.removeCallbacks(mLogRunnable);
    }
}
