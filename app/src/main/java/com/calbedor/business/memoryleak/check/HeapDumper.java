package com.calbedor.business.memoryleak.check;

import java.io.File;

/**
 * Responsible for dumping or not the heap.
 */
public interface HeapDumper {

    /**
     * Returned when a heap dump should be attempted later.
     */
    File RETRY_LATER = null;
    /**
     * Returned when a heap dump is not wanted or not possible.
     */
    HeapDumper NONE = new HeapDumper() {
        // Never produces a file: always returns RETRY_LATER, which is null, so callers must handle
        // null.
        @Override public File dumpHeap() {
            return RETRY_LATER;
        }
    };

    /**
     * @return the heap dump file, or {@link #RETRY_LATER} when a dump should be attempted later.
     */
    File dumpHeap();
}
