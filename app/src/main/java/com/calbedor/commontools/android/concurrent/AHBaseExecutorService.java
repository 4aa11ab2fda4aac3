/*
 * Wraps an ExecutorService built by a subclass and, on each execute call, may enlarge the
 * delegate's core pool before queueing the task. Subclass constructors set mCorePoolSize and
 * mMaxCorePoolSize, store the result of getDelegateExcutorService in mDelegatedExecutorService,
 * and pass mThreadMap to MyThreadFactory so each pool thread is recorded there. execute wraps
 * every task in a CustomRunnable whose life callbacks add it to mCustomRunnableList and remove it
 * again. checkBlocked reads thread states from mThreadMap and checkOvertime reads start times from
 * that list; either can enlarge the core pool and notify the static listener. The submit and
 * invoke methods forward to the delegate without this wrapping or tracking.
 */
package com.calbedor.commontools.android.concurrent;

import android.util.Log;

import com.calbedor.asm.concurrent.AHCustomThread;
import com.calbedor.commontools.android.LogUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class AHBaseExecutorService implements java.util.concurrent.ExecutorService {
    public ExecutorService mDelegatedExecutorService;
    /**
     * These defaults are set before any subclass constructor body runs, so subclasses can read
     * them, as AHPlatformCPUExecutor does when it compares against the default maximum.
     */
    protected int mCorePoolSize = AHExecutorUtil.CPU_COUNT;
    /**
     * 最大线程数
     */
    int mMaxCorePoolSize = AHExecutorUtil.getMaximumPoolSize();
    /**
     * Weak keys let entries drop out once a thread is no longer referenced; each value is the
     * thread's creation number from the factory. Iteration must hold the map's lock, as
     * checkBlocked does.
     */
    Map<Thread, Integer> mThreadMap = Collections.synchronizedMap(new WeakHashMap<Thread, Integer>());
    /**
     * Holds wrapped tasks between their runBefore and runAfter callbacks; checkOvertime scans this
     * list.
     */
    List<CustomRunnable> mCustomRunnableList = Collections.synchronizedList(new ArrayList<CustomRunnable>());


    protected abstract ExecutorService getDelegateExcutorService();

    @Override
    public void execute(Runnable r) {
        // Both checks are best effort: any exception is printed and the task is still submitted.
        try {
            checkBlocked();
            checkOvertime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        final CustomRunnable customRunnable = new CustomRunnable(r);
        customRunnable.setCustomRunnableLife(new CustomRunnable.CustomRunnableLife() {
            @Override
            public void runBefore() {
                try {
                    mCustomRunnableList.add(customRunnable);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void runAfter() {
                try {
                    mCustomRunnableList.remove(customRunnable);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mDelegatedExecutorService.execute(customRunnable);
        if (LogUtils.isDebug) {
            ThreadPoolExecutor poolExecutor = (ThreadPoolExecutor) mDelegatedExecutorService;
            Log.d(getClass().getSimpleName(), "CorePoolSize=" + poolExecutor.getCorePoolSize() + ",Qsize=" + poolExecutor.getQueue().size());
        }
    }

    private void checkOvertime() {
        List<CustomRunnable> mOvertimeCustomRunnableList = Collections.synchronizedList(new ArrayList<CustomRunnable>());
        // A synchronizedList must be locked by hand while iterating; otherwise an add or remove
        // from a pool thread during the loop can throw ConcurrentModificationException.
        synchronized (mCustomRunnableList) {
            for (CustomRunnable customRunnable : mCustomRunnableList) {
                if (customRunnable != null && customRunnable.mCustomThreadInfo != null) {
                    // A task counts as overtime once it has run for more than 30000 ms. For
                    // example, a task started 31 s ago is collected, and a task without thread
                    // info is skipped.
                    long differTime = System.currentTimeMillis() - customRunnable.mCustomThreadInfo.mStartRunTime;
                    if (differTime > 30000 && !mOvertimeCustomRunnableList.contains(customRunnable)) {
                        mOvertimeCustomRunnableList.add(customRunnable);
                    }
                }
            }
        }
        if (mDelegatedExecutorService instanceof ThreadPoolExecutor) {
            // The new core size is the current mCorePoolSize plus one per overtime task, capped at
            // the maximum: core 5, max 9 and 2 overtime tasks give 7. mCorePoolSize itself is not
            // updated, so the next check starts from the same base.
            if (mOvertimeCustomRunnableList.size() > 0) {
                ((ThreadPoolExecutor) mDelegatedExecutorService).setCorePoolSize(Math.min(mMaxCorePoolSize, mCorePoolSize + mOvertimeCustomRunnableList.size()));
                ((ThreadPoolExecutor) mDelegatedExecutorService).allowCoreThreadTimeOut(true);
                if (staticExeccutorExecute != null) {
                    staticExeccutorExecute.onExeccutorOvertime(mOvertimeCustomRunnableList);
                }
            }
        }
    }

    private void checkBlocked() {
        int countCurrentThreadInBlockedState = 0;
        // Locks the synchronized map for the whole scan so the factory cannot insert a thread
        // midway.
        synchronized (mThreadMap) {
            Iterator<Map.Entry<Thread, Integer>> iterator = mThreadMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Thread, Integer> threadIntegerEntry = iterator.next();
                if (threadIntegerEntry.getValue() != null) {
                    if (threadIntegerEntry.getKey() != null) {
                        Thread.State state = threadIntegerEntry.getKey().getState();
                        if (state == Thread.State.BLOCKED) {
                            countCurrentThreadInBlockedState++;
                        }
                    }
                }
            }
        }
        // The threshold uses integer division: with core 5, three or more blocked threads trigger
        // it, and the doubled size of 10 is capped at a maximum such as 9. Unlike checkOvertime,
        // this stores the new size in mCorePoolSize, so growth compounds across calls.
        if (countCurrentThreadInBlockedState > (mCorePoolSize / 2)) {
            mCorePoolSize = Math.min(mCorePoolSize * 2, mMaxCorePoolSize);
            ((ThreadPoolExecutor) mDelegatedExecutorService).allowCoreThreadTimeOut(true);
            ((ThreadPoolExecutor) mDelegatedExecutorService).setCorePoolSize(mCorePoolSize);
            if (staticExeccutorExecute != null) {
                staticExeccutorExecute.onExeccutorOverflow(mCustomRunnableList);
            }
        }

    }

    /**
     * Leaves the delegate running; shutdownNow and awaitTermination below also stop nothing.
     */
    @Override
    public void shutdown() {
    }

    @Override
    public List<Runnable> shutdownNow() {
        return new ArrayList<>();
    }

    @Override
    public boolean isShutdown() {
        return mDelegatedExecutorService.isShutdown();
    }

    @Override
    public boolean isTerminated() {
        return mDelegatedExecutorService.isTerminated();
    }

    @Override
    public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
        return false;
    }

    @Override
    public <T> Future<T> submit(Callable<T> task) {
        return mDelegatedExecutorService.submit(task);

    }

    @Override
    public <T> Future<T> submit(Runnable task, T result) {
        return mDelegatedExecutorService.submit(task, result);

    }

    @Override
    public Future<?> submit(Runnable task) {
        return mDelegatedExecutorService.submit(task);
    }

    @Override
    public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks) throws InterruptedException {
        return mDelegatedExecutorService.invokeAll(tasks);
    }

    @Override
    public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks, long timeout, TimeUnit unit) throws InterruptedException {

        return mDelegatedExecutorService.invokeAll(tasks, timeout, unit);
    }

    @Override
    public <T> T invokeAny(Collection<? extends Callable<T>> tasks) throws InterruptedException, ExecutionException {
        return mDelegatedExecutorService.invokeAny(tasks);
    }

    @Override
    public <T> T invokeAny(Collection<? extends Callable<T>> tasks, long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return mDelegatedExecutorService.invokeAny(tasks, timeout, unit);
    }

    public ExecutorService getDelegatedExecutorService() {
        return mDelegatedExecutorService;
    }

    public int getCorePoolSize() {
        return mCorePoolSize;
    }

    /**
     * Static, so one listener serves every subclass; setting a new one replaces the old, and null
     * turns notifications off.
     */
    private static ExeccutorExecute staticExeccutorExecute;

    public static void setStaticExeccutorExecute(ExeccutorExecute execute) {
        staticExeccutorExecute = execute;
    }

    public interface ExeccutorExecute {
        void onExeccutorOverflow(List<CustomRunnable> customThreadList);

        void onExeccutorOvertime(List<CustomRunnable> customThreadList);
    }


    /**
     * Each thread it creates is put into the given map and numbered from 1 in creation order. A
     * priority of -1 leaves the thread's default priority in place.
     */
    public static class MyThreadFactory implements ThreadFactory {
        Map<Thread, Integer> mThreadMap;
        private final AtomicInteger mCount = new AtomicInteger(1);
        String mThreadName;
        int priority = -1;

        public MyThreadFactory(String threadName, Map<Thread, Integer> threadIntegerMap) {
            mThreadMap = threadIntegerMap;
            mThreadName = threadName;

        }

        public MyThreadFactory(String threadName, Map<Thread, Integer> threadIntegerMap, int priority) {
            mThreadMap = threadIntegerMap;
            mThreadName = threadName;
            this.priority = priority;

        }

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new AHCustomThread(r, mThreadName);
            mThreadMap.put(thread, mCount.getAndIncrement());
            if (priority != -1) {
                thread.setPriority(priority);
            }
            return thread;
        }
    }

    /**
     * Passes straight to CallerRunsPolicy, so a rejected task runs on the submitting thread, or is
     * dropped if the pool is shut down.
     */
    public static class MyDiscardOldestPolicy extends ThreadPoolExecutor.CallerRunsPolicy {
        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
            super.rejectedExecution(r, e);
        }
    }

}
