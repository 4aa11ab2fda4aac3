package com.miravex.autohome.business.platform.common.bean;

public class NetSpeedMonitorEntity {
	private String appversion;
	private String extrainfo;
	private String networkprovider;
	private int platform;
	private long timestamp;
	private String userid;
	private String channel;
	private String cityname;
	private String imei;
	private String network;
	private String osversion;

	public String getAppversion() {
		return appversion;
	}

	public void setAppversion(String appversion) {
		this.appversion = appversion;
	}

	public void setExtrainfo(String extrainfo) {
		this.extrainfo = extrainfo;
	}

	public String getNetworkprovider() {
		return networkprovider;
	}

	public void setNetworkprovider(String networkprovider) {
		this.networkprovider = networkprovider;
	}

	public void setPlatform(int platform) {
		this.platform = platform;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getCityname() {
		return cityname;
	}

	public void setCityname(String cityname) {
		this.cityname = cityname;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getNetwork() {
		return network;
	}

	public void setNetwork(String network) {
		this.network = network;
	}

	public String getOsversion() {
		return osversion;
	}

	public void setOsversion(String osversion) {
		this.osversion = osversion;
	}
}
