/*
 * Callback that reports progress as bytes uploaded so far against the total byte count.
 */
package com.calbedor.mainlib.littleVideo.utils.net.http;

public interface ProgressHandler {
    public void onProgress(long uploadBytes, long totalBytes);
}
