/*
 * A lazily created singleton owns one priority queue of AHRequest and the AHCacheDispatcher
 * threads that each take that queue. Two dispatchers are started when the instance is built. Every
 * addRequest call first checks whether the threads are alive, restarts them when all have died,
 * and then enqueues, so a request is never added while no consumer has been started.
 */
package com.calbedor.net.core;

import com.calbedor.net.tools.L;

import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * 缓存队列管理器
 */
public class CacheDispatcherManager {
    // 缓存队列中消费线程数目
    private final static int DEFAULT_CACHE_DISPATCHER = 2;
    /**
     * 缓存请求队列
     */
    private BlockingQueue<AHRequest> mCacheQueue;
    /**
     * 缓存线程列表
     */
    private ArrayList<AHCacheDispatcher> mDispatchers = new ArrayList<AHCacheDispatcher>(
            DEFAULT_CACHE_DISPATCHER);

    /**
     * The JVM initializes this holder class only on the first getInstance call, so INSTANCE is
     * built lazily and exactly once.
     */
    private static class CacheDispatcherHolder {
        private static CacheDispatcherManager INSTANCE = new CacheDispatcherManager();
    }

    private CacheDispatcherManager() {
        // The queue must exist before the dispatchers are created, since each one is handed this
        // same queue.
        mCacheQueue = new PriorityBlockingQueue<AHRequest>();
        initCacheDispatchers(DEFAULT_CACHE_DISPATCHER);
    }

    public static CacheDispatcherManager getInstance() {
        return CacheDispatcherHolder.INSTANCE;
    }

    private void initCacheDispatchers(int threadNum) {
        L.v("initCacheDispatchers 初始化线程数 " + threadNum);
        // Clearing first lets a restart from verify replace the dead threads instead of appending
        // beside them.
        mDispatchers.clear();
        for (int i = 0; i < threadNum; i++) {
            AHCacheDispatcher cacheDispatcher = new AHCacheDispatcher(mCacheQueue);
            cacheDispatcher.start();
            L.v(cacheDispatcher.hashCode() + "缓存线程 添加");
            mDispatchers.add(cacheDispatcher);
        }
    }

    /**
     * 停止所有缓存请求线程
     */
    @Deprecated
    public void stop() {
        try {
            for (int i = 0; i < mDispatchers.size(); i++) {
                mDispatchers.get(i).quit();
            }
        } catch (Throwable e) {
            L.e("AHCacheDispatcher stop", e);
        }
    }

    /**
     * 增加一个request
     */
    public void addRequest(AHRequest request) {
        // 校验缓存队列线程状态
        verify();
        mCacheQueue.add(request);
    }

    /**
     * 校验缓存队列线程状态
     */
    private synchronized void verify() {
        int tempSize = 0;
        for (AHCacheDispatcher cacheDispather : mDispatchers) {
            if (!cacheDispather.isAlive()) {
                tempSize++;
                L.v(cacheDispather.hashCode() + "缓存线程 已经失效");
            }
        }

        // The restart happens only when every dispatcher is dead; with one of two dead, the
        // survivor serves the queue alone.
        if (DEFAULT_CACHE_DISPATCHER == tempSize) {
            for (AHCacheDispatcher cacheDispather : mDispatchers) {
                try {
                    cacheDispather.quit();
                } catch (Throwable e) {
                    L.e("cache verify", e);
                }
                L.v(cacheDispather.hashCode() + "缓存线程 手动关闭");
            }
            // New threads reuse the same mCacheQueue, so requests already queued are not lost.
            initCacheDispatchers(DEFAULT_CACHE_DISPATCHER);
        } else {
            L.v("缓存线程：" + mDispatchers.size() + " 失效线程：" + tempSize);
        }
    }
}
