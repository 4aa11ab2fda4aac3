/*
 * A thread that sleeps for interval ms, computes used heap as a percent of max heap, and calls the
 * listener only when that percent is strictly above the threshold. Instances come only from
 * MemoryWatcherBuilder, and values of zero or less fall back to 3000 ms and 50%. stopWatch
 * interrupts the thread: the sleep throws, the interruption listener is told, and the loop exits.
 * Because startWatch calls Thread.start, each instance can be started only once.
 */
package com.calbedor.mainlib.common.memory.watcher;

import com.calbedor.mainlib.common.util.LogUtil;

/**
 * 类介绍：应用当前内存监控工具
 */
public class MemoryWatcher extends Thread {

    private static final String TAG = "MemoryWatcher[lff-mem] ";

    private int interval;
    private int minUsedPercentForCallback;
    private MemoryListener listener;
    private InterruptionListener interruptionListener;

    /**
     * 只留一个启动入口
     */
    public void startWatch() {
        start();
    }

    /**
     * 只留一个结束入口
     */
    public void stopWatch() {
        interrupt();
    }

    /**
     * Unset builder fields are 0, so omitted settings also take these defaults.
     */
    private MemoryWatcher(MemoryWatcherBuilder builder) {
        this.interval = builder.interval;
        if (interval <= 0) {
            interval = 3000;
        }
        this.minUsedPercentForCallback = builder.minUsedPercentForCallback;
        if (minUsedPercentForCallback <= 0) {
            minUsedPercentForCallback = 50;
        }
        this.listener = builder.listener;
        this.interruptionListener = builder.interruptionListener;
    }

    @Override
    public void run() {
        setName("|AHMemoryWatcher|");
        // Also catches an interrupt that arrives while the listener is running, outside the sleep.
        while (!isInterrupted()) {
            try {
                Thread.sleep(interval);
            } catch (InterruptedException e) {
                if (interruptionListener != null) {
                    interruptionListener.onInterrupted(e);
                }
                break;
            }

            if (listener != null) {
                float usedMemory = MemoryAllocatorUtils.getUsedMemoryInMB();
                float maxMemory = MemoryAllocatorUtils.getMaxMemoryInMB();
                // For example, 192 MB used of a 256 MB max gives 75.0, which is above 50 and is
                // reported.
                float percent = usedMemory / maxMemory * 100;
                LogUtil.v(TAG, " usedMemory: " + usedMemory + ", maxMemory: " + maxMemory + ", percent: " + percent);
                // The comparison is strict: exactly 50.0 with threshold 50 is not reported.
                if (percent > minUsedPercentForCallback) {
                    listener.onMemorySize(usedMemory, percent);
                }
            }
        }
    }

    /**
     * Collects settings with chained setters; build passes the builder to the private constructor,
     * which applies the defaults.
     */
    public static class MemoryWatcherBuilder {
        private int interval;
        private int minUsedPercentForCallback;
        private InterruptionListener interruptionListener;
        private MemoryListener listener;

        public MemoryWatcherBuilder setInterval(int interval) {
            this.interval = interval;
            return this;
        }

        public MemoryWatcherBuilder setMinUsedPercentForCallback(int minUsedPercentForCallback) {
            this.minUsedPercentForCallback = minUsedPercentForCallback;
            return this;
        }

        public MemoryWatcherBuilder setInterruptionListener(InterruptionListener interruptionListener) {
            this.interruptionListener = interruptionListener;
            return this;
        }

        public MemoryWatcherBuilder setListener(MemoryListener listener) {
            this.listener = listener;
            return this;
        }

        public MemoryWatcher build() {
            return new MemoryWatcher(this);
        }
    }

}
