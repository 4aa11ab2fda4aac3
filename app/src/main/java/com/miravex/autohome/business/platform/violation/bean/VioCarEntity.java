/*
 * Holds one car's identity, model and registration details, and is both Serializable and
 * Cloneable. Every String getter except getCreateTime never returns null: when its field is null
 * it stores "" there and returns it, so a read can change the object. setEnginenumber and
 * setFramenumber upper-case their input before storing it. clone copies fields through
 * Object.clone, and since every field is a primitive or a String, changing a field on one copy
 * never affects the other.
 */
package com.miravex.autohome.business.platform.violation.bean;

import java.io.Serializable;

public class VioCarEntity implements Serializable, Cloneable {
    private int id;
    private String createTime, createTimeStamp, cityIds;
    private String carLogo;
    private String carTypeName;
    private int brandId;
    private String brandName;
    private int seriesId;
    private String seriesName;
    private int specId;
    private String specName;
    private String enginenumber;
    private String framenumber;
    private String username;
    private String userpwd;
    private String registernumber;
    /**
     * carid is kept apart from id; the one-argument constructor sets only carid.
     */
    private int carid;
    private String carNum;
    private String carName;
    private int userid;
    /**
     * carType is 0 unless setCarType is called.
     */
    private int carType = 0;
    private int carreturncode;
    private String returnmessage;

    public VioCarEntity() {

    }

    /**
     * Sets only carid; the other fields keep Java defaults (0 or null), and the String getters
     * turn those nulls into "".
     */
    public VioCarEntity(int carId) {
        this.carid = carId;
    }

	/**
	 * The catch path cannot be reached while the class implements Cloneable, so in practice null
	 * is never returned.
	 */
	@Override
	public VioCarEntity clone() {
		try {
			return (VioCarEntity) super.clone();
		} catch (CloneNotSupportedException e) {
			
		}
		return null;
	}

    public String getCreateTimeStamp() {
        // Once "" has been stored here, later reads, serialization and clones all see "" rather
        // than null.
        return this.createTimeStamp == null ? (this.createTimeStamp = "") : this.createTimeStamp;
    }

    public void setCreateTimeStamp(String createTimeStamp) {
        this.createTimeStamp = createTimeStamp;
    }

    public String getCityIds() {
        return this.cityIds == null ? (this.cityIds = "") : this.cityIds;
    }

    public void setCityIds(String cityIds) {
        this.cityIds = cityIds;
    }

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCarLogo() {
        return this.carLogo == null ? (this.carLogo = "") : this.carLogo;
    }

    public void setCarLogo(String carLogo) {
        this.carLogo = carLogo;
    }

    public String getCarTypeName() {
        return this.carTypeName == null ? (this.carTypeName = "") : this.carTypeName;
    }

    public void setCarTypeName(String carTypeName) {
        this.carTypeName = carTypeName;
    }

    public int getBrandId() {
        return this.brandId;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public String getBrandName() {
        return this.brandName == null ? (this.brandName = "") : this.brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public int getSeriesId() {
        return this.seriesId;
    }

    public void setSeriesId(int seriesId) {
        this.seriesId = seriesId;
    }

    public String getSeriesName() {
        return this.seriesName == null ? (this.seriesName = "") : this.seriesName;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    public String getEnginenumber() {
        return this.enginenumber == null ? (this.enginenumber = "") : this.enginenumber;
    }

    public void setEnginenumber(String enginenumber) {
        // Stored upper-cased, so "ab12c" becomes "AB12C"; a null argument throws
        // NullPointerException instead of being stored.
        this.enginenumber = enginenumber.toUpperCase();
    }

    public String getFramenumber() {
        return this.framenumber == null ? (this.framenumber = "") : this.framenumber;
    }

    public void setFramenumber(String framenumber) {
        // Upper-cased the same way as the engine number, with the same outcome for null.
        this.framenumber = framenumber.toUpperCase();
    }

    public int getCarid() {
        return this.carid;
    }

    public void setCarid(int carid) {
        this.carid = carid;
    }

    public String getCarNum() {
        return this.carNum == null ? (this.carNum = "") : this.carNum;
    }

    public void setCarNum(String carNum) {
        this.carNum = carNum;
    }

    public String getCarName() {
        return this.carName == null ? (this.carName = "") : this.carName;
    }

    public void setCarName(String carName) {
        this.carName = carName;
    }

    public int getUserid() {
        return this.userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public int getCarreturncode() {
        return this.carreturncode;
    }

    public void setCarreturncode(int carreturncode) {
        this.carreturncode = carreturncode;
    }

    public String getReturnmessage() {
        return this.returnmessage == null ? (this.returnmessage = "") : this.returnmessage;
    }

    public void setReturnmessage(String returnmessage) {
        this.returnmessage = returnmessage;
    }

    public String getUsername() {
        return this.username == null ? (this.username = "") : this.username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserpwd() {
        return this.userpwd == null ? (this.userpwd = "") : this.userpwd;
    }

    public void setUserpwd(String userpwd) {
        this.userpwd = userpwd;
    }

    public String getRegisternumber() {
        return this.registernumber == null ? (this.registernumber = "") : this.registernumber;
    }

    public void setRegisternumber(String registernumber) {
        this.registernumber = registernumber;
    }

    public int getCarType() {
        return this.carType;
    }

    public void setCarType(int carType) {
        this.carType = carType;
    }

    public int getSpecId() {
        return specId;
    }

    public void setSpecId(int specId) {
        this.specId = specId;
    }

    public String getSpecName() {
        return specName == null ? (specName = "") : specName;
    }

    public void setSpecName(String specName) {
        this.specName = specName;
    }

    public String getCreateTime() {
        // Returns the raw field, so the result stays null until setCreateTime is called.
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
