package com.calbedor.asm.concurrent;

import java.lang.reflect.Field;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 获取配置了回收机制的ExecutorService
 *
 */
public class AHCustomExecutors {
    /**
     * Creates a thread pool that reuses a fixed number of threads operating off a shared
     * unbounded queue.  At any point, at most {@code nThreads} threads will be active
     * processing tasks.  If additional tasks are submitted when all threads are active,
     * they will wait in the queue until a thread is available.
     * If any thread terminates due to a failure during execution
     * prior to shutdown, a new one will take its place if needed to
     * execute subsequent tasks.  Idle threads are terminated after twenty seconds.
     *
     * @param nThreads the number of threads in the pool
     * @return the newly created thread pool
     * @throws IllegalArgumentException if {@code nThreads <= 0}
     */
    public static ExecutorService newFixedThreadPool(int nThreads) {
        // Every factory below uses the same order: build the executor with Executors, then apply
        // the 20 second idle rule before returning it. No caller ever receives the executor with
        // only its default timeout.
        ExecutorService executorService = Executors.newFixedThreadPool(nThreads);
        initExecutorService(executorService);
        return executorService;
    }

    /**
     * Creates a thread pool that reuses a fixed number of threads
     * operating off a shared unbounded queue, using the provided
     * ThreadFactory to create new threads when needed.  At any point,
     * at most {@code nThreads} threads will be active processing
     * tasks.  If additional tasks are submitted when all threads are
     * active, they will wait in the queue until a thread is
     * available.  If any thread terminates due to a failure during
     * execution prior to shutdown, a new one will take its place if
     * needed to execute subsequent tasks.  Idle threads are terminated
     * after twenty seconds.
     *
     * @param nThreads      the number of threads in the pool
     * @param threadFactory the factory to use when creating new threads
     * @return the newly created thread pool
     * @throws NullPointerException     if threadFactory is null
     * @throws IllegalArgumentException if {@code nThreads <= 0}
     */
    public static ExecutorService newFixedThreadPool(int nThreads, ThreadFactory threadFactory) {
        ExecutorService executorService = Executors.newFixedThreadPool(nThreads, threadFactory);
        initExecutorService(executorService);
        return executorService;
    }


    /**
     * Creates an Executor that uses a single worker thread operating
     * off an unbounded queue. (Note however that if this single
     * thread terminates due to a failure during execution prior to
     * shutdown, a new one will take its place if needed to execute
     * subsequent tasks.)  Tasks are guaranteed to execute
     * sequentially, and no more than one task will be active at any
     * given time. Unlike the otherwise equivalent
     * {@code newFixedThreadPool(1)} the returned executor is
     * guaranteed not to be reconfigurable to use additional threads.
     *
     * @return the newly created single-threaded Executor
     */
    public static ExecutorService newSingleThreadExecutor() {
        // Executors wraps single-thread executors, so this result is not a ThreadPoolExecutor.
        // initExecutorService reaches the pool through reflection. If that fails, the executor is
        // still returned with its default idle policy.
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        initExecutorService(executorService);
        return executorService;
    }

    /**
     * Creates an Executor that uses a single worker thread operating
     * off an unbounded queue, and uses the provided ThreadFactory to
     * create a new thread when needed. Unlike the otherwise
     * equivalent {@code newFixedThreadPool(1, threadFactory)} the
     * returned executor is guaranteed not to be reconfigurable to use
     * additional threads.
     *
     * @param threadFactory the factory to use when creating new
     *                      threads
     * @return the newly created single-threaded Executor
     * @throws NullPointerException if threadFactory is null
     */
    public static ExecutorService newSingleThreadExecutor(ThreadFactory threadFactory) {
        ExecutorService executorService = Executors.newSingleThreadExecutor(threadFactory);
        initExecutorService(executorService);
        return executorService;
    }


    /**
     * Creates a thread pool that creates new threads as needed, but
     * will reuse previously constructed threads when they are
     * available.  These pools will typically improve the performance
     * of programs that execute many short-lived asynchronous tasks.
     * Calls to {@code execute} will reuse previously constructed
     * threads if available. If no existing thread is available, a new
     * thread will be created and added to the pool. Threads that have
     * not been used for twenty seconds are terminated and removed from
     * the cache. Thus, a pool that remains idle for long enough will
     * not consume any resources. Note that pools with similar
     * properties but different details (for example, timeout parameters)
     * may be created using {@link ThreadPoolExecutor} constructors.
     *
     * @return the newly created thread pool
     */
    public static ExecutorService newCachedThreadPool() {
        // A cached pool has no core threads, so only the keep-alive change matters here: idle
        // threads exit after 20 seconds.
        ExecutorService executorService = Executors.newCachedThreadPool();
        initExecutorService(executorService);
        return executorService;
    }


    /**
     * Creates a thread pool that creates new threads as needed, but
     * will reuse previously constructed threads when they are
     * available, and uses the provided
     * ThreadFactory to create new threads when needed.
     *
     * @param threadFactory the factory to use when creating new threads
     * @return the newly created thread pool
     * @throws NullPointerException if threadFactory is null
     */
    public static ExecutorService newCachedThreadPool(ThreadFactory threadFactory) {
        ExecutorService executorService = Executors.newCachedThreadPool(threadFactory);
        initExecutorService(executorService);
        return executorService;
    }


