/*
 * Public memory-watch defaults: a 3000 ms interval and a 50 percent threshold.
 */
package com.calbedor.mainlib.common.memory.watcher;

public interface MemoryWatchConst {

    int DEFAULT_INTERVAL = 3000; // default 3s
    int DEFAULT_MIN_FREE_PERCENT_FOR_CALLBACK = 50;

}
