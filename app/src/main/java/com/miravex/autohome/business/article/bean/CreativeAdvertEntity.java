/*
 * Holds one banner ad on top of BaseAdvertEntity: display type, titles, images, ids, countdown,
 * click action, content details, links and a button list. Many accessors are named differently
 * from the fields they read, so a maintainer must check the body before renaming or mapping
 * either. For example getCountdowntitle returns title, getBannerpic returns cover_imgpath,
 * getBannerid returns areaid and getSubpic returns contents_imgpath. isClosed is kept locally and
 * starts false.
 */
package com.miravex.autohome.business.article.bean;

import com.miravex.autohome.common.bean.BaseAdvertEntity;

import java.util.ArrayList;

/**
 * 文章详情页横幅广告
 */
public class CreativeAdvertEntity extends BaseAdvertEntity {

	/**
	 * Java serialization checks this value against the stored form when deserializing.
	 */
	private static final long serialVersionUID = 1L;

	private String contents_thurl;
	private String cover_thurl;
	private String cover_url;
	
	private int bannertype;//エンドページの種別
	private String title;//タイトル
	private String title_end;//終了ページ上のタイトル
	private String cover_imgpath;//エンドページ上のイメージ
	private String areaid;//バナーID
	private String auto_pub_stamp;//カウントダウンタイムスタンプ
	private int clickaction;//リンクの種類
	private int contents_type;//コンテンツの種類
	private String contents_imgpath;//サブページimage
	private String video_path;//コンテンツVideoUrl
	private String contents_url;//コンテンツをクリックすると、url
	private String landingurl;//終了ページのリンクをクリックする
	private String closeurl;//リンクを閉じるイベント
	/**
	 * Created empty so getButtonlist returns a usable list; setButtonlist can still replace it
	 * with null.
	 */
	private ArrayList<CreativeAdvertButtonEntity> buttonlist = new ArrayList<CreativeAdvertButtonEntity>();//エンドページボタンlist
	
	/**是否关闭**/
	private boolean isClosed = false;
	
	public int getBannertype() {
		return bannertype;
	}
	public void setBannertype(int bannertype) {
		this.bannertype = bannertype;
	}
	/**
	 * Reads and writes the title field, despite the countdown naming.
	 */
	public String getCountdowntitle() {
		return title;
	}
	public void setCountdowntitle(String countdowntitle) {
		this.title = countdowntitle;
	}
	public String getTitle_end() {
		return title_end;
	}
	public void setTitle_end(String title_end) {
		this.title_end = title_end;
	}
	public String getBannerpic() {
		return cover_imgpath;
	}
	public void setBannerpic(String bannerpic) {
		this.cover_imgpath = bannerpic;
	}
	public String getBannerid() {
		return areaid;
	}
	public void setBannerid(String bannerid) {
		this.areaid = bannerid;
	}

	
	/**
	 * The countdown value is kept as the raw auto_pub_stamp string; nothing here parses or
	 * validates it.
	 */
	public String getCountdowntime() {
		return auto_pub_stamp;
	}
	public void setCountdowntime(String countdowntime) {
		this.auto_pub_stamp = countdowntime;
	}
	public int getClickaction() {
		return clickaction;
	}
	public void setClickaction(int clickaction) {
		this.clickaction = clickaction;
	}
	
	/**
	 * Maps to contents_type, so a subpage type of any int value is accepted.
	 */
	public int getSubpagetype() {
		return contents_type;
	}
	public void setSubpagetype(int subpagetype) {
		this.contents_type = subpagetype;
	}
	public String getSubpic() {
		return contents_imgpath;
	}
	public void setSubpic(String subpic) {
		this.contents_imgpath = subpic;
	}
	
	/**
	 * Reads video_path; getClickvideo below reads contents_url, which is a different field.
	 */
	public String getVideourl() {
		return video_path;
	}

	public void setVideourl(String videourl) {
		this.video_path = videourl;
	}
	public String getLandingurl() {
		return landingurl;
	}
	public void setLandingurl(String landingurl) {
		this.landingurl = landingurl;
	}
	public ArrayList<CreativeAdvertButtonEntity> getButtonlist() {
		return buttonlist;
	}
	public void setButtonlist(ArrayList<CreativeAdvertButtonEntity> buttonlist) {
		this.buttonlist = buttonlist;
	}
	
	/**
	 * Returns contents_url, not video_path, despite the name.
	 */
	public String getClickvideo() {
		return contents_url;
	}
	public void setClickvideo(String clickvideo) {
		this.contents_url = clickvideo;
	}
	public String getCloseurl() {
		return closeurl;
	}
	public void setCloseurl(String closeurl) {
		this.closeurl = closeurl;
	}
	
	public String getContents_thurl() {
		return contents_thurl;
	}
	public void setContents_thurl(String contents_thurl) {
		this.contents_thurl = contents_thurl;
	}
	public String getCover_thurl() {
		return cover_thurl;
	}
	public void setCover_thurl(String cover_thurl) {
		this.cover_thurl = cover_thurl;
	}
	public String getCover_url() {
		return cover_url;
	}
	public void setCover_url(String cover_url) {
		this.cover_url = cover_url;
	}
	/**
	 * Starts false and changes only through setClosed.
	 */
	public boolean isClosed() {
		return isClosed;
	}
	public void setClosed(boolean isClosed) {
		this.isClosed = isClosed;
	}
}
