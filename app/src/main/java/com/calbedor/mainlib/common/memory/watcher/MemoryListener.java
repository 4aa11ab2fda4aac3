package com.calbedor.mainlib.common.memory.watcher;

public interface MemoryListener {

    /**
     * @param usedMemoryInMb 使用的内存大小
     * @param usedPercent Percent 使用内存占比
     */
    void onMemorySize(float usedMemoryInMb, float usedPercent);
}
