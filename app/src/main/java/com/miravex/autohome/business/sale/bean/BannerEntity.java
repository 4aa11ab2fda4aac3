package com.miravex.autohome.business.sale.bean;

public class BannerEntity {
	private int bannerId;
	private String bannerImgUrl;
	private String bannerTitle;
	private String shortTitle;
	private int siteIndex;
	private int type;
	private String url;
	private String urlScheme;

	public void setBannerId(int bannerId) {
		this.bannerId = bannerId;
	}

	public String getBannerImgUrl() {
		return bannerImgUrl;
	}

	public void setBannerImgUrl(String bannerImgUrl) {
		this.bannerImgUrl = bannerImgUrl;
	}

	public void setBannerTitle(String bannerTitle) {
		this.bannerTitle = bannerTitle;
	}

	public void setShortTitle(String shortTitle) {
		this.shortTitle = shortTitle;
	}

	public void setSiteIndex(int siteIndex) {
		this.siteIndex = siteIndex;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setUrlScheme(String urlScheme) {
		this.urlScheme = urlScheme;
	}
}
