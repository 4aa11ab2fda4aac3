/*
 * Describes a page jump: the target module id, its relative and absolute URLs, whether to open a
 * new WebView, a back callback, a title and extra data, all strings starting empty rather than
 * null.
 */
package com.quanora.framework.pahybrid.entity;

import com.quanora.framework.pahybrid.utils.UrlUtils;

public class PageJumpInfo {

	/**
	 * Marks jumps made from a ready absolute URL with no known module; that constructor leaves
	 * relativeUrl empty.
	 */
	public static final String OTHER_MID = "OTHER_NOT_KNOWN_MID";

	private String mid = ""; // 要跳转到哪个模块
	private String relativeUrl = ""; // 要跳转页面的相对路径
	private String absoluteUrl = ""; // 要跳转页面的绝对路径


	// 打开新的WebView还是当前WebView：true为开启新的WebView，false为当前WebView
	private boolean openWithNewPage = false;
	// 回退时的回调js函数
	private String onBackCallback = "";
	// 页面标题
	private String title = "";
	private String extraData = "";

	public PageJumpInfo() {
	}

	public PageJumpInfo(String mid, String relativeUrl) {
		this.mid = mid;
		this.relativeUrl = relativeUrl;
		// absoluteUrl is computed from mid and relativeUrl only here; setMid and setRelativeUrl do
		// not recompute it, so changing them later needs setAbsoluteUrl too.
		this.absoluteUrl = UrlUtils.computePath(mid, relativeUrl);
	}

	public PageJumpInfo(String mid, String relativeUrl, boolean openWithNewPage) {
		this.mid = mid;
		this.relativeUrl = relativeUrl;
		this.openWithNewPage = openWithNewPage;
		this.absoluteUrl = UrlUtils.computePath(mid, relativeUrl);
	}

	/**
	 * Skips UrlUtils and keeps the given URL as is.
	 */
	public PageJumpInfo(String absoluteUrl, boolean openWithNewPage) {
		this.mid = OTHER_MID;
		this.absoluteUrl = absoluteUrl;
		this.openWithNewPage = openWithNewPage;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getRelativeUrl() {
		return relativeUrl;
	}

	public void setRelativeUrl(String relativeUrl) {
		this.relativeUrl = relativeUrl;
	}

	public String getAbsoluteUrl() {
		return absoluteUrl;
	}

	public void setAbsoluteUrl(String absoluteUrl) {
		this.absoluteUrl = absoluteUrl;
	}

	public boolean isOpenWithNewPage() {
		return openWithNewPage;
	}

	public void setOpenWithNewPage(boolean openWithNewPage) {
		this.openWithNewPage = openWithNewPage;
	}

	public String getOnBackCallback() {
		return onBackCallback;
	}

	public void setOnBackCallback(String onBackCallback) {
		this.onBackCallback = onBackCallback;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getExtraData() {
		return extraData;
	}

	public void setExtraData(String extraData) {
		this.extraData = extraData;
	}

}
