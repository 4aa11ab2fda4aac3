/*
 * Wraps HandlerThread so each instance records a CustomThreadInfo of its creating call stack and
 * then reports itself to an optional static hook. The start time is stamped in start() and stamped
 * again on the new thread when run() begins, so it ends up holding the moment the looper thread
 * actually began.
 */
package com.calbedor.asm.concurrent;

import android.os.HandlerThread;

/**
 * 线程相关
 */
public class AHCustomHandlerThread extends HandlerThread {
    private CustomThreadInfo mCustomThreadInfo = new CustomThreadInfo();
    /**
     * Shared by every instance and read during construction, so it must be set before the threads
     * it should see are created.
     */
    private static CreateCustomHandlerThread sCreateCustomHandlerThread;

    public static void setStaticCreateCustomHandlerThread(CreateCustomHandlerThread staticCreateCustomHandlerThread) {
        sCreateCustomHandlerThread = staticCreateCustomHandlerThread;
    }

    public AHCustomHandlerThread(String name) {
        super(name);
        initCustomThread();
    }

    public AHCustomHandlerThread(String name, int priority) {
        super(name, priority);
        initCustomThread();
    }


    @Override
    public void run() {
        if (mCustomThreadInfo != null) {
            mCustomThreadInfo.mStartRunTime = System.currentTimeMillis();
        }

        // super.run prepares the looper and blocks in its loop until the thread is quit.
        super.run();
    }

    @Override
    public synchronized void start() {
        if (mCustomThreadInfo != null) {
            mCustomThreadInfo.mStartRunTime = System.currentTimeMillis();
        }
        super.start();
    }

    /**
     * 初始化CustomThread信息
     */
    public void initCustomThread() {
        if (mCustomThreadInfo != null) {
            mCustomThreadInfo.init();
        }

        if (sCreateCustomHandlerThread != null) {
            sCreateCustomHandlerThread.onCreateCustomHandlerThread(this);
        }
    }

    /**
     * 获取{@link CustomThreadInfo}
     */
    public CustomThreadInfo getCustomThreadInfo() {
        return mCustomThreadInfo;
    }

    public static CreateCustomHandlerThread getStaticCreateCustomHandlerThread() {
        return sCreateCustomHandlerThread;
    }

    public interface CreateCustomHandlerThread {
        public void onCreateCustomHandlerThread(Thread t);
    }

}
