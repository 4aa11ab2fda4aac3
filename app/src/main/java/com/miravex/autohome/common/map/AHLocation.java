package com.miravex.autohome.common.map;

/**
 * Plain holder for one location result. Fields named get* are backing fields; accessors drop the
 * prefix. Direction, floor, network location type, satellite number, speed and street have setters
 * only.
 */
public class AHLocation {
	
	private String addrStr;
	private String getCity;
	private String getCityCode;
	private float getDirection;
	private String getDistrict;
	private String getFloor;
	private double getLatitude;
	private double getLongitude;
	private String getNetworkLocationType;
	private String getProvince;
	private int getSatelliteNumber;
	private float getSpeed;
	private String getStreet;
	private String getStreetNumber;
	private float getAccuracy;
	private String getProvider;

	public AHLocation() {
		// A fresh instance carries the same unknown-location city label that BaiduLocation sets on
		// an empty city, so onError never receives a null city.
		getCity = "未知地理位置";
	}

	
	/**
	 * @param addrStr the addrStr to set
	 */
	public void setAddrStr(String addrStr) {
		this.addrStr = addrStr;
	}


	/**
	 * @return the addrStr
	 */
	public String getAddrStr() {
		return addrStr;
	}


	/**
	 * @param getCity the getCity to set
	 */
	public void setCity(String getCity) {
		this.getCity = getCity;
	}


	/**
	 * @return the getCity
	 */
	public String getCity() {
		return getCity;
	}


	/**
	 * @param getCityCode the getCityCode to set
	 */
	public void setCityCode(String getCityCode) {
		this.getCityCode = getCityCode;
	}


	/**
	 * @return the getCityCode
	 */
	public String getCityCode() {
		return getCityCode;
	}


	/**
	 * @param getDirection the getDirection to set
	 */
	public void setDirection(float getDirection) {
		this.getDirection = getDirection;
	}


	/**
	 * @return the getDistrict
	 */
	public String getDistrict() {
		return getDistrict;
	}


	/**
	 * @param getDistrict the getDistrict to set
	 */
	public void setDistrict(String getDistrict) {
		this.getDistrict = getDistrict;
	}


	/**
	 * @param getFloor the getFloor to set
	 */
	public void setFloor(String getFloor) {
		this.getFloor = getFloor;
	}


	/**
	 * @param getLatitude the getLatitude to set
	 */
	public void setLatitude(double getLatitude) {
		this.getLatitude = getLatitude;
	}


	/**
	 * @return the getLatitude
	 */
	public double getLatitude() {
		return getLatitude;
	}


	/**
	 * @param getLongitude the getLongitude to set
	 */
	public void setLongitude(double getLongitude) {
		this.getLongitude = getLongitude;
	}


	/**
	 * @return the getLongitude
	 */
	public double getLongitude() {
		return getLongitude;
	}


	/**
	 * @param getNetworkLocationType the getNetworkLocationType to set
	 */
	public void setNetworkLocationType(String getNetworkLocationType) {
		this.getNetworkLocationType = getNetworkLocationType;
	}

	/**
	 * @return the getProvince
	 */
	public String getProvince() {
		return getProvince;
	}


	/**
	 * @param getProvince the getProvince to set
	 */
	public void setProvince(String getProvince) {
		this.getProvince = getProvince;
	}


	/**
	 * @param getSatelliteNumber the getSatelliteNumber to set
	 */
	public void setSatelliteNumber(int getSatelliteNumber) {
		this.getSatelliteNumber = getSatelliteNumber;
	}


	/**
	 * @param getSpeed the getSpeed to set
	 */
	public void setSpeed(Float getSpeed) {
		this.getSpeed = getSpeed;
	}


	/**
	 * @param getStreet the getStreet to set
	 */
	public void setStreet(String getStreet) {
		this.getStreet = getStreet;
	}


	/**
	 * @return the getStreetNumber
	 */
	public String getStreetNumber() {
		return getStreetNumber;
	}


	/**
	 * @param getStreetNumber the getStreetNumber to set
	 */
	public void setStreetNumber(String getStreetNumber) {
		this.getStreetNumber = getStreetNumber;
	}


	/**
	 * @return the getAccuracy
	 */
	public float getAccuracy() {
		return getAccuracy;
	}


	/**
	 * @param getAccuracy the getAccuracy to set
	 */
	public void setAccuracy(float getAccuracy) {
		this.getAccuracy = getAccuracy;
	}


	/**
	 * @return the getProvider
	 */
	public String getProvider() {
		return getProvider;
	}


	/**
	 * @param getProvider the getProvider to set
	 */
	public void setProvider(String getProvider) {
		this.getProvider = getProvider;
	}

}
