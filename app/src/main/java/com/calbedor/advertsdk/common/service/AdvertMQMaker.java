/*
 * Lazily creates one shared background HandlerThread and hands out its Looper; onDestroy quits it
 * and clears the reference so a later getMQLooper starts a new one.
 */
package com.calbedor.advertsdk.common.service;

import android.os.HandlerThread;
import android.os.Looper;

import com.calbedor.advertsdk.common.util.L;

/**
 * 广告模块 消息队列维护
 */
public class AdvertMQMaker extends HandlerThread {

    public AdvertMQMaker(String name) {
        super(name);
    }

    private static AdvertMQMaker mMQThread;

    public static Looper getMQLooper() {
        synchronized (AdvertMQMaker.class) {
            if (mMQThread == null) {
                mMQThread = new AdvertMQMaker("ad_mq_thread");
                mMQThread.start();
                L.i("ad_mq_thread is created.");
            }

            // Blocks until the started thread prepares its Looper; null means the thread is no
            // longer alive.
            Looper looper = mMQThread.getLooper();
            if (looper == null) {
                L.i("ad_mq_thread is dead.");
                // This call still returns null; the next call recreates the thread.
                onDestroy();
            }

            return looper;
        }
    }

    public static void onDestroy() {
        synchronized (AdvertMQMaker.class) {
            if (mMQThread != null) {
                mMQThread.quit();
                mMQThread = null;
            }
        }
    }
}
