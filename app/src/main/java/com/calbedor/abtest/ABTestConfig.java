package com.calbedor.abtest;

import android.content.Context;

/**
 * What the AB test SDK is set up with: the app key, the request parameters and client, the log
 * reporter and the debug switch.
 */
public class ABTestConfig {

    public final Context context;
    public final String appKey;
    public final String apiUrl;
    public final IABParamsGetter paramsGetter;
    public final IABNetworkClient networkClient;
    public final IABLogReporterFactory logReporterFactory;
    public final boolean isDebug;

    private ABTestConfig(Builder builder) {
        context = builder.context;
        appKey = builder.appKey;
        apiUrl = builder.apiUrl;
        paramsGetter = builder.paramsGetter;
        networkClient = builder.networkClient;
        logReporterFactory = builder.logReporterFactory;
        isDebug = builder.isDebug;
    }

    public static class Builder {
        private final Context context;
        private String appKey;
        private String apiUrl;
        private IABParamsGetter paramsGetter;
        private IABNetworkClient networkClient;
        private IABLogReporterFactory logReporterFactory;
        private boolean isDebug;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setParamsGetter(IABParamsGetter paramsGetter) {
            this.paramsGetter = paramsGetter;
            return this;
        }

        public Builder setNetworkClient(IABNetworkClient networkClient) {
            this.networkClient = networkClient;
            return this;
        }

        public Builder setLogReporterFactory(IABLogReporterFactory logReporterFactory) {
            this.logReporterFactory = logReporterFactory;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.isDebug = debug;
            return this;
        }

        public ABTestConfig build() {
            return new ABTestConfig(this);
        }
    }
}
