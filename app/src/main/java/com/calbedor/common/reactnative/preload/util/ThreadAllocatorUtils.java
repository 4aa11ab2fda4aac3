/*
 * Measures the Java heap through Runtime and reports each figure in megabytes as a float.
 * getMemoryInfos takes one snapshot, and getMemory and getTotalFreeMemoryInMB read from it;
 * getMaxMemoryInMB reads only the heap limit.
 */
package com.calbedor.common.reactnative.preload.util;

import android.content.Context;

/**
 * 线程分配器
 */

public class ThreadAllocatorUtils {
    public static String getMemory(Context context) {
        MemoryInfos mi = getMemoryInfos(context);
        return mi.toString();
    }

    public static MemoryInfos getMemoryInfos(Context context){
        MemoryInfos mi = new MemoryInfos();
        // Multiplying by 1.0 makes the division floating point, so 1,572,864 bytes gives 1.5
        // instead of 1.
        mi.maxMemory = (float) (Runtime.getRuntime().maxMemory()*1.0/(1024*1024));
        mi.totalMemory = (float) (Runtime.getRuntime().totalMemory()*1.0/(1024*1024));
        mi.freeMemory = (float) (Runtime.getRuntime().freeMemory()*1.0/(1024*1024));
        mi.usedMemory = mi.totalMemory-mi.freeMemory;
        // Room left before the heap limit: with max 256, total 64 and free 16, used is 48 and this
        // comes to 208.
        mi.totalFreeMemory = mi.maxMemory-mi.usedMemory;
        return mi;
    }

    public static float getTotalFreeMemoryInMB(Context context){
        return getMemoryInfos(context).totalFreeMemory;
    }

    public static float getMaxMemoryInMB(Context context) {
        float maxMemory = (float) (Runtime.getRuntime().maxMemory()*1.0/(1024*1024));
        return maxMemory;
    }

    static class MemoryInfos {
        public float totalFreeMemory;
        public float maxMemory;
        public float totalMemory;
        public float freeMemory;
        public float usedMemory;

        @Override
        public String toString() {
            return "MemoryInfos{" +
                    "totalFreeMemory=" + totalFreeMemory +
                    ", maxMemory=" + maxMemory +
                    ", totalMemory=" + totalMemory +
                    ", freeMemory=" + freeMemory +
                    ", usedMemory=" + usedMemory +
                    '}';
        }
    }
}
