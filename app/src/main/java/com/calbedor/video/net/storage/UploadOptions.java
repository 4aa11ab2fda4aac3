package com.calbedor.video.net.storage;

import java.util.HashMap;
import java.util.Map;

/**
 * Per-upload options: custom "x:" variables, the mime type, whether a crc32 is sent for the
 * server to check, and the progress and cancellation hooks.
 */
public final class UploadOptions {
    final Map<String, String> params;
    final String mimeType;
    final boolean checkCrc;
    final UpProgressHandler progressHandler;
    final UpCancellationSignal cancellationSignal;

    public UploadOptions(Map<String, String> params, String mimeType, boolean checkCrc,
                         UpProgressHandler progressHandler, UpCancellationSignal cancellationSignal) {
        this.params = filterParams(params);
        this.mimeType = mimeType == null || mimeType.isEmpty() ? "application/octet-stream" : mimeType;
        this.checkCrc = checkCrc;
        this.progressHandler = progressHandler != null ? progressHandler : new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
            }
        };
        this.cancellationSignal = cancellationSignal != null ? cancellationSignal : new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                return false;
            }
        };
    }

    static UploadOptions defaultOptions() {
        return new UploadOptions(null, null, false, null, null);
    }

    /**
     * Only "x:" variables with a value are sent.
     */
    private static Map<String, String> filterParams(Map<String, String> params) {
        Map<String, String> ret = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getKey().startsWith("x:") && entry.getValue() != null && !entry.getValue().isEmpty()) {
                    ret.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return ret;
    }
}
