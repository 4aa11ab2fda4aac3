package com.calbedor.mainlib.common.memory;

/**
 * Through the manager, onAppLowMemory is delivered via a main-looper handler.
 */
public interface AHMemoryStatusListener {

    /**
     * 参考  ComponentCallbacks2#onTrimMemory(int)
     * @param level
     */
    void onTrimMemory(int level);

    void onLowMemory();

    /**
     * 细分程度, 从低内存到高内存, 50, 60, 70, 80, 90, 95
     * @param level
     */
    void onAppLowMemory(int level);

}
