/*
 * A serializable, cloneable data holder for one feed item (news, ad, app card or bulletin), made
 * only of private fields with matching getters and setters that read or write the fields directly,
 * with no validation. Some String fields start as "" while others start as null, so callers must
 * handle null for the second group. The int markers dataType, returnCode and posindex start at -1
 * rather than 0. clone copies fields shallowly, so a clone shares the titleArray list with its
 * original.
 */
package com.calbedor.mainlib.business.ui.picture.bean;

import java.io.Serializable;
import java.util.LinkedList;

/**
 * 资讯数据实体类
 */
@Deprecated
public class NewsEntity implements Serializable, Cloneable{
	/**
	 * Bulletin state codes 0 to 2; setBullentinState accepts any int, so nothing in this class
	 * keeps bullentinState within this range.
	 */
	public static final int BULLETIN_PREPARE 	  = 0;//通告准备中
	public static final int BULLETIN_PLAYING 	  = 1;//通告进行中
	public static final int BULLETIN_END		  = 2;//通告结束
	
    /**跳转到资讯*/
    public static final int JUMP_NEWS = 0;
    /**跳转到广告页*/
    public static final int JUMP_ADPAGE = 1;
    /**跳到浏览器*/
    public static final int JUMP_BROWSER = 2;

	private String title;//标题
	/**
	 * Starts as "" so getType returns a non-null value until setType is called with null.
	 */
	private String type = "";
	private String time;
	private String indexdetail;//简介
	private String smallpic;//图片
	/**
	 * Kept as a String, so any arithmetic on the count needs the caller to parse it first.
	 */
	private String replycount;//评论数
	private String playcount;
	private int id;
	
	private boolean isTop;//是否置顶
	private boolean isAD;//是否广告
	private boolean isheadline;//是否头图
	/**
	 * Starts at -1 rather than Java's default 0, so an instance whose type was never set differs
	 * from one set to 0.
	 */
	private int dataType = -1;
	/**
	 * Starts at -1 in the same way as dataType.
	 */
	private int returnCode = -1;//返回码
    /** 是否有看过的标志 **/
    private boolean haveRead;
    /** 是否是视频 **/
    private boolean isVideo;
    private String jumpBrowserUrl;//要跳转的url地址
    private int jumpPage;
    
    /**搜索关键字**/
    private String keyword;

	/*////////////频道相关START//////////*/
	private String lasttime = "";
	/**
	 * These channel fields start as "" or 0, unlike mediaType, which stays null until set.
	 */
	private String shareUrl = "";
	private int newstype = 0;//新闻类型
	private String mediaType;//媒体类型
	private String updateTime = "";
	private int notallowcomment = 0;
	/*/////////////频道相关END///////////////*/
	
	/** 用来标识当前的页数 **/
	private int pageIndex;

	private String iconUrl = "";
	private String appName = "";
	private String appScheme = "";
	/**
	 * Starts at -1, so a position that was never assigned differs from position 0.
	 */
	private int posindex = -1;
	/**
	 * Starts at 0, which equals JUMP_NEWS, so an item that never gets a setJumpTo call reads as a
	 * news jump.
	 */
	private int jumpTo = 0;//用来标识点击CArd之后, 如何跳转

	/** 标题列表 **/
	private LinkedList<String> titleArray = null;

	private String titleFromSearch;	//用于搜索页面

	//通告-start-----------------------
	private int bulletinId;
	private int bulletinTypeId;
	private String bulletinTypeName;
	private int bullentinState;
	private String bulletinAdvanceTime;
	private int bulletinReviewCount;
	private String bulletinBgimage;
	private String bulletinLastId;
	private String bulletinCreateTime;
	private String publishipTime;
	//通告-end-----------------------

	
	public int getReturnCode() {
		return returnCode;
	}
	/**
	 * Object.clone copies every field as it is, and Cloneable lets the call succeed. Strings are
	 * immutable, so sharing them is harmless. The titleArray LinkedList is shared, though, so
	 * adding to the list through a clone also changes the original's list.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
	public void setReturnCode(int returnCode) {
		this.returnCode = returnCode;
	}
	public int getBulletinId() {
		return bulletinId;
	}
	public void setBulletinId(int bulletinId) {
		this.bulletinId = bulletinId;
	}
	/**
	 * Declared among the methods, and it starts as "" so getRedTitle is non-null until set
	 * otherwise.
	 */
	private String redTitle = "";
	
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
	 * Returns the stored list itself, not a copy, so changes made by the caller show up in this
	 * entity and in any clone that shares the list.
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

	/**
	 * Declared after its accessors; Java fields are visible to all methods wherever they are
	 * declared, and this one stays null until setImgLogoUrl.
	 */
	private String imgLogoUrl;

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

	public boolean isIsheadline() {
		return isheadline;
	}

	public void setIsheadline(boolean isheadline) {
		this.isheadline = isheadline;
	}

	public int getId() {
		return id;
	}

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
     * The only setter for isVideo; its name does not follow the setX pattern that the other
     * setters use.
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
	/**
	 * The getter and setter keep the field's spelling, so property-name-based mapping must use
	 * bullentinState.
	 */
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
	public String getPublishipTime() {
		return publishipTime;
	}

	public void setPublishipTime(String publishipTime) {
		this.publishipTime = publishipTime;
	}
	/**
	 * An int flag starting at 0; this class gives no meaning to other values.
	 */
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
}
