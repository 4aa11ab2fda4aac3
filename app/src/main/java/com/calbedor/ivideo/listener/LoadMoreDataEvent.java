/*
 * Single-method hook asked to load more items; it returns a boolean result.
 */
package com.calbedor.ivideo.listener;

public interface LoadMoreDataEvent {
    boolean loadMoreEvent();
}
