/*
 * Shares one lazily built thread pool in which execute wraps each task in a SafeRunnable, together
 * with a Throwable made at submit time and the callback from the latest getDefault call. Pool
 * sizes come from the CPU count. Waiting tasks sit in a 128-slot bounded queue, and idle threads,
 * core ones included, end after 30 seconds.
 */
package com.calbedor.ahcrashanalysis;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

class SafeThreadPoolExecutor extends ThreadPoolExecutor {
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Clamped to the range 2 to 4: with 8 CPUs, min(7,4) gives 4; with 2 CPUs, min(1,4) gives 1,
     * which is raised to 2.
     */
    private static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
    /**
     * With 8 CPUs this allows up to 17 threads.
     */
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
    private static final int KEEP_ALIVE_SECONDS = 30;

    /**
     * Names threads AsyncTask #1, #2 and so on; the AtomicInteger keeps the numbers unique when
     * threads are created concurrently.
     */
    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);
        public Thread newThread(Runnable r) {
            return new Thread(r, "AsyncTask #" + mCount.getAndIncrement());
        }
    };

    /**
     * Threads beyond the core size start only once all 128 slots are full, as ThreadPoolExecutor
     * does; once the pool is also at its maximum, further tasks are rejected.
     */
    private static final BlockingQueue<Runnable> sPoolWorkQueue =
            new LinkedBlockingQueue<Runnable>(128);

    private static SafeThreadPoolExecutor sInstance;

    ThreadExceptionCallback callback;

    private SafeThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
    }

    public static SafeThreadPoolExecutor getDefault(ThreadExceptionCallback callback) {

        if(sInstance == null) {
            sInstance = new SafeThreadPoolExecutor(
                    CORE_POOL_SIZE,
                    MAXIMUM_POOL_SIZE,
                    KEEP_ALIVE_SECONDS,
                    TimeUnit.SECONDS,
                    sPoolWorkQueue,
                    sThreadFactory
            );

            // Lets even core threads exit after 30 idle seconds, so an unused pool holds no
            // threads.
            sInstance.allowCoreThreadTimeOut(true);
        }
        // Runs on every call, so each later call replaces the callback that all future execute
        // calls pass on.
        sInstance.callback = callback;
        return sInstance;
    }

    @Override
    public void execute(Runnable command) {
        // new Throwable() records the submitting thread's stack here, before the task moves to a
        // worker thread.
        super.execute(new SafeRunnable(new Throwable(), command, callback));
    }
}
