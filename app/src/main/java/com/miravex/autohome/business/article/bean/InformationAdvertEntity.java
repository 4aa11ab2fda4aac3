package com.miravex.autohome.business.article.bean;

public class InformationAdvertEntity {
	private int adtype;
	private String clickphone;
	private String clickurl;
	private String clickvideo;
	private String dealername;
	private String dealertel;
	private int id;
	private String imgpath;
	private int posindex;
	private String pubtime;
	private String seriesname;
	private int type;
	private String url;
	private int videonumber;
	private String videourl;
	private String title;

	public int getAdtype() {
		return adtype;
	}

	public void setAdtype(int adtype) {
		this.adtype = adtype;
	}

	public String getClickphone() {
		return clickphone;
	}

	public void setClickphone(String clickphone) {
		this.clickphone = clickphone;
	}

	public String getClickurl() {
		return clickurl;
	}

	public void setClickurl(String clickurl) {
		this.clickurl = clickurl;
	}

	public String getClickvideo() {
		return clickvideo;
	}

	public void setClickvideo(String clickvideo) {
		this.clickvideo = clickvideo;
	}

	public String getDealername() {
		return dealername;
	}

	public void setDealername(String dealername) {
		this.dealername = dealername;
	}

	public String getDealertel() {
		return dealertel;
	}

	public void setDealertel(String dealertel) {
		this.dealertel = dealertel;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getImgpath() {
		return imgpath;
	}

	public void setImgpath(String imgpath) {
		this.imgpath = imgpath;
	}

	public int getPosindex() {
		return posindex;
	}

	public void setPosindex(int posindex) {
		this.posindex = posindex;
	}

	public String getPubtime() {
		return pubtime;
	}

	public void setPubtime(String pubtime) {
		this.pubtime = pubtime;
	}

	public String getSeriesname() {
		return seriesname;
	}

	public void setSeriesname(String seriesname) {
		this.seriesname = seriesname;
	}

	public int getType() {
		return type;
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

	public int getVideonumber() {
		return videonumber;
	}

	public void setVideonumber(int videonumber) {
		this.videonumber = videonumber;
	}

	public String getVideourl() {
		return videourl;
	}

	public void setVideourl(String videourl) {
		this.videourl = videourl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
