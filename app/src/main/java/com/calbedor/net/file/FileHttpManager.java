package com.calbedor.net.file;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Holds the client settings of the file transfers; each task builds its client from them.
 */
public class FileHttpManager {

    private static final FileHttpManager sInstance = new FileHttpManager();
    private OkHttpFinalConfiguration mConfiguration = new OkHttpFinalConfiguration.Builder().build();

    public static FileHttpManager getInstance() {
        return sInstance;
    }

    public void init(OkHttpFinalConfiguration configuration) {
        if (configuration != null) {
            mConfiguration = configuration;
        }
    }

    /**
     * A new builder with the configured timeouts.
     */
    public OkHttpClient.Builder getOkHttpBuilder() {
        long timeout = mConfiguration.getTimeout();
        return new OkHttpClient.Builder()
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeout, TimeUnit.MILLISECONDS)
                .writeTimeout(timeout, TimeUnit.MILLISECONDS);
    }
}
