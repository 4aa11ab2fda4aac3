/*
 * Holds a short label and a longer trace built from the call stack at the moment init() runs,
 * whether a thread-pool class appeared on that stack, and a start time that thread classes fill
 * in.
 */
package com.calbedor.asm.concurrent;

/**
 * {@link Thread} 信息
 */
public class CustomThreadInfo {
    /**
     * 从startIndex开始记录线程信息
     */
    public int startIndex = 2;
    /**
     * 收集的线程信息
     */
    public String mCustomThreadName;
    /**
     * 堆栈信息
     */
    public String mCustomThreadStackTrace;

    /**
     * 是否是通过线程池创建的
     */
    public boolean isThreadPoolCreate = false;
    /**
     * 准备执行时候的时间，由{@link AHCustomThread}和{@link AHCustomHandlerThread}设置，其它Thread
     * 子类要自己设置一下这个变量
     */
    public long mStartRunTime;


    public CustomThreadInfo() {
    }

    /**
     * @param startIndex 从这个位置开始记录线程信息
     */
    public CustomThreadInfo(int startIndex) {
        this.startIndex = startIndex;
    }


    public void init() {
        Throwable ex = new Throwable();
        StackTraceElement[] stackElements = ex.getStackTrace();
        StringBuilder builder = new StringBuilder();
        StringBuilder builder2 = new StringBuilder();
        if (stackElements != null) {
            for (int i = 0; i < stackElements.length && i < 20; i++) {
                // Only two frames, startIndex and startIndex+1, go into the label; with the
                // default 2 and the chain init, initCustomThread, constructor, those are the
                // constructor and its caller.
                if (i >= startIndex && i < startIndex + 2) {
                    builder.append(stackElements[i].getClassName());
                    builder.append(":");
                    builder.append(stackElements[i].getMethodName());
                    builder.append("-");
                }

                builder2.append(stackElements[i].getClassName());
                builder2.append(":");
                builder2.append(stackElements[i].getMethodName());
                builder2.append("-");

                // The flag is only ever set here, never cleared, so calling init again cannot turn
                // it back to false.
                if (stackElements[i].getClassName().contains("java.util.concurrent.ThreadPoolExecutor")) {
                    isThreadPoolCreate = true;
                }
            }
        }


        mCustomThreadName = builder.toString();
        mCustomThreadStackTrace = builder2.toString();
    }
}
