/*
 * Joins the three callback interfaces into one type that AHBrowserPluginManager dispatches to.
 */
package com.calbedor.mainlib.business.ui.commonbrowser.uikit;

public interface IBrowserBasePlugin extends IWebChromeClient, IWebViewClient,IWebView{



}
