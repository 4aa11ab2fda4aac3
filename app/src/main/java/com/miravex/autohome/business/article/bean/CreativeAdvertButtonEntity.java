/*
 * Holds one ad button, with getPic and getUrl reading button_imgpath and button_landingurl
 * respectively.
 */
package com.miravex.autohome.business.article.bean;

/**
 * 文章详情页最后一屏内按钮广告
 */
public class CreativeAdvertButtonEntity  {
	
	private String button_imgpath;
	private String button_landingurl;
	
	public String getPic() {
		return button_imgpath;
	}
	public void setPic(String pic) {
		this.button_imgpath = pic;
	}
	
	public String getUrl() {
		return button_landingurl;
	}
	public void setUrl(String url) {
		this.button_landingurl = url;
	}


}
