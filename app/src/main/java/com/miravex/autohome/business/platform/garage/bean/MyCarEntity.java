/*
 * Plain data record for one of the user's cars, holding its brand, series and spec, certification
 * status, licence and registration data, and query settings. It is Serializable, which lets the
 * success fragment move it between screens as an Intent extra. It is also Cloneable. Most String
 * getters replace a null field with "" and store it, so callers of those getters never see null.
 * brandlogo and createtime have no such guard.
 */
package com.miravex.autohome.business.platform.garage.bean;

import java.io.Serializable;

public class MyCarEntity implements Serializable,Cloneable{
	/**
	 * Public flag with no accessor and a default of false; as a non-transient field it is
	 * serialized and copied by clone like the private fields.
	 */
	public boolean isShowBadge = false;

	/**
	 * Object.clone makes a shallow field-by-field copy; every field here is a primitive or an
	 * immutable String, so the copy shares nothing mutable. The class implements Cloneable, so
	 * super.clone does not throw, and the null fallback is not reached.
	 */
	@Override
	public MyCarEntity clone() {
	    MyCarEntity clone = null;
	    try {
	      clone = (MyCarEntity) super.clone();
	    } catch (CloneNotSupportedException e) {
	    }
	    
	    return clone;
	  }
	/**
	 * 车ID(后台AUTOID)
	 */
	private int autoid = -1;
	/**
	 * 品牌图标
	 */
	private String brandlogo = "";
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
	 * 认证状态
	 */
	private int status = 0;
	/**
	 * 车的属性：车型是否被删除
	 */
	private int autoprop = 1;
	/**
	 * 行驶证url
	 */
	private String licenseurl = "";
	/**
	 * 车辆的车辆特殊标识号
	 */
	private int carid = -1;
	/**
	 * 车牌号
	 */
	private String carnumber = "";
	/**
	 * 注意格式：querycityids="210100,120100"
	 */
	private String querycityids = "";
	/**
	 * 发动机号
	 */
	private String enginenum = "";
	/**
	 * 车架号
	 */
	private String framenum = "";
	/**
	 * 登记证
	 */
	private String registnum = "";
	/**
	 * 用户名
	 */
	private String username = "";
	/**
	 * 密码
	 */
	private String pwd = "";
	/**
	 * 查询的车辆信息是否完整
	 */
	private int iscomplete = 0;
	/**
	 * 创建时间
	 */
	private String createtime;
	/**
	 * Leaves the field initializers in place: autoid and carid start at -1, the other ids and
	 * status at 0, autoprop at 1, most strings at "" and createtime at null.
	 */
	public MyCarEntity() {
	}
	public int getAutoid() {
		return autoid;
	}
	public void setAutoid(int autoid) {
		this.autoid = autoid;
	}
	/**
	 * Unlike the name getters, there is no null guard here, so setBrandlogo(null) followed by
	 * getBrandlogo() returns null.
	 */
	public String getBrandlogo() {
		return brandlogo;
	}
	public void setBrandlogo(String brandlogo) {
		this.brandlogo = brandlogo;
	}
	public int getBrandid() {
		return brandid;
	}
	public void setBrandid(int brandid) {
		this.brandid = brandid;
	}
	/**
	 * Lazy normalization: after setBrandname(null), this call stores "" back into the field and
	 * returns it, so the field stays "" from then on. The same pattern repeats in the other
	 * guarded String getters below.
	 */
	public String getBrandname() {
		if (brandname == null) {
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
		if (seriesname == null) {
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
		if (specname == null) {
			specname = "";
		}
		return specname;
	}
	public void setSpecname(String specname) {
		this.specname = specname;
	}
	/**
	 * Defaults to 0 here, while VerifyCarEntity starts its status at -1.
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
	public String getLicenseurl() {
		if (licenseurl == null) {
			licenseurl = "";
		}
		return licenseurl;
	}
	public void setLicenseurl(String licenseurl) {
		this.licenseurl = licenseurl;
	}
	public int getCarid() {
		return carid;
	}
	public void setCarid(int carid) {
		this.carid = carid;
	}
	public String getCarnumber() {
		if (carnumber == null) {
			carnumber = "";
		}
		return carnumber;
	}
	public void setCarnumber(String carnumber) {
		this.carnumber = carnumber;
	}
	/**
	 * Returns the raw comma-separated string unchanged; no splitting or validation happens in this
	 * class.
	 */
	public String getQuerycityids() {
		if (querycityids == null) {
			querycityids = "";
		}
		return querycityids;
	}
	public void setQuerycityids(String querycityids) {
		this.querycityids = querycityids;
	}
	public String getEnginenum() {
		if (enginenum == null) {
			enginenum = "";
		}
		return enginenum;
	}
	public void setEnginenum(String enginenum) {
		this.enginenum = enginenum;
	}
	public String getFramenum() {
		if (framenum == null) {
			framenum = "";
		}
		return framenum;
	}
	public void setFramenum(String framenum) {
		this.framenum = framenum;
	}
	public String getRegistnum() {
		if (registnum == null) {
			registnum = "";
		}
		return registnum;
	}
	public void setRegistnum(String registnum) {
		this.registnum = registnum;
	}
	public String getUsername() {
		if (username == null) {
			username = "";
		}
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	/**
	 * Same null-to-empty guard as the other getters: a null stored by setPwd is read back as "".
	 */
	public String getPwd() {
		if (pwd == null) {
			pwd = "";
		}
		return pwd;
	}
	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
	public int getIscomplete() {
		return iscomplete;
	}
	public void setIscomplete(int iscomplete) {
		this.iscomplete = iscomplete;
	}
	/**
	 * No guard and no initializer, so this returns null until setCreatetime is called with a
	 * value.
	 */
	public String getCreatetime() {
		return createtime;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	
	
}
