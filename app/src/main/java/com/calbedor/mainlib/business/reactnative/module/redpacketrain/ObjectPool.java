/*
 * Keeps reusable objects in per-type stacks, keyed by an int in a SparseArray. putObject accepts
 * an object only if it is not already stored and the type holds fewer than its cap (5 by default).
 * getObject pops the most recently added object, or returns null.
 */
package com.calbedor.mainlib.business.reactnative.module.redpacketrain;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * 对象池，实现对对象的回收利用
 */
public class ObjectPool<T> {
    private static final int DEFAULT_MAX_SCRAP = 5;
    SparseArray<ScrapData> mScrap = new SparseArray<ScrapData>();

    public ObjectPool() {
    }

    static class ScrapData<T> {
        ArrayList<T> mScrapHeap = new ArrayList();
        int mMaxScrap = DEFAULT_MAX_SCRAP;
    }

    /**
     * 清空内部缓存队列
     */
    public void clear() {
        for (int i = 0; i < mScrap.size(); i++) {
            ScrapData sd = mScrap.valueAt(i);
            sd.mScrapHeap.clear();
        }
        mScrap.clear();
    }

    /**
     * Creates the bucket if it is absent, then drops objects from the end until the size fits the
     * new cap.
     */
    public void setMaxObjects(int type, int max) {
        final ScrapData sd = getScrapDataForType(type);
        sd.mMaxScrap = max;
        ArrayList scrapHeap = sd.mScrapHeap;
        if (scrapHeap != null) {
            while (scrapHeap.size() > max) {
                scrapHeap.remove(scrapHeap.size() - 1);
            }
        }
    }

    /**
     * 返回指定type的待复用对象的数量
     */
    public int getObjectCount(int type) {
        // Creates an empty bucket for an unknown type as a side effect.
        return getScrapDataForType(type).mScrapHeap.size();
    }

    /**
     * Unlike the count and put methods, this never creates a bucket.
     */
    public T getObject(int type) {
        ScrapData sd = mScrap.get(type);
        if (sd != null && !sd.mScrapHeap.isEmpty()) {
            return (T) sd.mScrapHeap.remove(sd.mScrapHeap.size() - 1);
        }
        return null;
    }

    /**
     * 返回所有缓存数据
     */
    public List<T> getAllCacheDatas() {
        List<T> result = new ArrayList<T>();
        for (int i = 0; i < mScrap.size(); i++) {
            ScrapData sd = mScrap.valueAt(i);
            ArrayList<T> scrapHeap = sd.mScrapHeap;
            if (!scrapHeap.isEmpty()) {
                result.addAll(scrapHeap);
            }
        }
        return result;
    }

    /**
     * 返回指定类型的缓存数据
     */
    public List<T> getCacheDatasWithType(int type) {
        List<T> result = new ArrayList<T>();
        ScrapData sd = mScrap.get(type);
        if (sd != null && !sd.mScrapHeap.isEmpty()) {
            result.addAll(sd.mScrapHeap);
        }
        return result;
    }

    public int size() {
        int count = 0;
        for (int i = 0; i < mScrap.size(); i++) {
            ScrapData sd = mScrap.valueAt(i);
            ArrayList<T> scrapHeap = sd.mScrapHeap;
            if (scrapHeap != null) {
                count += scrapHeap.size();
            }
        }
        return count;
    }

    /**
     * 把对象以特定类型添加到复用池中
     */
    public boolean putObject(int type, T object) {
        ArrayList<T> scrapHeap = getScrapDataForType(type).mScrapHeap;
        // contains() compares with equals by a linear scan of the bucket.
        if (scrapHeap.contains(object))
            return false;//不能对同一个对象进行两次回收
        // The get cannot be null, because getScrapDataForType just ensured the bucket exists. With
        // the default cap, a sixth put returns false and the object is not kept.
        if (mScrap.get(type).mMaxScrap > scrapHeap.size()) {
            scrapHeap.add(object);
            return true;
        }
        return false;
    }

    private ScrapData getScrapDataForType(int type) {
        ScrapData result = mScrap.get(type);
        if (result == null) {
            result = new ScrapData<T>();
            mScrap.put(type, result);
        }
        return result;
    }
}
