package com.pingan.anydoor.library.http.download;

/**
 * Progress and outcome of a download.
 */
public interface DownloadProgressListener {

    void onProgress(long total, long current, boolean isDone);

    void onSuccess(Object result);

    void onFailed(int errorCode, String errorMsg);
}
