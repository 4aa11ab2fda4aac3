/*
 * Package-private memory-watch constants, so only classes in this package can read them.
 */
package com.calbedor.mainlib.common.memory;

interface AHMemoryConst {

    /**
     * 内存检测间隔, 单位ms
     */
    int MEMORY_WATCH_INTERVAL = 3000;

    int MEMORY_WATCH_MIN_FREE_PERCENT_FOR_CALLBACK = 50;

}
