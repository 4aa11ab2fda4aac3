/*
 * Callback that reports progress for a key as a double percent value.
 */
package com.calbedor.video.net.storage;

public interface UpProgressHandler {
    void progress(String key, double percent);
}
