/*
 * Mutable data holder for one entry in a news feed, able to carry an article, video, bulletin,
 * advertisement or search hit in one flat object. Each field is reached only through a plain
 * getter and setter with no checks, so any value, null included, can be stored. Several fields
 * start at -1 or an empty string instead of Java's defaults, so an untouched instance differs from
 * one filled with zeros or nulls. clone and toString are the only members that do more than store
 * and return a field.
 */
package com.miravex.autohome.business.article.bean;

import com.miravex.autohome.common.bean.BaseEntity;

import java.io.Serializable;
import java.util.LinkedList;

/**
 * Serializable with no transient fields, so every field is written; a non-null creative must
 * itself be serializable, or writing the entity fails.
 */
public class NewsEntity extends BaseEntity implements Serializable, Cloneable {

	/**
	 * Bulletin state codes 0, 1 and 2; nothing in this class reads them, and the bulletin state
	 * field is a bare int whose setter accepts any value.
	 */
	public static final int BULLETIN_PREPARE = 0;
	public static final int BULLETIN_PLAYING = 1;
	public static final int BULLETIN_END = 2;

	/**
	 * Jump target codes; jumpTo starts at JUMP_NEWS, and setJumpTo stores any int without checking
	 * it against these three.
	 */
	public static final int JUMP_NEWS = 0;
	public static final int JUMP_ADPAGE = 1;
	public static final int JUMP_BROWSER = 2;

	private int id;// 新闻编号
	/**
	 * Starts at -1 instead of 0, so a zero here only appears after an explicit setDataType(0).
	 */
	private int dataType = -1;
	/**
	 * Same -1 default as dataType; its setter and getter sit near the end of the class, after
	 * clone.
	 */
	private int returnCode = -1;
	private String title;// 新闻标题
	/**
	 * type, time and lasttime default to an empty string, so their getters return non-null until a
	 * setter is handed null.
	 */
	private String type = "";
	private String time = "";
	private String publishTime;// 发表时间
	private String indexdetail;// 关于这条新闻的维修保养、购车使用等标签
	private String smallpic;// 新闻图片地址
	/**
	 * Counts are kept as text, so whatever string arrives is stored unparsed and callers needing a
	 * number must parse it themselves.
	 */
	private String replycount;// 回复数
	private String playcount;// 播放数(视频显示)
	private String mediaType;// mediatype="2"为专业视频库
	private String lasttime = "";
	private String shareUrl = "";// 分享出去的url
	/**
	 * The -1 default keeps an entity that was never placed apart from one placed at index 0.
	 */
	private int posindex = -1; // 该条新闻处于精选的位置,用于统计用
	private String iconUrl = "";
	private String appName = ""; // 第三方app显示的名称
	private String appScheme = ""; // 第三方App的scheme
	private String titleFromSearch; // 来自搜索的标题，和title是有区别的
	/**
	 * Null until setTitleArray is called; the setter keeps the caller's list and the getter hands
	 * back that same list, so edits on either side change this entity.
	 */
	private LinkedList<String> titleArray = null; // 需要高亮的所有词列表
	private String redTitle = ""; // 将title中所有的关键字转换成红色字体
	private String imgLogoUrl; // 如果存在此图片，则所有其他图标位置都显示此图片
	private String splashid = ""; // 此条新闻处于splash哪个广告位
	private String pvid = ""; // 一组ad广告的标示
	private int newstype = 0; // 新闻类型（0：图文，1：视频，2：专消库，3：专题）,在aps中。
	private int bulletinId;// 公告编号
	private int bulletinTypeId;
	private String bulletinTypeName;
	/**
	 * Spelled bullentinState, and its accessors use the same spelling: getBullentinState and
	 * setBullentinState.
	 */
	private int bullentinState;
	private String bulletinAdvanceTime;
	private int bulletinReviewCount;
	private String bulletinBgimage;
	private String bulletinCreateTime;
	private String bulletinLastId;
	private String publishTipTime; // 预计发布时间
	private int notallowcomment = 0; // 是否禁止评论，用于aps
	/**
	 * Defaults to an empty string, unlike publishTime and the bulletin time strings, which stay
	 * null until set.
	 */
	private String updateTime = "";// 用于专消库

