/*
 * Mutable bean extending BaseEntity for one forum topic in a list. It carries board data, topic
 * id, title, author, counts, dates, image, read state, and flags for ads, recommendation, search
 * origin, question status and editing. jumpTo starts at 0, which equals JUMP_TOPIC, and jumpUrl
 * holds the address for the H5 case. Most values are private fields behind getters and setters.
 * isClosed, isHavePic and isJingHuaTopic are also public, so they can be written without their
 * setters.
 */
package com.miravex.autohome.business.club.bean;

import com.miravex.autohome.common.bean.BaseEntity;

public class TopicEntity extends BaseEntity {
	/**
	 * 正常跳转
	 */
	public static final int JUMP_TOPIC = 0;
	/**
	 * 跳转到广告页
	 */
	public static final int JUMP_ADPAGE = 1;
	/**
	 * 跳转到H5的连接
	 */
	public static final int JUMP_BROWSER = 2;
	
	private String bbsName;//版块名称
	
	
	//帖子发表时间
	private String postTopicDate;
	//版块Id
	private int bbsId;
	//帖子主id
	private int topicId;
	
	private String bbsType;//论坛板块类型
	
	private String title;//帖子主题

	private String topicType;//论坛版块子项
	
	private String postUserName;//发帖者的用户名

	/**
	 * Defaults to 0, like every int field here without an initializer.
	 */
	private int viewCounts;//主题浏览量

	private int replyCounts=0;//帖子回复数
	
	/**
	 * Starts as an empty string rather than null, and is a String unlike the int ids.
	 */
	private String replyid="";
	
	private String lastReplyDate;//最后回复日期
	
	private String imgUrl;
	
	private int floor = 0;//当前跳转到楼层数
	
	/**
	 * isView is an int while haveRead is a boolean. They are set separately, and neither setter
	 * updates the other.
	 */
	private int isView;//是否看过
		
	private String redtitle;	
	//帖子是否已关闭
	public boolean isClosed = false;
	// 是否阅读过
	private boolean haveRead;
	/**
	 * The setter accepts any int, so values other than 0, 1 and 2 are stored and returned
	 * unchanged.
	 */
	private int jumpTo = 0;
	//是否是帖子广告
	private boolean isAD = false;
	//是否是超级试驾
	private boolean isSuperTestDrive = false;
	
	/**
	 * Set by the caller to the item's place in its list; nothing here updates it if the list
	 * changes.
	 */
	private int posIndex; // 数据在集合中的index
	
	/**
	 * isRecommend and isExcluded are separate flags, both false by default, and nothing here stops
	 * both from being true.
	 */
	private boolean isRecommend = false; // 推荐话题
	private boolean isExcluded = false; // 非推荐话题
	private boolean isInserted = false;
	/**
	 * searchClub and isSearchJingXuan are independent flags, both false by default; setting one
	 * does not clear the other.
	 */
	private boolean searchClub = false; // 是否从搜索车型论坛里进来的
	/**
	 * The boolean hasPic and the public int isHavePic are set independently, so a caller must set
	 * whichever one its reader checks.
	 */
	private boolean hasPic = false; // 是否带图
	
	// 是否带图
	public int isHavePic = 0;

	private boolean isSearchJingXuan = false; // 是否从搜索精选进来的
	/**
	 * Null until set, and returned as stored with no check against jumpTo.
	 */
	private String jumpUrl; //H5跳转地址
	
	private String keyword; //搜索关键词
	private int isask; // 1为提问
	private int isresolve;// 1为已解决 0为未解决
	public int isJingHuaTopic = 0;// 1精华帖 0不是精华帖

	private int isopuptopic; //是否显示为弹窗话题
	private int iscanedit; // 1可以编辑

	public int getIscanedit() {
		return iscanedit;
	}
	public void setIscanedit(int iscanedit) {
		this.iscanedit = iscanedit;
	}
	
