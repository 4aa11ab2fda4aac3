/*
 * Carries the success and failure callback names for a JavaScript call, together with an
 * identifier of the WebView that issued it and a domain string. isSameWebView lets callers match a
 * stored callback to its WebView.
 */
package com.pingan.anydoor.library.hybrid;

import java.io.Serializable;

public class HFJsCallbackParam implements Serializable , Cloneable{
	private String mSuccessCallback = null;
	private String mFailCallback = null;

	public String getmWebview() {
		return mWebview;
	}

	public void setmWebview(String mWebview) {
		this.mWebview = mWebview;
	}

	/**
	 * A null argument never matches, even when no WebView is stored.
	 */
	public boolean isSameWebView(String webview){
		if(webview == null)
			return false;
		return webview.equals(this.mWebview);
	}
	private String mWebview = null;
	
	private String domain = null;

	public HFJsCallbackParam() {

	}

	public HFJsCallbackParam(String successCallback, String failCallback) {
		mSuccessCallback = successCallback;
		mFailCallback = failCallback;
	}

	public String getSuccessCallback() {
		return mSuccessCallback;
	}

	public String getFailCallback() {
		return mFailCallback;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}
	
}