	/** 搜索页面 **/
	private String keyword; // 搜索关键词
	/**
	 * Like posindex, -1 marks a value that was never set.
	 */
	private int fromtype = -1;

	private boolean isheadline;// 是否是头条
	private boolean isAD; // 是否为广告
	private boolean isTop;
	/**
	 * JUMP_NEWS is 0, the same value an unset int would hold, so a default entity and one
	 * explicitly set to news cannot be told apart.
	 */
	private int jumpTo = JUMP_NEWS;
	private String jumpBrowserUrl;
	private int pageIndex;
	private boolean haveRead;
	private boolean isVideo;
	/**
	 * Null unless setCreative is called; toString prints it through its own toString, or as null.
	 */
	private CreativeAdvertEntity creative = null;
	private int adtype;// 广告类型 1：发现 2：买车 3：用车 4：开屏
	private String videourl;// 视频地址
	private int videonumber;// 视频总数
	private String seriesname;// 车系名
	private String dealername;// 经销商名
	private String dealertel;// 经销商电话
	private String clickurl = "";// 点击后跳转的url
	private String clickvideo = "";// 点击后播放的url
	private String clickphone = "";// 点击后拨打的电话

	public int getBulletinId() {
		return bulletinId;
	}

	public void setBulletinId(int bulletinId) {
		this.bulletinId = bulletinId;
	}

	public String getRedTitle() {
		return redTitle;
	}

	public void setRedTitle(String redTitle) {
		this.redTitle = redTitle;
	}

	public String getImgLogoUrl() {
		return imgLogoUrl;
	}

	public void setImgLogoUrl(String imgLogoUrl) {
		this.imgLogoUrl = imgLogoUrl;
	}

	public String getAppScheme() {
		return appScheme;
	}

	public void setAppScheme(String appScheme) {
		this.appScheme = appScheme;
	}

	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public int getPosindex() {
		return posindex;
	}

	public void setPosindex(int posindex) {
		this.posindex = posindex;
	}

	/**
	 * Returns the stored list itself, possibly null, not a copy.
	 */
	public LinkedList<String> getTitleArray() {
		return titleArray;
	}

	public void setTitleArray(LinkedList<String> titleArray) {
		this.titleArray = titleArray;
	}

	public String getTitleFromSearch() {
		return titleFromSearch;
	}

