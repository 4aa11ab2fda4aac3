package com.calbedor.safeguard.core;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Catches the app's uncaught exceptions, tells the callback what crashed where, then hands the
 * exception on to the handler that was there before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private final Context mContext;
    private final Thread.UncaughtExceptionHandler mDefaultHandler;
    private CrashCallback mCallback;

    private CrashHandler(Context context, Thread.UncaughtExceptionHandler defaultHandler) {
        mContext = context;
        mDefaultHandler = defaultHandler;
    }

    public static CrashHandler newInstance(Context context, Thread.UncaughtExceptionHandler defaultHandler) {
        return new CrashHandler(context, defaultHandler);
    }

    public CrashHandler setCallback(CrashCallback callback) {
        mCallback = callback;
        return this;
    }

    public void register() {
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * Puts the earlier handler back, if this one is still in place.
     */
    public void unregister() {
        if (Thread.getDefaultUncaughtExceptionHandler() == this) {
            Thread.setDefaultUncaughtExceptionHandler(mDefaultHandler);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            CrashCallback callback = mCallback;
            if (callback != null) {
                StackTraceElement[] trace = throwable.getStackTrace();
                StackTraceElement top = trace.length > 0 ? trace[0] : null;
                callback.exception(throwable.getClass().getName(), top == null ? "" : top.getClassName(),
                        top == null ? "" : top.getMethodName(), top == null ? -1 : top.getLineNumber());
                Throwable cause = throwable.getCause();
                callback.cause(cause == null ? "" : cause.toString());
                StringWriter writer = new StringWriter();
                throwable.printStackTrace(new PrintWriter(writer));
                callback.stackTrace(writer.toString());
                callback.throwable(throwable);
            }
        } catch (Throwable ignored) {
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, throwable);
        }
    }
}
