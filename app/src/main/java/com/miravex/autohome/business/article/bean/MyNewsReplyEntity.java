/*
 * Holds one reply record for the current user, with the post title and id, the user's own comment,
 * the replier's details, the reply text and time, and several ids and flags. Most members are
 * plain accessors. getReplyTypeName is the only one with logic: it turns the numeric replyType
 * into a display label and falls back to a default for codes it does not list.
 */
package com.miravex.autohome.business.article.bean;

/**
 * 我的回复稿件对象
 */
public class MyNewsReplyEntity {
	
	/** 回复类型 **/
	private int replyType;
	
	/** 稿件标题  **/
	private String newsTitle;
	
	/** 稿件ID  **/
	private int newsId;
	
	/** 我的评论  **/
	private String myComment;
	
	/** 回复人UserName  **/
	private String replyUserName;
	
	/** 回复人UserID  **/
	private int replyUserId;
	
	/** 回复人头像  **/
	private String replyUserImg;
	
	/** 回复的内容  **/
	private String replyContent;
	
	/** 回复时间  **/
	private String replyTime;
	
	/** 回复ID  **/
	private int replyId;
	
	/**标识**/
	private int imageId;
	
	//是否是企业号
	private int isbusinessauth;
	
	//企业号标识
	private String fromtitle;
	
	/**
	 * Set to 0 explicitly, which equals the Java default.
	 */
	private int isanchor = 0;
	
	/**
	 * Builds the label by switching on replyType; each matched case sets type and breaks, so no
	 * case falls through.
	 */
	public String getReplyTypeName(){
		// Default label for any code not listed below. For example, replyType 2 matches no case
		// and returns this value.
		String type = "未知";
		// For example, replyType 10 hits case 10 and returns "团购问答", while 19 returns "汽车音频".
		switch(replyType){
			// 文章
			case 1:
			type = "文章";
			break;
			// 视频
			case 4:
			type = "视频";
			break;
			//口碑
			case 5:
			type = "口碑";
			break;
			// 说客
			case 7:
			type = "说客";
			break;
			// 二手车
			case 8:
			type = "二手车";
			break;
			// 车源
			case 9:
			type = "车源";
			break;
			// 团购
			case 10:
			type = "团购问答";
			break;
			case 19: //针对此音频的回帖
			type = "汽车音频";
			break;
			case 27: //汽车博客
			type = "汽车博客";
			break;
		}
		return type;
	}
	
	public int getReplyType() {
		return replyType;
	}

	public void setReplyType(int replyType) {
		this.replyType = replyType;
	}

	public String getNewsTitle() {
		return newsTitle;
	}

	public void setNewsTitle(String newsTitle) {
		this.newsTitle = newsTitle;
	}

	public int getNewsId() {
		return newsId;
	}

	public void setNewsId(int newsId) {
		this.newsId = newsId;
	}

	public String getMyComment() {
		return myComment;
	}

	public void setMyComment(String myComment) {
		this.myComment = myComment;
	}

	public String getReplyUserName() {
		return replyUserName;
	}
	
	public void setReplyUserName(String replyUserName) {
		this.replyUserName = replyUserName;
	}
	
	public int getReplyUserId() {
		return replyUserId;
	}
	
	public void setReplyUserId(int replyUserId) {
		this.replyUserId = replyUserId;
	}
	
	public String getReplyUserImg() {
		return replyUserImg;
	}

	public void setReplyUserImg(String replyUserImg) {
		this.replyUserImg = replyUserImg;
	}

	public String getReplyContent() {
		return replyContent;
	}

	public void setReplyContent(String replyContent) {
		this.replyContent = replyContent;
	}

	public String getReplyTime() {
		return replyTime;
	}

	public void setReplyTime(String replyTime) {
		this.replyTime = replyTime;
	}
	
	public int getReplyId() {
		return replyId;
	}
	
	public void setReplyId(int replyId) {
		this.replyId = replyId;
	}

	public int getImageId() {
		return imageId;
	}

	public void setImageId(int imageId) {
		this.imageId = imageId;
	}

	public int getIsbusinessauth() {
		return isbusinessauth;
	}

	public void setIsbusinessauth(int isbusinessauth) {
		this.isbusinessauth = isbusinessauth;
	}

	public String getFromtitle() {
		return fromtitle;
	}

	public void setFromtitle(String fromtitle) {
		this.fromtitle = fromtitle;
	}

	public int getIsanchor() {
		return isanchor;
	}

	public void setIsanchor(int isanchor) {
		this.isanchor = isanchor;
	}
	
}
