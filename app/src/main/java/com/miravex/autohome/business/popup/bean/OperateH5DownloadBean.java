package com.miravex.autohome.business.popup.bean;

import com.miravex.autohome.business.platform.common.bean.BaseResult;

/**
 * The zip of an operation item's H5 page: where to download it and its MD5.
 */
public class OperateH5DownloadBean extends BaseResult {
	private static final long serialVersionUID = 1L;

	private String zipMd5;
	private String zipUrl;

	public String getZipMd5() {
		return zipMd5;
	}

	public void setZipMd5(String zipMd5) {
		this.zipMd5 = zipMd5;
	}

	public String getZipUrl() {
		return zipUrl;
	}

	public void setZipUrl(String zipUrl) {
		this.zipUrl = zipUrl;
	}
}
