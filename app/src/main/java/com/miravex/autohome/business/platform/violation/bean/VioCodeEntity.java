/*
 * Holds one code entry tied to a car id and a city id, together with the city name, a Base64 text,
 * a description and a timestamp. The six-argument constructor fills everything except code, which
 * only setCode assigns. timestamp and cityname have getters but no setters.
 */
package com.miravex.autohome.business.platform.violation.bean;

import java.io.Serializable;

public class VioCodeEntity implements Serializable {
	private String timestamp, codedesc;
	private int carid, cityid;
	private String cityname, codebase64;
	private String code;

	public VioCodeEntity(){
		
	}
	
	/**
	 * Leaves code null until setCode is called.
	 */
	public VioCodeEntity(int carId, int cityId, String cityName,
			String codeBase64, String codeDesc, String timestamp){
		this.carid = carId;
		this.cityid = cityId;
		this.cityname = cityName;
		this.codebase64 = codeBase64;
		this.codedesc = codeDesc;
		this.timestamp = timestamp;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getCodedesc() {
		return codedesc;
	}

	public void setCodedesc(String codedesc) {
		this.codedesc = codedesc;
	}

	public int getCarid() {
		return carid;
	}

	public void setCarid(int carid) {
		this.carid = carid;
	}

	public int getCityid() {
		return cityid;
	}

	public void setCityid(int cityid) {
		this.cityid = cityid;
	}

	public String getCityname() {
		return cityname;
	}

	public String getCodebase64() {
		return codebase64;
	}

	public void setCodebase64(String codebase64) {
		this.codebase64 = codebase64;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

}
