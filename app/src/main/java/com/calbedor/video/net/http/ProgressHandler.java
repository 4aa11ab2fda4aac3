/*
 * Callback that reports the bytes written so far against a total size.
 */
package com.calbedor.video.net.http;

public interface ProgressHandler {
    void onProgress(long bytesWritten, long totalSize);
}
