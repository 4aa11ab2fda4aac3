package com.calbedor.ahblock.factory;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * The background thread the block monitor samples and reports on.
 */
public final class HandlerThreadFactory {

    private static HandlerThread sThread;
    private static Handler sHandler;

    private HandlerThreadFactory() {
    }

    public static synchronized Handler getHandler() {
        if (sHandler == null) {
            sThread = new HandlerThread("ahblock-loop");
            sThread.start();
            sHandler = new Handler(sThread.getLooper());
        }
        return sHandler;
    }
}
