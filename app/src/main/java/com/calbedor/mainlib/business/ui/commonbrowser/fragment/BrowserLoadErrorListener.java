/*
 * Declares a callback that receives the WebView whose page failed to load.
 */
package com.calbedor.mainlib.business.ui.commonbrowser.fragment;

import android.webkit.WebView;

public abstract class BrowserLoadErrorListener {

	public abstract void onBrowserLoadError(WebView view);
}
