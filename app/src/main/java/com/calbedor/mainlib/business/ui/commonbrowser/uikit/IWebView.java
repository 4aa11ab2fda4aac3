/*
 * Declares the lifecycle and page-loading calls that the manager forwards to plugins; destory()
 * takes no view, while destroy(WebView) names the view being torn down.
 */
package com.calbedor.mainlib.business.ui.commonbrowser.uikit;

import android.webkit.WebView;

public interface IWebView {

    void  onPause();

    void  onResume();

    void destory();

    void  destroy(WebView view);

    /**
     * 加载Url
     *
     * @param url
     */
    void loadUrl(String url);
    /**
     * This overload also names the target WebView, so a plugin can act on a view other than the
     * manager's.
     */
    void loadUrl(WebView view,String url);

    void loadData(String data, String mimeType, String encoding);

    void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding,
                             String historyUrl);


}