	/**
	 * Returns the public field, so a direct write to isHavePic is seen here too.
	 */
	public int getIsHavePic() {
		return isHavePic;
	}
	public void setIsHavePic(int isHavePic) {
		this.isHavePic = isHavePic;
	}
	public boolean isSearchJingXuan() {
		return isSearchJingXuan;
	}
	public void setSearchJingXuan(boolean isSearchJingXuan) {
		this.isSearchJingXuan = isSearchJingXuan;
	}
	public boolean isHasPic() {
		return hasPic;
	}
	public void setHasPic(boolean hasPic) {
		this.hasPic = hasPic;
	}
	public boolean isSearchClub() {
		return searchClub;
	}
	public void setSearchClub(boolean searchClub) {
		this.searchClub = searchClub;
	}

	public String getBbsName() {
		return bbsName;
	}
	public int getPosIndex() {
		return posIndex;
	}
	public void setPosIndex(int posIndex) {
		this.posIndex = posIndex;
	}
	public void setBbsName(String bbsName) {
		this.bbsName = bbsName;
	}
	public String getPostTopicDate() {
		return postTopicDate;
	}
	public void setPostTopicDate(String postTopicDate) {
		this.postTopicDate = postTopicDate;
	}
	public int getBbsId() {
		return bbsId;
	}
	public void setBbsId(int bbsId) {
		this.bbsId = bbsId;
	}
	public int getTopicId() {
		return topicId;
	}
	public void setTopicId(int topicId) {
		this.topicId = topicId;
	}
	public String getBbsType() {
		return bbsType;
	}
	public void setBbsType(String bbsType) {
		this.bbsType = bbsType;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTopicType() {
		return topicType;
	}
	public void setTopicType(String topicType) {
		this.topicType = topicType;
	}
	public String getPostUserName() {
		return postUserName;
	}
	public void setPostUserName(String postUserName) {
		this.postUserName = postUserName;
	}
	public int getViewCounts() {
		return viewCounts;
	}
	public void setViewCounts(int viewCounts) {
		this.viewCounts = viewCounts;
	}
	public int getReplyCounts() {
		return replyCounts;
	}
	public void setReplyCounts(int replyCounts) {
		this.replyCounts = replyCounts;
	}
	public String getLastReplyDate() {
		return lastReplyDate;
	}
	public void setLastReplyDate(String lastReplyDate) {
		this.lastReplyDate = lastReplyDate;
	}
	public int getIsView() {
		return isView;
	}
	public void setIsView(int isView) {
		this.isView = isView;
	}
	public String getReplyid() {
		return replyid;
	}
	public void setReplyid(String replyid) {
		this.replyid = replyid;
	}
	public int getFloor() {
		return floor;
	}
	public void setFloor(int floor) {
		this.floor = floor;
	}
	public String getRedtitle() {
		return redtitle;
	}
	public void setRedtitle(String redtitle) {
		this.redtitle = redtitle;
	}
	public boolean isClosed() {
		return isClosed;
	}
	public void setClosed(boolean isClosed) {
		this.isClosed = isClosed;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public boolean isHaveRead() {
		return haveRead;
	}
	public void setHaveRead(boolean haveRead) {
		this.haveRead = haveRead;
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
	public boolean isSuperTestDrive() {
		return isSuperTestDrive;
	}
	public void setSuperTestDrive(boolean isSuperTestDrive) {
		this.isSuperTestDrive = isSuperTestDrive;
	}
	public boolean isRecommend() {
		return isRecommend;
	}
	public void setRecommend(boolean isRecommend) {
		this.isRecommend = isRecommend;
	}
	public boolean isExcluded() {
		return isExcluded;
	}
	public void setExcluded(boolean isExcluded) {
		this.isExcluded = isExcluded;
	}
	public boolean isInserted() {
		return isInserted;
	}
	public void setInserted(boolean isInserted) {
		this.isInserted = isInserted;
	}

	public String getJumpUrl() {
		return jumpUrl;
	}
	public void setJumpUrl(String jumpUrl) {
		this.jumpUrl = jumpUrl;
	}
	public String getKeyword() {
		return keyword;
	}
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	public int getIsask() {
		return isask;
	}
	public void setIsask(int isask) {
		this.isask = isask;
	}
	public int getIsresolve() {
		return isresolve;
	}
	public void setIsresolve(int isresolve) {
		this.isresolve = isresolve;
	}
	public int getIsopuptopic() {
		return isopuptopic;
	}
	public void setIsopuptopic(int isopuptopic) {
		this.isopuptopic = isopuptopic;
	}
	
	
}
