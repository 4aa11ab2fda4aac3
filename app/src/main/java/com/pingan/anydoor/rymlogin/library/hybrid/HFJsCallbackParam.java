package com.pingan.anydoor.rymlogin.library.hybrid;

/**
 * The page's callbacks of one native call (success and failure function names), the page's
 * domain and the web view that made the call.
 */
public class HFJsCallbackParam {

    private final String successCallback;
    private final String failCallback;
    private String domain;
    private HFWebView mWebview;

    public HFJsCallbackParam(String successCallback, String failCallback) {
        this.successCallback = successCallback;
        this.failCallback = failCallback;
    }

    public String getSuccessCallback() {
        return successCallback;
    }

    public String getFailCallback() {
        return failCallback;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public HFWebView getmWebview() {
        return mWebview;
    }

    public void setmWebview(HFWebView webview) {
        this.mWebview = webview;
    }
}
