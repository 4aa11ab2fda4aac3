/*
 * Serializable, Cloneable record for a car certification application: brand, series and spec, the
 * licence image url, a failure reason and a numeric status. Only the three name getters turn a
 * null field into a stored "". The other String getters, for logourl, licenseurl and reason,
 * return whatever was set, null included.
 */
package com.miravex.autohome.business.platform.garage.bean;

import java.io.Serializable;

public class VerifyCarEntity implements Serializable , Cloneable{

	/**
	 * 申请车ID(后台AUTOID)
	 */
	private int autoid = -1;
	
	/**
	 * 品牌图标
	 */
	private String logourl = "";
	/**
	 * 品牌ID
	 */
	private int brandid = 0;
	/**
	 * 品牌名称
	 */
	private String brandname = "";
	/**
	 * 车系ID
	 */
	private int seriesid = 0;
	/**
	 * 车系name
	 */
	private String seriesname = "";
	/**
	 * 车型ID
	 */
	private int specid = 0;
	/**
	 * 车型name
	 */
	private String specname = "";
	/**
	 *1:申请中 2:审核通过（属性变为认证车） 3:审核失败（可以重新认证） 4:无申请车
	 */
	private int status = -1;
	/**
	 * 车的属性：车型是否被删除
	 */
	private int autoprop = 1;
	/**
	 * 认证图片的url
	 */
	private String licenseurl = "";
	
	/**
	 * 失败理由
	 */
	private String reason = "";
	
	/**
	 * 是否有提供行驶证
	 */
	private int iscomplete = 0;
	
	/**
	 * Shallow copy through Object.clone. All fields are primitives or Strings, so nothing mutable
	 * is shared. Unlike MyCarEntity.clone, this one still declares CloneNotSupportedException, so
	 * callers must catch it even though implementing Cloneable keeps super.clone from throwing.
	 */
	@Override
	public VerifyCarEntity clone() throws CloneNotSupportedException{
		return (VerifyCarEntity) super.clone();
	}

	/**
	 * No null guard here, unlike getBrandname: a null passed to setLogourl comes back as null.
	 */
	public String getLogourl() {
		return logourl;
	}
	public void setLogourl(String logourl) {
		this.logourl = logourl;
	}
	public int getBrandid() {
		return brandid;
	}
	public void setBrandid(int brandid) {
		this.brandid = brandid;
	}
	/**
	 * Replaces a null field with "" and stores it, so later reads also return "".
	 */
	public String getBrandname() {
		if(brandname == null){
			brandname = "";
		}
		return brandname;
	}
	public void setBrandname(String brandname) {
		this.brandname = brandname;
	}
	public int getSeriesid() {
		return seriesid;
	}
	public void setSeriesid(int seriesid) {
		this.seriesid = seriesid;
	}
	public String getSeriesname() {
		if(seriesname == null){
			seriesname = "";
		}
		return seriesname;
	}
	public void setSeriesname(String seriesname) {
		this.seriesname = seriesname;
	}
	public int getSpecid() {
		return specid;
	}
	public void setSpecid(int specid) {
		this.specid = specid;
	}
	public String getSpecname() {
		if(specname == null){
			specname = "";
		}
		return specname;
	}
	public void setSpecname(String specname) {
		this.specname = specname;
	}
	/**
	 * The default of -1 lies outside the 1 to 4 codes listed on the field, so an entity whose
	 * status was never set matches none of them.
	 */
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getAutoprop() {
		return autoprop;
	}
	public void setAutoprop(int autoprop) {
		this.autoprop = autoprop;
	}
	/**
	 * Returns the stored value as is, null included; reason below behaves the same.
	 */
	public String getLicenseurl() {
		return licenseurl;
	}
	public void setLicenseurl(String licenseurl) {
		this.licenseurl = licenseurl;
	}
	public String getReason() {
		return reason;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}

	public int getAutoid() {
		return autoid;
	}

	public void setAutoid(int autoid) {
		this.autoid = autoid;
	}

	public int getIscomplete() {
		return iscomplete;
	}

	public void setIscomplete(int iscomplete) {
		this.iscomplete = iscomplete;
	}

}
