/*
 * Configures a JavaScript-enabled WebView with app cache, DOM storage and databases enabled and
 * file access disabled, attaches a chrome client, and subscribes itself to the default EventBus so
 * that JsCallbackEvent objects are handed to onEventMainThread. Construction registers the view
 * and destroy() unregisters it, so destroy() must be called to end the subscription. The back key
 * walks the page history before falling through to the default handling, and text can be appended
 * to the user agent after construction.
 */
package com.pingan.mini.library.hybrid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pingan.mini.base.log.Logger;
import com.pingan.mini.library.event.EventBus;

public class HFWebView extends WebView {
	private WebSettings settings;
	protected HFWebChromeClient chromeClient;

	@SuppressLint("SetJavaScriptEnabled")
	public void removeAccessibilityInterfaces(){
		if (Build.VERSION.SDK_INT >= 11) {
			super.removeJavascriptInterface("accessibility");
			super.removeJavascriptInterface("accessibilityTraversal");
			super.removeJavascriptInterface("searchBoxJavaBridge_");
		}
	}

	public HFWebView(Context aContext, AttributeSet attrs, int defStyle) {
		super(aContext, attrs, defStyle);
		initWebView(aContext);
	}

	public HFWebView(Context aContext, AttributeSet attrs) {
		super(aContext, attrs);
		initWebView(aContext);
	}

	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	private void initWebView(Context aContext) {
		settings = getSettings();
		settings.setJavaScriptEnabled(true);
		// 渲染优先级
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);

		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		// App cache and database files share this path under the app's files directory, and the
		// app cache is capped at 20 MB (1024 * 1024 * 20 bytes).
		String cachePath = aContext.getFilesDir().getAbsolutePath() + "cache/";
		settings.setAppCachePath(cachePath);
		settings.setAppCacheMaxSize(1024 * 1024 * 20);
		settings.setAppCacheEnabled(true);
		settings.setDomStorageEnabled(true);

		settings.setDatabaseEnabled(true);
		settings.setDatabasePath(cachePath);
		settings.setPluginState(WebSettings.PluginState.OFF);
		settings.setAllowFileAccess(false);
		if (Build.VERSION.SDK_INT >= 16) {
			settings.setAllowFileAccessFromFileURLs(false);
			settings.setAllowUniversalAccessFromFileURLs(false);
		}
		// Reuses an existing client if one is set and otherwise creates one, so
		// setHFWebCharomClient later updates the same instance that is installed here.
		HFWebChromeClient client = chromeClient;
		if (client == null) {
			client = new HFWebChromeClient();
			chromeClient = client;
		}
		setWebChromeClient(client);
		HybridEnvironment.init();
		removeAccessibilityInterfaces();
		// Paired with the unregister in destroy(); if destroy() is never called, the bus keeps
		// holding this view.
		EventBus.getDefault().register(this);

		if (Build.VERSION.SDK_INT >= 11){
			removeJavascriptInterface("accessibility");
			removeJavascriptInterface("accessibilityTraversal");
			removeJavascriptInterface("searchBoxJavaBridge_");
		}
	}

	@Override
	public void destroy() {
		EventBus.getDefault().unregister(this);
		super.destroy();
	}

	public HFWebChromeClient getMChromeClient() {
		return chromeClient;
	}

	/**
	 * 事件通知
	 * @param callback
	 */
	public void onEventMainThread(JsCallbackEvent callback){
		// A null event is logged rather than dispatched.
		if(null != callback){
			callback.handle();
		}else{
			Logger.error("HFWebView", "call back js error!");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back consumes the event when history exists; otherwise the default WebView key
			// handling decides.
			return goBackIfPossible() || super.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	public boolean goBackIfPossible() {
		if (super.canGoBack()) {
			super.goBack();
			return true;
		} else {
			return false;
		}
	}

	public void setHFWebCharomClient(ChromeClientCallback callback) {
		if (chromeClient == null)
			chromeClient = new HFWebChromeClient();

		// Updates the callback on the client installed during construction, so no new
		// setWebChromeClient call is needed.
		chromeClient.setCallback(callback);

	}

	public void setHFWebViewClient(WebViewClient webViewClient) {
		setWebViewClient(webViewClient);
	}

	public void setHFWebViewUserAgent(String exinfo){
		String myUserAgent = "";
		myUserAgent = getSettings().getUserAgentString();
		// Appends to whatever the current string is, so calling this twice adds the suffix twice.
		myUserAgent = myUserAgent + exinfo;
		settings.setUserAgentString(myUserAgent);
	}

	@Override
	public String toString() {
		// Identifies the view only by its hash code in decimal.
		return this.hashCode()+"";
	}
}
