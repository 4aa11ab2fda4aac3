/*
 * Holds the state of one page shown in the hybrid web view: the module id, the address to jump to,
 * the address actually showing, the first address opened, whether the page belongs to a module,
 * and the name of a JavaScript function for the back action. It is a plain holder with getters and
 * setters, and its string fields default to empty strings rather than null.
 */
package com.quanora.framework.pahybrid.entity;

import android.text.TextUtils;

public class WebPageInfo {
	/**
	 * 需要跳转的url 伪地址
	 */
	private String urlForJump = "";
	/**
	 * 当前显示的真实url
	 */
	private String urlShowing = "";
	/**
	 * 第一次打开的临时地址
	 */
	private String urlFirstOpen = "";
	/**
	 * 模块的ID
	 */
	private String mid = "";
	/**
	 * 是否是EasyPaem内部的页面, true 为paem页面; false 为外部页面
	 */
	private boolean isPageOfModules = true;
	
	/**
	 * 返回的时候执行那个javascript函数
	 */
	
	private String onBackCallback ="";
	public WebPageInfo() {
		urlForJump = "";
		urlShowing = "";
		urlFirstOpen = "";
		mid = "";
		isPageOfModules = true;
		onBackCallback = "";
	}
	
	public WebPageInfo(String mid,String url) {
		this.mid = mid;
		this.urlForJump = url;
		// urlFirstOpen is still empty from its initializer at this point, so a new instance always
		// records the given url as its first-open address.
		if(TextUtils.isEmpty(urlFirstOpen)){
			urlFirstOpen = url;
		}
	}

	public String getUrlForJump() {
		return urlForJump;
	}

	
	public String getUrlShowing() {
		return urlShowing;
	}

	public void setUrlShowing(String urlShowing) {
		this.urlShowing = urlShowing;
	}

	public String getUrlFirstOpen() {
		return urlFirstOpen;
	}

	public void setUrlFirstOpen(String urlFirstOpen) {
		this.urlFirstOpen = urlFirstOpen;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public void setUrlForJump(String urlForJump) {
		this.urlForJump = urlForJump;
	}

	public boolean isPageOfModules() {
		return isPageOfModules;
	}

	public void setIsPaemPage(boolean isPaemPage) {
		this.isPageOfModules = isPaemPage;
	}
	
	public String getOnBackCallback() {
		return onBackCallback;
	}

	public void setOnBackCallback(String onBackCallback) {
		this.onBackCallback = onBackCallback;
	}

}
