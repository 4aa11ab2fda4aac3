/*
 * Plain serializable bean that carries the fields of one image record. It holds string
 * identifiers, names and picture URL prefixes, plus integer ids, a type, an index and several
 * counters. Each field has a getter and setter that store and return the value as given, with no
 * validation and no derived values.
 */
package com.calbedor.uikit.album.bean;

import java.io.Serializable;

/**
 * Java serialization can write every field, because each one is a String or an int.
 */
public class ImageEntity implements Serializable {
    /**
     * Starts as an empty string, so getBaseImageUrl returns "" rather than null until it is set.
     * String fields with no initializer, such as membername, picId or shareUrl, start as null.
     */
    private String baseImageUrl = "";
    private String membername;
    private String picId;
    private String specName;
    private int id;
    private int type;
    private int index;
    private int seriesId;
    private int specId;
    private int categoryId;
    private int colorId;
    private String bigPicPrefix;
    private String smallPicPrefix;
    private String smallPic;
    /**
     * These five fields get explicit defaults. The two ints already default to zero, so the
     * initializers matter mostly for seriesname and lowPrice, which stay non-null until a setter
     * passes null.
     */
    private int replyCount = 0;
    private String seriesname = "";
    /**
     * Kept as a String, so any formatting in the price is stored exactly as supplied and never
     * parsed.
     */
    private String lowPrice = "";
    private int categoryPos = 0;
    private int categoryCount = 0;
    private String shareUrl;

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Not range-checked against categoryCount, so any pair of values can be stored.
     */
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

    /**
     * Like every setter here, this stores the argument as is, null included, and overwrites the
     * empty default.
     */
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

}
