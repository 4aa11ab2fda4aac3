package com.pingan.mini.library.hybrid;

/**
 * The container's chrome client (JS bridge by prompt, titles, file choosing) for the SDK's web
 * view; see com.pingan.anydoor.library.hybrid.HFWebChromeClient.
 */
public class HFWebChromeClient extends com.pingan.anydoor.library.hybrid.HFWebChromeClient {

    public void setCallback(ChromeClientCallback callback) {
        setHFWebCharomClient(callback);
    }
}
