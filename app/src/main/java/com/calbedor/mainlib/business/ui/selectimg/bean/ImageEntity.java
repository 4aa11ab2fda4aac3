/*
 * Holds one image record's URLs, names, prices, ids, position and counts in plain mutable fields
 * with getters and setters. It is both Serializable and Parcelable. The Parcelable side writes the
 * whole object as one serialized value and reads it back with a cast, so parcel contents follow
 * Java serialization of every field. Three strings start empty, and the other strings stay null
 * until set.
 */
package com.calbedor.mainlib.business.ui.selectimg.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ImageEntity implements Serializable, Parcelable {
    /**
     * Empty by default, as are seriesname and lowPrice, so these three getters return no null on a
     * fresh instance.
     */
    private String baseImageUrl = "";
    private int type;
    private int id;
    private int replyCount = 0;
    private String seriesname = "";
    private String lowPrice = "";
    private String membername;
    private String picId;
    private String specName;
    private int index;
    private int seriesId;
    private int specId;
    private int categoryId;
    private int colorId;

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    /**
     * Like the other string fields after it, null until its setter runs.
     */
    private String shareUrl;
    private String bigPicPrefix;
    private String smallPicPrefix;
    private String smallPic;
    /**
     * Position and count default to zero, and the setters take any int without checking one
     * against the other.
     */
    private int categoryPos = 0;

    private int categoryCount = 0;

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

    /**
     * 上传人
     */
    public String getMembername() {
        return membername;
    }

    public void setMembername(String membername) {
        this.membername = membername;
    }

    /**
     * 车身id
     */
    public String getPicId() {
        return picId;
    }

    public void setPicId(String picId) {
        this.picId = picId;
    }

    /**
     * 车型名称
     */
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

    /**
     * Handed on in intents as a parcelable list; the parcel carries the serialized entity.
     */
    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeSerializable writes this object through Java serialization, so every non-transient
        // field goes in. With no serialVersionUID declared, the default computed one applies on
        // both ends.
        dest.writeSerializable(this);
    }

    /**
     * Android finds this static field by the name CREATOR to rebuild instances from a parcel.
     */
    public static final Creator<ImageEntity> CREATOR = new Creator<ImageEntity>() {
        @Override
        public ImageEntity createFromParcel(Parcel source) {
            // Reads back the single serialized value written in writeToParcel; the cast needs that
            // value to be an ImageEntity.
            return (ImageEntity) source.readSerializable();
        }

        @Override
        public ImageEntity[] newArray(int size) {
            // Gives an array of the requested size with every slot null.
            return new ImageEntity[size];
        }
    };
}
