package com.quanora.framework.pahybrid.webview;

import android.app.Activity;

import com.quanora.framework.pahybrid.entity.PageJumpInfo;
import com.quanora.framework.pahybrid.entity.WebPageInfo;
import com.quanora.framework.pahybrid.plugin.IPluginFactory;

/**
 * A page that shows a module's web content: its activity, web view, page info and plugins.
 */
public interface IWebPage {

    Activity getActivity();

    BaseWebView getWebView();

    WebPageInfo getWebInfo();

    IPluginFactory getPluginFactory();

    void openNewPage(PageJumpInfo jumpTo);

    void close();
}
