/*
 * Owns the processing HandlerThread and the handler bound to its looper. Both are created once,
 * when the class loads, so getHandler returns a handler that is ready to use.
 */
package com.pingan.pad.skyeye.data.deviceid;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Data session Processing singleton holder.
 */
public final class ProcessingHandlerHolder {
    private static final HandlerThread processingThread = new HandlerThread("SkyEyeRYMProcessingThread");

    private static Handler handler;

    static {
        // Starting the thread first is required, because getLooper waits for a started thread's
        // looper.
        processingThread.start();
        handler = new ProcessingMessageHandler(processingThread.getLooper());
    }

    public static final Handler getHandler() {
        return handler;
    }
}
