package com.calbedor.crash;

import android.util.Log;

/**
 * The crash handler AHCrashIntercept installs: it logs each uncaught exception and hands it on to
 * the handler that was in place before.
 */
final class AHUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "AHCrashIntercept";
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    void register() {
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    void unregister() {
        if (Thread.getDefaultUncaughtExceptionHandler() == this) {
            Thread.setDefaultUncaughtExceptionHandler(mDefaultHandler);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.e(TAG, "uncaught exception in " + thread.getName(), throwable);
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, throwable);
        }
    }
}
