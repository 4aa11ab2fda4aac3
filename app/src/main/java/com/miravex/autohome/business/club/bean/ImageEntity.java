/*
 * Mutable bean extending BaseEntity that carries the data for one picture. It holds series and
 * spec ids and names, category and color ids, big and small picture prefixes and the small picture
 * address, author, picture id, index, reply count, and a position and count within a category.
 * Every accessor reads or writes its field directly, with no checks or conversions. Some strings
 * start as empty strings while others start as null. Callers reading smallPic, specName,
 * membername, picId or either prefix must therefore allow for null.
 */
package com.miravex.autohome.business.club.bean;

import com.miravex.autohome.common.bean.BaseEntity;

//图片数据Bean
public class ImageEntity extends BaseEntity{

	/**
	 * Starts as an empty string, so readers get "" before it is set; replyCount likewise starts at
	 * zero.
	 */
	private String baseImageUrl = "";//车型图片实体基表图
	private int replyCount = 0; //回复数

	
	/**
	 * The int ids categoryId, index, colorId, seriesId and specId default to 0 when never set, so
	 * 0 cannot be told apart from an unset value.
	 */
	private int categoryId; // 图片所属大类ID
	private String bigPicPrefix;//大图前缀
	private int index;          //图片下标
	private int colorId;  //颜色ID
	private String seriesname = "";//车系名称
	/**
	 * Left null until set, unlike the empty-string defaults beside it.
	 */
	private String smallPicPrefix;
	private String lowPrice = ""; // 车系最低价
    private String imgTitle = "";//车型图片名称
    private String imgDescription="";//车型图片描述
    private String smallPic;//小图地址
    private int seriesId;
    private int specId;
    /**
     * Starts at zero like categoryCount. The two are stored independently, so nothing here keeps
     * the position below the count.
     */
    private int categoryPos = 0;    // 产品名称索引
    private int categoryCount = 0;  // 产品数量
    private String specName;//规格名称
    private String membername;//作者名称
    /**
     * Kept as a String, unlike the int ids above.
     */
    private String picId;//车型图片ID
    private int type;//图片类别ID

	public String getImgTitle() {
		return imgTitle;
	}
	public void setImgTitle(String imgTitle) {
		this.imgTitle = imgTitle;
	}
	public String getImgDescription() {
		return imgDescription;
	}
	public void setImgDescription(String imgDescription) {
		this.imgDescription = imgDescription;
	}

	
	public int getCategoryPos() {
		return categoryPos;
	}
	public String getLowPrice() {
		return lowPrice;
	}
	public void setLowPrice(String lowPrice) {
		this.lowPrice = lowPrice;
	}
	public String getSeriesname() {
		return seriesname;
	}
	public void setSeriesname(String seriesname) {
		this.seriesname = seriesname;
	}
	public void setCategoryPos(int categoryPos) {
		this.categoryPos = categoryPos;
	}
	public int getCategoryCount() {
		return categoryCount;
	}
	public void setCategoryCount(int categoryCount) {
		this.categoryCount = categoryCount;
	}
	public int getReplyCount() {
		return replyCount;
	}
	public void setReplyCount(int replyCount) {
		this.replyCount = replyCount;
	}
	public String getBaseImageUrl() {
		return baseImageUrl;
	}
	public void setBaseImageUrl(String baseImageUrl) {
		this.baseImageUrl = baseImageUrl;
	}
	public String getMembername() {
		return membername;
	}
	public void setMembername(String membername) {
		this.membername = membername;
	}
	public String getPicId() {
		return picId;
	}
	public void setPicId(String picId) {
		this.picId = picId;
	}
    public String getSpecName() {
		return specName;
	}
	public void setSpecName(String specName) {
		this.specName = specName;
	}
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}

	public int getSeriesId() {
		return seriesId;
	}
	public void setSeriesId(int seriesId) {
		this.seriesId = seriesId;
	}
	public int getSpecId() {
		return specId;
	}
	public void setSpecId(int specId) {
		this.specId = specId;
	}
	public int getCategoryId() {
		return categoryId;
	}
	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}
	public int getColorId() {
		return colorId;
	}
	public void setColorId(int colorId) {
		this.colorId = colorId;
	}
	public String getBigPicPrefix() {
		return bigPicPrefix;
	}
	public void setBigPicPrefix(String bigPicPrefix) {
		this.bigPicPrefix = bigPicPrefix;
	}
	public String getSmallPicPrefix() {
		return smallPicPrefix;
	}
	public void setSmallPicPrefix(String smallPicPrefix) {
		this.smallPicPrefix = smallPicPrefix;
	}
	public String getSmallPic() {
		return smallPic;
	}
	public void setSmallPic(String smallPic) {
		this.smallPic = smallPic;
	}

    public void setType(int type) {
        this.type = type;
    }
}