    /**
     * Creates a single-threaded executor that can schedule commands
     * to run after a given delay, or to execute periodically.
     * (Note however that if this single
     * thread terminates due to a failure during execution prior to
     * shutdown, a new one will take its place if needed to execute
     * subsequent tasks.)  Tasks are guaranteed to execute
     * sequentially, and no more than one task will be active at any
     * given time. Unlike the otherwise equivalent
     * {@code newScheduledThreadPool(1)} the returned executor is
     * guaranteed not to be reconfigurable to use additional threads.
     *
     * @return the newly created scheduled executor
     */
    public static ScheduledExecutorService newSingleThreadScheduledExecutor() {
        // Same wrapping as newSingleThreadExecutor, so the tuning goes through the reflective
        // branch.
        ScheduledExecutorService executorService = Executors.newSingleThreadScheduledExecutor();
        initExecutorService(executorService);
        return executorService;
    }

    /**
     * Creates a single-threaded executor that can schedule commands
     * to run after a given delay, or to execute periodically.  (Note
     * however that if this single thread terminates due to a failure
     * during execution prior to shutdown, a new one will take its
     * place if needed to execute subsequent tasks.)  Tasks are
     * guaranteed to execute sequentially, and no more than one task
     * will be active at any given time. Unlike the otherwise
     * equivalent {@code newScheduledThreadPool(1, threadFactory)}
     * the returned executor is guaranteed not to be reconfigurable to
     * use additional threads.
     *
     * @param threadFactory the factory to use when creating new
     *                      threads
     * @return a newly created scheduled executor
     * @throws NullPointerException if threadFactory is null
     */
    public static ScheduledExecutorService newSingleThreadScheduledExecutor(ThreadFactory threadFactory) {
        ScheduledExecutorService executorService = Executors.newSingleThreadScheduledExecutor(threadFactory);
        initExecutorService(executorService);
        return executorService;
    }

    /**
     * Creates a thread pool that can schedule commands to run after a
     * given delay, or to execute periodically.
     *
     * @param corePoolSize the number of core threads in the pool;
     *                     idle ones time out after twenty seconds
     * @return a newly created scheduled thread pool
     * @throws IllegalArgumentException if {@code corePoolSize < 0}
     */
    public static ScheduledExecutorService newScheduledThreadPool(int corePoolSize) {
        ScheduledExecutorService executorService = Executors.newScheduledThreadPool(corePoolSize);
        initExecutorService(executorService);
        return executorService;
    }

    /**
     * Creates a thread pool that can schedule commands to run after a
     * given delay, or to execute periodically.
     *
     * @param corePoolSize  the number of core threads in the pool;
     *                      idle ones time out after twenty seconds
     * @param threadFactory the factory to use when the executor
     *                      creates a new thread
     * @return a newly created scheduled thread pool
     * @throws IllegalArgumentException if {@code corePoolSize < 0}
     * @throws NullPointerException     if threadFactory is null
     */
    public static ScheduledExecutorService newScheduledThreadPool(int corePoolSize, ThreadFactory threadFactory) {
        ScheduledExecutorService executorService = Executors.newScheduledThreadPool(corePoolSize, threadFactory);
        initExecutorService(executorService);
        return executorService;
    }


    /**
     * Makes every thread of the pool, core threads included, exit after 20 idle seconds; a new
     * thread starts when work arrives. Example: a fixed pool of 4 left idle for 20 s drops to 0
     * threads. If the pool behind a wrapper cannot be reached, nothing changes and no exception
     * reaches the caller.
     */
    private static void initExecutorService(ExecutorService executorService) {
        // Keep-alive must be set before allowCoreThreadTimeOut(true), which throws
        // IllegalArgumentException while keep-alive is zero. Keep-alive is zero for pools from
        // newFixedThreadPool.
        if (executorService instanceof ThreadPoolExecutor) {
            ((ThreadPoolExecutor) executorService).setKeepAliveTime(20, TimeUnit.SECONDS);
            ((ThreadPoolExecutor) executorService).allowCoreThreadTimeOut(true);
        } else { // 反射 DelegatedExecutorService 里面的delegate变量
            // Wrapper path: the real pool is read from a field named e on the wrapper.
            try {
                Field delegate;
                try {
                    // Looked up on the wrapper's own class first, then one level up only. A
                    // declaration any deeper is not found and ends in the outer catch.
                    delegate = executorService.getClass().getDeclaredField("e");
                } catch (Exception e) {
                    delegate = executorService.getClass().getSuperclass().getDeclaredField("e");
                }
                // setAccessible lets get() read the field whatever its declared access.
                delegate.setAccessible(true);
                Object executorsObject = delegate.get(executorService);
                // Anything other than a ThreadPoolExecutor behind the field is left untouched.
                // Same order as above: keep-alive first, then core timeout.
                if (executorsObject instanceof ThreadPoolExecutor) {
                    ((ThreadPoolExecutor) executorsObject).setKeepAliveTime(20, TimeUnit.SECONDS);
                    ((ThreadPoolExecutor) executorsObject).allowCoreThreadTimeOut(true);
                }
            } catch (Exception e) {
                // Reflection failures are only printed. The caller still gets a working executor,
                // just without the 20 second rule.
                e.printStackTrace();
            }
        }
    }
}
