package com.calbedor.net.core;

import android.os.Process;
import android.text.TextUtils;

import com.calbedor.net.cache.AHCache;
import com.calbedor.net.error.EErrorFrom;
import com.calbedor.net.error.EErrorType;
import com.calbedor.net.tools.L;

import java.util.concurrent.BlockingQueue;

/**
 * Provides a thread for performing cache triage on a queue of requests.
 * <p/>
 * Requests added to the specified cache queue are resolved from cache. Cache
 * misses are reported to the request as failures.
 */
class AHCacheDispatcher
        extends Thread {

    /**
     * The queue of request coming in for triage.
     */
    private final BlockingQueue<AHRequest> mCacheQueue;
    /**
     * Used for telling us to die.
     */
    private volatile boolean mQuit = false;
    /**
     * Set in start so callers can check before starting, since a Thread may be started only once.
     */
    private volatile boolean isStart = false;

    /**
     * Creates a new cache triage dispatcher thread. You must call
     * {@link #start()} in order to begin processing.
     *
     * @param cacheQueue      Queue of incoming requests for triage
     */
    public AHCacheDispatcher(BlockingQueue cacheQueue) {
        this.mCacheQueue = cacheQueue;
    }

    /**
     * Forces this dispatcher to quit immediately. If any requests are still in
     * the queue, they are not guaranteed to be processed.
     */
    public void quit() {
        mQuit = true;
        // Interrupting wakes a thread blocked in take(); mQuit lets run tell a requested quit
        // apart from other interrupts.
        interrupt();
    }

    /**
     * 启动缓存读取线程
     */
    @Override
    public synchronized void start() {
        isStart = true;
        super.start();
    }

    /**
     * 是否启动
     */
    public synchronized boolean isStarted() {
        return isStart;
    }

    /**
     * 添加请求到缓存队列
     */
    public void addRequest(AHRequest request) {
        mCacheQueue.add(request);
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        try {
            while (true) {
                AHRequest request = null;
                // Blocks until a request is queued.
                request = mCacheQueue.take();
                // onStart runs before the cancel check, so a canceled request still receives its
                // start callback.
                request.onStart(ECallFrom.FromCache);
                if (request.isCanceled()) {
                    // The request is finished without reading the cache, and the dispatcher
                    // moves on to the next one.
                    request.onFinish(ECallFrom.FromCache);
                    continue;
                }
                {
                    L.ii("缓存线程" + Thread.currentThread().getName() + "拿出请求 reqHash:" + request.hashCode());
                    String db_table = request.getTableName();
                    String keyWordCache_STR = null;
                    String keyWord = request.getCacheKey();
                    // The cache key is used when set, otherwise the URL; with no table name the
                    // default table is read.
                    if (TextUtils.isEmpty(db_table)) {
                        if (TextUtils.isEmpty(keyWord)) {
                            keyWordCache_STR = AHCache.readCache(request.getUrl());
                        } else {
                            keyWordCache_STR = AHCache.readCache(keyWord);
                        }
                    } else {
                        if (TextUtils.isEmpty(keyWord)) {
                            keyWordCache_STR = AHCache.readCache(request.getUrl(), db_table);
                        } else {
                            keyWordCache_STR = AHCache.readCache(keyWord, db_table);
                        }
                    }
                    // The isEmpty check treats both "" and null from stringForQuery as a miss.
                    if (!TextUtils.isEmpty(keyWordCache_STR)) {
                        L.ii("缓存线程" + Thread.currentThread().getName() + "拿出请求 reqHash:" + request.hashCode() + "缓存命中");
                        request.onKeyWordCacheHit();

                        request.onAsyncData(keyWordCache_STR, EDataFrom.FromCache, null);
                    } else {
                        L.ii("缓存线程" + Thread.currentThread().getName() + "拿出请求 reqHash:" + request.hashCode() + "缓存没命中");
                        request.onFailure(EErrorFrom.CACHE_ERROR, EErrorType.CACHE_READ_CACHE_ERROR, 0, "缓存未命中!");
                    }
                }
                // Reached for both hit and miss, after the data or failure callback.
                request.onFinish(ECallFrom.FromCache);
            }
        } catch (InterruptedException e) {
            L.ii("缓存线程" + Thread.currentThread().getName() + "被终止");
            // We may have been interrupted because it was time to quit.
            L.i("CacheQueueThread is Interrupted");
            // Whether or not mQuit is set, run ends after an interrupt and the thread does not
            // resume.
            if (mQuit) {
                return;
            }
        }
    }
}
