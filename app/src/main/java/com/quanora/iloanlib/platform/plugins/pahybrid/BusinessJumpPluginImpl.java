/*
 * Jump plugin registered as "BusinessJump" that routes page navigation requests from the web layer
 * to the framework's JumpPluginImpl. Most overrides pass their arguments straight to the parent.
 * The forward calls that take a module id replace an empty id with the current page's id before
 * delegating, and forwardModule builds a PageJumpInfo and hands it to WebJumpHelper.
 */
package com.quanora.iloanlib.platform.plugins.pahybrid;

import android.text.TextUtils;

import com.quanora.framework.basiclibrary.log.PALog;
import com.quanora.framework.pahybrid.entity.PageJumpInfo;
import com.quanora.framework.pahybrid.plugin.impl.JumpPluginImpl;
import com.quanora.framework.pahybrid.webview.IWebPage;
import com.quanora.framework.pahybrid.webview.manager.WebJumpHelper;

public class BusinessJumpPluginImpl extends JumpPluginImpl {

	private static final String TAG = BusinessJumpPluginImpl.class.getSimpleName();
	
	public BusinessJumpPluginImpl(IWebPage webPage) {
		super(webPage);
	}

	/**
	 * Opens another module. The PageJumpInfo carries the module name, the URL and a true flag, and
	 * callBack is stored as its on-back callback. The third argument to WebJumpHelper is passed as
	 * null.
	 */
	public void forwardModule(String moduleName, String url,
						  String callBack)
	{
		PALog.i(TAG, "forwardModule  moduleName:" + moduleName + " url:" + url + " callBack:" + callBack);
		PageJumpInfo jumpInfo = new PageJumpInfo(moduleName, url, true);
		jumpInfo.setOnBackCallback(callBack);
		WebJumpHelper.forwardModule(mWebPage, jumpInfo, null);
	}

	@Override
	public void forwardToNewPage(String url, String callback) {
		super.forwardToNewPage(url, callback);
	}

	@Override
	public void forwardToNewPage(String url, String data, String callback) {
		super.forwardToNewPage(url, data, callback);
	}

	@Override
	public void forwardToNewPage(String url, String title, String data,
			String callback) {
		super.forwardToNewPage(url, title, data, callback);
	}

	@Override
	public void forwardToNewPage(String mid, String url, String title,
			String data, String callback) {
		// An empty or null mid falls back to the mid in the page's own WebInfo, so a call with mid
		// "" behaves as if the current page's mid had been passed.
		super.forwardToNewPage(TextUtils.isEmpty(mid) ? mWebPage.getWebInfo().getMid() : mid, url, title, data,
                callback);
	}

	@Override
	public void forwardInCurPage(String url) {
		super.forwardInCurPage(url);
	}

	@Override
	public void forwardInCurPage(String url, String title) {
		super.forwardInCurPage(url, title);
	}

	@Override
	public void forwardInCurPage(String mid, String url, String title) {
		super.forwardInCurPage(mid, url, title);
	}

	@Override
	public void forwardInCurPage(String mid, String url, String title,
			String data) {
		super.forwardInCurPage(mid, url, title, data);
	}

	@Override
	public void forwardInCurPage(String mid, String url, String title,
			String data, String callback) {
		// Uses the same fallback as the five-argument forwardToNewPage, turning an empty mid into
		// the current page's mid. The three- and four-argument forwardInCurPage overloads pass mid
		// on unchanged.
		super.forwardInCurPage(TextUtils.isEmpty(mid) ? mWebPage.getWebInfo().getMid() : mid, url, title, data,
                callback);
	}

	@Override
	public void back(String url) {
		super.back(url);
	}

	@Override
	public void back(String url, String callback) {
		super.back(url, callback);
	}

	@Override
	public void back(String url, String data, String callback) {
		super.back(url, data, callback);
	}

	@Override
	public void back(String mid, String url, String data, String callback) {
		super.back(mid, url, data, callback);
	}

	@Override
	public void loadPage(String url, String callback) {
		super.loadPage(url, callback);
	}

	@Override
	public String getPluginName() {
		return "BusinessJump";
	}
	
}
