// Stand-in for React Native's MainPackageConfig: the settings of the main package.
package com.facebook.react.shell;

import com.facebook.imagepipeline.core.ImagePipelineConfig;

public class MainPackageConfig {
    private final ImagePipelineConfig mFrescoConfig;

    private MainPackageConfig(Builder builder) {
        mFrescoConfig = builder.mFrescoConfig;
    }

    public ImagePipelineConfig getFrescoConfig() {
        return mFrescoConfig;
    }

    public static class Builder {
        private ImagePipelineConfig mFrescoConfig;

        public Builder setFrescoConfig(ImagePipelineConfig frescoConfig) {
            mFrescoConfig = frescoConfig;
            return this;
        }

        public MainPackageConfig build() {
            return new MainPackageConfig(this);
        }
    }
}
