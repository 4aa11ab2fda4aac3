package com.calbedor.ahrnlibv2.util;

/**
 * Callback for extraction: start, per-path progress with size, success, or an error.
 */
public interface Un7ZipCallback {

    void onStart();

    void onProgress(String path, long size);

    void onSuccess();

    void onError(int errCode, String msg);
}
