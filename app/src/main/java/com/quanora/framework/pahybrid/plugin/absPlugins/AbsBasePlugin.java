/*
 * Base for plugins: holds the page passed at construction so subclasses can reach its web view.
 */
package com.quanora.framework.pahybrid.plugin.absPlugins;

import com.quanora.framework.pahybrid.plugin.IPlugin;
import com.quanora.framework.pahybrid.webview.IWebPage;

/**
 * 描述：插件基类
 */
public abstract class AbsBasePlugin implements IPlugin {

	protected IWebPage mWebPage;

	public AbsBasePlugin(IWebPage webPage) {
		mWebPage = webPage;
	}

}
