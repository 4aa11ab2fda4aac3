package com.calbedor.net.file;

/**
 * Settings of the HTTP client used for file downloads and uploads.
 */
public class OkHttpFinalConfiguration {

    private final long timeout;

    private OkHttpFinalConfiguration(Builder builder) {
        this.timeout = builder.timeout;
    }

    /**
     * Connect, read and write timeout, in milliseconds.
     */
    public long getTimeout() {
        return timeout;
    }

    public static class Builder {
        private long timeout = 30 * 1000;

        public Builder setTimeout(long timeout) {
            this.timeout = timeout;
            return this;
        }

        public OkHttpFinalConfiguration build() {
            return new OkHttpFinalConfiguration(this);
        }
    }
}
