/*
 * Configures a WebView at construction: JavaScript on, app cache and DOM/database storage on, file
 * access off. It installs an HFWebChromeClient, initialises HFNativeFunManager and registers the
 * view on the EventBus. Native results come back as HFHybridEvent to onEventMainThread, which
 * drops events meant for another view and loads the built javascript: URL. Teardown goes through
 * releaseLocal, which runs once, or destroy, and both unregister from the EventBus. The back key
 * walks page history before falling back to the default handling.
 */
package com.pingan.anydoor.library.hybrid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pingan.mini.library.event.EventBus;
import com.pingan.anydoor.library.hflog.Logger;

public class HFWebView extends WebView {
	private final static String TAG = "HFWebView";
	protected HFWebChromeClient mHFWebChromeClient;
	private WebSettings mWebSettings;
	/**
	 * Set by releaseLocal so a second call returns early.
	 */
	private boolean isDestroyed=false;

	public HFWebView(Context context) {
		super(context);
		initWebView(context);
	}

	public HFWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWebView(context);
	}

	public HFWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWebView(context);
	}

	@SuppressLint("NewApi")
	public HFWebView(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing) {
		super(context, attrs, defStyle, privateBrowsing);
		initWebView(context);
	}

	public void setHFWebViewUserAgent(String agent) {
		// The suffix is appended with no separator, so the caller supplies any leading space.
		mWebSettings.setUserAgentString(this.getSettings().getUserAgentString() + agent);
	}

	public void setHFWebViewTextZoom() {
		if (mWebSettings != null) {
			// Pins text at 100 percent so the system font scale does not resize page text.
			mWebSettings.setTextZoom(100);
		}
	}


	public void setHFWebViewClient(WebViewClient webViewClient){
		this.setWebViewClient(webViewClient);
	}

	/**
	 * Receives HFHybridEvent posts from the EventBus this view registered with in initWebView.
	 */
	public void onEventMainThread(HFHybridEvent hfHybridEvent) {

		if(hfHybridEvent!=null){

			if(getContext()!=null
            && getContext() instanceof Activity
            && ((Activity)getContext()).isFinishing()){
				Logger.d(TAG,this+" onEventMainThread :isFinishing");
				return;
			}

			// Events without a param or without a view id go to every registered HFWebView.
			if(hfHybridEvent.getJsParam()!=null
                       && hfHybridEvent.getJsParam().getmWebview()!=null
                       && !hfHybridEvent.getJsParam().getmWebview().equals(hashCode()+"")){
				Logger.d(TAG,"not samewebview:"+ this);
				return;
			}
			String url = null;
			// In common mode the call becomes Hyperion._callback('cb', status, param), with the
			// status string and param inserted as raw script text.
			if(HFNativeFunManager.isCommonModule()){
				String callback = hfHybridEvent.getJsCallbackFun();
				String param = hfHybridEvent.getJsCallbackParam();
				url = "javascript:Hyperion._callback('" + callback + "'," +hfHybridEvent.getStatusString()+","+param +")";
			}else {
				int statusCode = hfHybridEvent.getStatus();
				HFJsCallbackParam param = hfHybridEvent.getJsParam();
				// Status 1001 or 1002 with a param appends the return JSON directly after the
				// success or fail callback text, wrapped in try/catch. Status 1003 uses the return
				// JSON itself as the URL. Any other status leaves url null.
				if (statusCode == 1001 && param != null) {
					url = "javascript:try{" + param.getSuccessCallback() + hfHybridEvent.getReturnJson() + "}catch(e){}";
				} else if (statusCode == 1002 && param != null) {
					url = "javascript:try{" + param.getFailCallback() + hfHybridEvent.getReturnJson() + "}catch(e){}";

				} else if (statusCode == 1003) {
					url = hfHybridEvent.getReturnJson();
				}

			}
			Logger.i(TAG, url);
			//loadUrl
			if(getContext()!=null
			&&getContext() instanceof Activity
			&&((Activity)getContext()).isFinishing()){
				Logger.d(TAG,this+" onEventMainThread loadUrl :isFinishing");
				return;
			}
			this.loadUrl(url);
		}else {
			Logger.i(TAG, "call back js error!");
		}

	}

	@Override
	public void destroy() {
			// Unregistering first stops the EventBus from delivering events to a destroyed view.
			EventBus.getDefault().unregister(this);
		super.destroy();
	}

	@Override
	public String toString() {
		// Returns the same hashCode string used as the view id in prompt calls and event
		// filtering, so log lines name the view by it.
		return hashCode()+"";
	}

	public void releaseLocal() {
		if(isDestroyed){
			Logger.d(TAG,this+" releaseLocal :isDestroyed");
			return;
		}
		isDestroyed = true;
		Logger.d(TAG,this+" releaseLocal :begin");
		try{
             EventBus.getDefault().unregister(this);

			// Loading stops and the page is blanked before the history is cleared and the view is
			// detached. JavaScript and all clients are then dropped, and pending handler messages
			// are removed. Errors are logged, not thrown.
			this.stopLoading();
			this.loadUrl("about:blank");
			this.clearHistory();
			removeAllViews();
			ViewParent parent = this.getParent();
			if (parent != null) {
				((ViewGroup) parent).removeView(this);
			}
			this.destroyDrawingCache();
			if(mWebSettings!=null){
				mWebSettings.setJavaScriptEnabled(false);
			}
			setDownloadListener(null);
			setWebChromeClient(null);
			setWebViewClient(null);
			if(getHandler()!=null){
				getHandler().removeCallbacksAndMessages(null);
			}
		}catch (Exception e){
			Logger.e(TAG,"releaseLocal error:"+e.getMessage());

		}



	}

	private void initWebView(Context context) {
		isDestroyed=false;
		this.setVerticalScrollBarEnabled(false);
		this.setHorizontalScrollBarEnabled(false);
		mWebSettings = this.getSettings();
		mWebSettings.setJavaScriptEnabled(true);
		mWebSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		mWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		// The app cache and the database share this one path.
		String path = context.getFilesDir().getAbsolutePath() + "cache/";
		mWebSettings.setAppCachePath(path);
		// 1024 * 1024 * 20 is 20,971,520 bytes.
		mWebSettings.setAppCacheMaxSize(1024 * 1024 * 20);// 20 MB
		mWebSettings.setAppCacheEnabled(true);
		mWebSettings.setDomStorageEnabled(true);
		mWebSettings.setDatabaseEnabled(true);
		mWebSettings.setDatabasePath(path);
		mWebSettings.setPluginState(WebSettings.PluginState.OFF);
		mWebSettings.setAllowFileAccess(false);
		if (Build.VERSION.SDK_INT >= 16) {
			mWebSettings.setAllowFileAccessFromFileURLs(false);
			mWebSettings.setAllowUniversalAccessFromFileURLs(false);
		}
		// The field is still null here because initWebView runs from the constructors.
		if (mHFWebChromeClient == null) {
			mHFWebChromeClient = new HFWebChromeClient();
		}
		this.setWebChromeClient(mHFWebChromeClient);

		HFNativeFunManager.initInjectedNatvieFunToJS();



		fixLoopHole();
		// Registration pairs with the unregister in destroy and releaseLocal, and without it
		// onEventMainThread receives nothing.
		EventBus.getDefault().register(this);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// remove the JavaScript interfaces the system injects by default
			this.removeJavascriptInterface("accessibility");
			this.removeJavascriptInterface("accessibilityTraversal");
			this.removeJavascriptInterface("searchBoxJavaBridge_");
		}
	}

	public void setHFWebCharomClient(HFWebChromeClientInterface hfwcci) {
		if (mHFWebChromeClient == null) {
			mHFWebChromeClient = new HFWebChromeClient();
		}
		mHFWebChromeClient.setHFWebCharomClient(hfwcci);
	}

	public HFWebChromeClient getMChromeClient() {
		return mHFWebChromeClient;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns true when history could go back or super consumed the key, and false
		// otherwise. Every other key goes straight to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (backHistory())
				return true;
			else if (super.onKeyDown(keyCode, event))
				return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}

	/**
	 * Steps back one page when history allows it and reports whether it did.
	 */
	public boolean backHistory() {
		if (super.canGoBack()) {
			super.goBack();
			return true;
		} else
			return false;
	}

	/**
	 * Public, so callers can remove the same three interfaces again after construction.
	 */
	public void fixLoopHole() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// remove the JavaScript interfaces the system injects by default
			super.removeJavascriptInterface("accessibility");
			super.removeJavascriptInterface("accessibilityTraversal");
			super.removeJavascriptInterface("searchBoxJavaBridge_");
		}
	}



}
