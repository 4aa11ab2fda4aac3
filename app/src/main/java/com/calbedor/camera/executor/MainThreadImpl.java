/*
 * A lazily created shared instance that runs posted Runnables on the main thread, whatever thread
 * calls post. It does this through one Handler bound to the main Looper.
 */
package com.calbedor.camera.executor;

import android.os.Handler;
import android.os.Looper;

public class MainThreadImpl implements MainThread {

    private static MainThread sMainThread;

    // 定义一个 Handler 用于处理主线程的消息
    private Handler mHandler;

    private MainThreadImpl() {
        // 创建一个 Handler，并将 Looper 设置为主线程的 Looper
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void post(Runnable r) {
        mHandler.post(r);
    }

    @Override
    public void postDelay(Runnable r, long delay) {
        mHandler.postDelayed(r, delay);
    }

    @Override
    public void destory() {
        if (null != mHandler) {
            // A null token removes every pending Runnable and message, including those from other
            // users of the shared instance. The Handler stays usable afterwards.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    public static MainThread getInstance() {
        if(null == sMainThread) {
            sMainThread = new MainThreadImpl();
        }
        return sMainThread;
    }
}
