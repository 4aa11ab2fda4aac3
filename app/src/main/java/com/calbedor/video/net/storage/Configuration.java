package com.calbedor.video.net.storage;

import com.calbedor.video.net.common.FixedZone;

/**
 * Upload settings: chunk size and the size from which files go up in chunks, timeouts in
 * seconds, https, the progress recorder for resuming, and the zone (up hosts).
 */
public final class Configuration {
    /**
     * Chunked uploads go in blocks of 4 MB, each sent in chunks of chunkSize.
     */
    public static final int BLOCK_SIZE = 4 * 1024 * 1024;

    public final int chunkSize;
    public final int putThreshold;
    public final int connectTimeout;
    public final int responseTimeout;
    public final boolean useHttps;
    public final Recorder recorder;
    public final KeyGenerator keyGen;
    public final FixedZone zone;
    public final int retryMax;

    private Configuration(Builder builder) {
        chunkSize = builder.chunkSize;
        putThreshold = builder.putThreshold;
        connectTimeout = builder.connectTimeout;
        responseTimeout = builder.responseTimeout;
        useHttps = builder.useHttps;
        recorder = builder.recorder;
        keyGen = builder.keyGen != null ? builder.keyGen : new KeyGenerator() {
            @Override
            public String gen(String key, java.io.File file) {
                return key + "_._" + file.getAbsolutePath() + "_._" + file.lastModified();
            }
        };
        zone = builder.zone;
        retryMax = builder.retryMax;
    }

    public static class Builder {
        private int chunkSize = 2 * 1024 * 1024;
        private int putThreshold = 4 * 1024 * 1024;
        private int connectTimeout = 10;
        private int responseTimeout = 60;
        private boolean useHttps = true;
        private Recorder recorder;
        private KeyGenerator keyGen;
        private FixedZone zone;
        private int retryMax = 3;

        /**
         * Bytes per chunk; kept between 4 KB and the 4 MB block size.
         */
        public Builder chunkSize(int size) {
            chunkSize = Math.max(4 * 1024, Math.min(BLOCK_SIZE, size));
            return this;
        }

        public Builder putThreshhold(int size) {
            putThreshold = size;
            return this;
        }

        public Builder connectTimeout(int seconds) {
            connectTimeout = seconds;
            return this;
        }

        public Builder responseTimeout(int seconds) {
            responseTimeout = seconds;
            return this;
        }

        public Builder useHttps(boolean https) {
            useHttps = https;
            return this;
        }

        public Builder recorder(Recorder recorder) {
            this.recorder = recorder;
            return this;
        }

        public Builder recorder(Recorder recorder, KeyGenerator keyGen) {
            this.recorder = recorder;
            this.keyGen = keyGen;
            return this;
        }

        public Builder zone(FixedZone zone) {
            this.zone = zone;
            return this;
        }

        public Builder retryMax(int times) {
            retryMax = times;
            return this;
        }

        public Configuration build() {
            return new Configuration(this);
        }
    }
}