	public void setTitleFromSearch(String titleFromSearch) {
		this.titleFromSearch = titleFromSearch;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public String getLasttime() {
		return lasttime;
	}

	public void setLasttime(String lasttime) {
		this.lasttime = lasttime;
	}

	public int getJumpPage() {
		return jumpPage;
	}

	public void setJumpPage(int jumpPage) {
		this.jumpPage = jumpPage;
	}

	public String getMediaType() {
		return mediaType;
	}

	public void setMediaType(String mediaType) {
		this.mediaType = mediaType;
	}

	public boolean isTop() {
		return isTop;
	}

	public void setTop(boolean isTop) {
		this.isTop = isTop;
	}

	public int getJumpTo() {
		return jumpTo;
	}

	public void setJumpTo(int jumpTo) {
		this.jumpTo = jumpTo;
	}

	public boolean isAD() {
		return isAD;
	}

	public void setAD(boolean isAD) {
		this.isAD = isAD;
	}

	/**
	 * The accessor names carry an extra is because the field itself is called isheadline.
	 */
	public boolean isIsheadline() {
		return isheadline;
	}

	public void setIsheadline(boolean isheadline) {
		this.isheadline = isheadline;
	}

	/**
	 * Overrides the BaseEntity accessor and reads the id field declared in this class; setId below
	 * writes that same field.
	 */
	@Override
	public int getId() {
		return id;
	}

	@Override
	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getIndexdetail() {
		return indexdetail;
	}

	public void setIndexdetail(String indexdetail) {
		this.indexdetail = indexdetail;
	}

	public String getSmallpic() {
		return smallpic;
	}

	public void setSmallpic(String smallpic) {
		this.smallpic = smallpic;
	}

	public String getReplycount() {
		return replycount;
	}

	public void setReplycount(String replycount) {
		this.replycount = replycount;
	}

	public String getPlaycount() {
		return playcount;
	}

	public void setPlaycount(String playcount) {
		this.playcount = playcount;
	}

	public String getJumpBrowserUrl() {
		return jumpBrowserUrl;
	}

	public void setJumpBrowserUrl(String jumpBrowserUrl) {
		this.jumpBrowserUrl = jumpBrowserUrl;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public boolean isHaveRead() {
		return haveRead;
	}

	public void setHaveRead(boolean haveRead) {
		this.haveRead = haveRead;
	}

	public boolean isVideo() {
		return isVideo;
	}

	/**
	 * Sets isVideo but is not named setVideo, so code that derives a setter name from isVideo() in
	 * the JavaBeans way will not find it.
	 */
	public void setVideoState(boolean isVideo) {
		this.isVideo = isVideo;
	}

	public int getNewstype() {
		return newstype;
	}

	public void setNewstype(int newstype) {
		this.newstype = newstype;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public int getBulletinTypeId() {
		return bulletinTypeId;
	}

	public void setBulletinTypeId(int bulletinTypeId) {
		this.bulletinTypeId = bulletinTypeId;
	}

	public String getBulletinTypeName() {
		return bulletinTypeName;
	}

	public void setBulletinTypeName(String bulletinTypeName) {
		this.bulletinTypeName = bulletinTypeName;
	}

	public int getBullentinState() {
		return bullentinState;
	}

	public void setBullentinState(int bullentinState) {
		this.bullentinState = bullentinState;
	}

	public String getBulletinAdvanceTime() {
		return bulletinAdvanceTime;
	}

	public void setBulletinAdvanceTime(String bulletinAdvanceTime) {
		this.bulletinAdvanceTime = bulletinAdvanceTime;
	}

	public int getBulletinReviewCount() {
		return bulletinReviewCount;
	}

	public void setBulletinReviewCount(int bulletinReviewCount) {
		this.bulletinReviewCount = bulletinReviewCount;
	}

	public String getBulletinBgimage() {
		return bulletinBgimage;
	}

	public void setBulletinBgimage(String bulletinBgimage) {
		this.bulletinBgimage = bulletinBgimage;
	}

	public String getBulletinLastId() {
		return bulletinLastId;
	}

	public void setBulletinLastId(String bulletinLastId) {
		this.bulletinLastId = bulletinLastId;
	}

	public String getBulletinCreateTime() {
		return bulletinCreateTime;
	}

	public void setBulletinCreateTime(String bulletinCreateTime) {
		this.bulletinCreateTime = bulletinCreateTime;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	public String getPublishTipTime() {
		return publishTipTime;
	}

	public void setPublishTipTime(String publishTipTime) {
		this.publishTipTime = publishTipTime;
	}

	public int getNotallowcomment() {
		return notallowcomment;
	}

	public void setNotallowcomment(int notallowcomment) {
		this.notallowcomment = notallowcomment;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public int getFromtype() {
		return fromtype;
	}

	public void setFromtype(int fromtype) {
		this.fromtype = fromtype;
	}

	public CreativeAdvertEntity getCreative() {
		return creative;
	}

	public void setCreative(CreativeAdvertEntity creative) {
		this.creative = creative;
	}

	/**
	 * Declared apart from the other fields; Java does not care about field order, its getter and
	 * setter sit near the top of the class, and toString prints it.
	 */
	private int jumpPage;

	/**
	 * Returns whatever the superclass clone returns, typed as Object, so callers must cast it back
	 * to NewsEntity. No field is copied here, so lists and the creative object are duplicated only
	 * as far as the superclass does it. Since the class implements Cloneable, Object.clone, if
	 * reached, does not throw CloneNotSupportedException.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public void setReturnCode(int returnCode) {
		this.returnCode = returnCode;
	}

	public int getReturnCode() {
		return returnCode;
	}

	public int getAdtype() {
		return adtype;
	}

	public void setAdtype(int adtype) {
		this.adtype = adtype;
	}

	public String getVideourl() {
		return videourl;
	}

	public void setVideourl(String videourl) {
		this.videourl = videourl;
	}

	public int getVideonumber() {
		return videonumber;
	}

	public void setVideonumber(int videonumber) {
		this.videonumber = videonumber;
	}

	public String getSeriesname() {
		return seriesname;
	}

	public void setSeriesname(String seriesname) {
		this.seriesname = seriesname;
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

	public String getClickphone() {
		return clickphone;
	}

	public void setClickphone(String clickphone) {
		this.clickphone = clickphone;
	}

	public String getSplashid() {
		return splashid;
	}

	public void setSplashid(String splashid) {
		this.splashid = splashid;
	}

	public String getPvid() {
		return pvid;
	}

	public void setPvid(String pvid) {
		this.pvid = pvid;
	}

	/**
	 * Joins every field declared in this class, jumpPage and creative included, into one bracketed
	 * string. Null references print as null and titleArray prints in LinkedList's own bracketed
	 * format, so a fully loaded entry gives a long line.
	 */
	@Override
	public String toString() {
		return "NewsEntity [id=" + id + ", dataType=" + dataType
				+ ", returnCode=" + returnCode + ", title=" + title + ", type="
				+ type + ", time=" + time + ", publishTime=" + publishTime
				+ ", indexdetail=" + indexdetail + ", smallpic=" + smallpic
				+ ", replycount=" + replycount + ", playcount=" + playcount
				+ ", mediaType=" + mediaType + ", lasttime=" + lasttime
				+ ", shareUrl=" + shareUrl + ", posindex=" + posindex
				+ ", iconUrl=" + iconUrl + ", appName=" + appName
				+ ", appScheme=" + appScheme + ", titleFromSearch="
				+ titleFromSearch + ", titleArray=" + titleArray
				+ ", redTitle=" + redTitle + ", imgLogoUrl=" + imgLogoUrl
				+ ", splashid=" + splashid + ", pvid=" + pvid + ", newstype="
				+ newstype + ", updateTime=" + updateTime + ", bulletinId="
				+ bulletinId + ", bulletinTypeId=" + bulletinTypeId
				+ ", bulletinTypeName=" + bulletinTypeName + ", bullentinState="
				+ bullentinState + ", bulletinAdvanceTime="
				+ bulletinAdvanceTime + ", bulletinReviewCount="
				+ bulletinReviewCount + ", bulletinBgimage=" + bulletinBgimage
				+ ", bulletinCreateTime=" + bulletinCreateTime
				+ ", bulletinLastId=" + bulletinLastId + ", publishTipTime="
				+ publishTipTime + ", notallowcomment=" + notallowcomment
				+ ", keyword=" + keyword + ", fromtype=" + fromtype
				+ ", jumpPage=" + jumpPage + ", isheadline=" + isheadline
				+ ", isAD=" + isAD + ", isTop=" + isTop + ", jumpTo=" + jumpTo
				+ ", jumpBrowserUrl=" + jumpBrowserUrl + ", pageIndex="
				+ pageIndex + ", haveRead=" + haveRead + ", isVideo=" + isVideo
				+ ", creative=" + creative + ", adtype=" + adtype
				+ ", videourl=" + videourl + ", videonumber=" + videonumber
				+ ", seriesname=" + seriesname + ", dealername=" + dealername
				+ ", dealertel=" + dealertel + ", clickurl=" + clickurl
				+ ", clickvideo=" + clickvideo + ", clickphone=" + clickphone
				+ "]";
	}

}
