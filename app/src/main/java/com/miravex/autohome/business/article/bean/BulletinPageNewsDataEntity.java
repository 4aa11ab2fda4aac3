package com.miravex.autohome.business.article.bean;

/**
 * The news of a bulletin page; the two flags say whether its summary row shows the title and the
 * bottom bar.
 */
public class BulletinPageNewsDataEntity {
	public boolean isShowTitleView;
	public boolean isShowBottomView;
	private String createTime;
	private String headerimg;
	private String img;
	private int memberId;
	private String newsAuthor;
	private String newsAuthorId;
	private int newsId;
	private String newsState;
	private int newsTypeId;
	private String newsTypeName;
	private String publishtiptime;
	private int reviewCount;
	private int showState;
	private String summary;
	private String title;

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getHeaderimg() {
		return headerimg;
	}

	public void setHeaderimg(String headerimg) {
		this.headerimg = headerimg;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public int getMemberId() {
		return memberId;
	}

	public void setMemberId(int memberId) {
		this.memberId = memberId;
	}

	public String getNewsAuthor() {
		return newsAuthor;
	}

	public void setNewsAuthor(String newsAuthor) {
		this.newsAuthor = newsAuthor;
	}

	public void setNewsAuthorId(String newsAuthorId) {
		this.newsAuthorId = newsAuthorId;
	}

	public int getNewsId() {
		return newsId;
	}

	public void setNewsId(int newsId) {
		this.newsId = newsId;
	}

	public String getNewsState() {
		return newsState;
	}

	public void setNewsState(String newsState) {
		this.newsState = newsState;
	}

	public void setNewsTypeId(int newsTypeId) {
		this.newsTypeId = newsTypeId;
	}

	public String getNewsTypeName() {
		return newsTypeName;
	}

	public void setNewsTypeName(String newsTypeName) {
		this.newsTypeName = newsTypeName;
	}

	public String getPublishtiptime() {
		return publishtiptime;
	}

	public void setPublishtiptime(String publishtiptime) {
		this.publishtiptime = publishtiptime;
	}

	public int getReviewCount() {
		return reviewCount;
	}

	public void setReviewCount(int reviewCount) {
		this.reviewCount = reviewCount;
	}

	public int getShowState() {
		return showState;
	}

	public void setShowState(int showState) {
		this.showState = showState;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
