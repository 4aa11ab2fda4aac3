/*
 * Reads JVM heap figures from Runtime and converts bytes to megabytes by dividing by 1024 * 1024.
 * Used memory is total minus free, that is, heap the VM has claimed and filled. Total free memory
 * is max minus used, the headroom left before the heap limit. getMemoryInfos gathers all five
 * figures into one object, and getMemory renders that object as text.
 */
package com.calbedor.mainlib.common.memory.watcher;

/**
 * 类介绍：内存统计监控
 */
public class MemoryAllocatorUtils {

    public static float getMaxMemoryInMB() {
        // Multiplying by 1.0 makes the division floating point, so 268435456 bytes gives 256.0 and
        // not a truncated long.
        return (float) (Runtime.getRuntime().maxMemory() * 1.0 / (1024 * 1024));
    }

    public static float getUsedMemoryInMB() {
        float totalMemory = (float) (Runtime.getRuntime().totalMemory() * 1.0 / (1024 * 1024));
        float freeMemory = (float) (Runtime.getRuntime().freeMemory() * 1.0 / (1024 * 1024));
        // For example, 64 MB claimed with 16 MB of it free gives 48 MB used.
        return totalMemory - freeMemory;
    }

    public static float getTotalFreeMemoryInMB() {
        return getMaxMemoryInMB() - getUsedMemoryInMB();
    }

    public static String getMemory() {
        return getMemoryInfos().toString();
    }

    public static MemoryInfos getMemoryInfos() {
        MemoryInfos infos = new MemoryInfos();
        // Each Runtime figure is read separately, so a snapshot taken while the heap changes can
        // mix slightly different moments.
        infos.maxMemory = (float) (Runtime.getRuntime().maxMemory() * 1.0 / (1024 * 1024));
        infos.totalMemory = (float) (Runtime.getRuntime().totalMemory() * 1.0 / (1024 * 1024));
        infos.freeMemory = (float) (Runtime.getRuntime().freeMemory() * 1.0 / (1024 * 1024));
        infos.usedMemory = infos.totalMemory - infos.freeMemory;
        infos.totalFreeMemory = infos.maxMemory - infos.usedMemory;
        return infos;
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
