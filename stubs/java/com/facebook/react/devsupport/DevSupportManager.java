// Stand-in for React Native's developer support manager: it only tells where the bundle is.
package com.facebook.react.devsupport;

public class DevSupportManager {
    private volatile String mSourceUrl;

    public DevSupportManager(String sourceUrl) {
        mSourceUrl = sourceUrl;
    }

    public String getSourceUrl() {
        return mSourceUrl;
    }

    public void setSourceUrl(String sourceUrl) {
        mSourceUrl = sourceUrl;
    }
}
