/*
 * Thin wrapper over a BlockingQueue that uses non-blocking offer to add and blocking take to
 * remove. Each failure is logged and turned into false or null.
 */
package com.miravex.autohome.ahlogreportsystem.core;

import com.miravex.autohome.ahlogreportsystem.utils.PrintUtil;

import java.util.Comparator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;

public class MemoryCacheQueue<T> {
    private BlockingQueue<T> mQueue;

    public MemoryCacheQueue(int queueSize) {
        mQueue = new LinkedBlockingQueue<>(queueSize);
    }

    /**
     * With a comparator, the queue is a PriorityBlockingQueue where queueSize is only the initial
     * capacity, so offers never fail for lack of space. Without one, it is bounded like the first
     * constructor.
     */
    public MemoryCacheQueue(int queueSize, Comparator<T> cmp) {
        if (cmp != null) {
            mQueue = new PriorityBlockingQueue<T>(queueSize, cmp);
        } else {
            mQueue = new LinkedBlockingQueue<>(queueSize);
        }
    }

    public MemoryCacheQueue() {
        mQueue = new LinkedBlockingQueue<>();
    }

    public int size() {
        return mQueue.size();
    }

    public boolean enQueue(T e) {
        try {
            return mQueue.offer(e);
        } catch (Exception e1) {
            PrintUtil.e("", e1);
            return false;
        }
    }

    public T deQueue() {
        try {
            return mQueue.take();
        } catch (Exception e) {
            PrintUtil.e("", e);
            return null;
        }
    }

}
