/*
 * Holds the client's settings (debug flag, activity ID, several version strings and a
 * comma-delimited host list) in one lazily created instance reached through getInstance. Classes
 * that copy these values into their own static constants at class load keep the value read then,
 * so setters called later do not reach those copies.
 */
package com.miravex.autohome.common.constant;

/**
 * 客户端配置文件<br/>
 * 
 */
public class AHClientConfig {

	private boolean isDebug = false;//是不是Debug版本

	public static boolean isEnableDNSPod = false;

	private boolean isActivityAPK = false;

	/**
	 * 活动ID
	 */
	private String activityID = "1534"; 
	
	/**
	 * 客户端版本号
	 */
	private String ahClientVersion = "5.0.5";

	/**
	 * 客户端服务端版本号
	 */
	private String ahClientServerVersion = ahClientVersion;

	/**
	 * URL中使用的版本号
	 */
	private String URLVersion = "5.0.5";

	/**
	 * 帖子内容页使用的版本号
	 */
	private String VVsersion = "5.0.5";

	/**
	 * 需要进行反劫持防护的域名列表，","为分隔符
	 */
	private String antiHackHostNameSet = ",app.api.motorportal.example,ad.app.motorportal.example,forum.app.motorportal.example,cont.app.motorportal.example,";

	/**
	 * Holder class: the JVM creates mAHClientConfig only when getInstance first touches this
	 * class, and class initialization yields one instance even when the first calls run
	 * concurrently.
	 */
	private static class AHClientConfigInstance {
		private static final AHClientConfig mAHClientConfig = new AHClientConfig();
	}

	
	
	public static AHClientConfig getInstance() {
		return AHClientConfigInstance.mAHClientConfig;
	}

	private AHClientConfig() {

	}

	public boolean isDebug() {
		return isDebug;
	}

	public void setDebug(boolean isDebug) {
		this.isDebug = isDebug;
	}

	public boolean isActivityAPK() {
		return isActivityAPK;
	}

	public String getActivityID() {
		return activityID;
	}

	public String getAhClientVersion() {
		return ahClientVersion;
	}

	public void setAhClientVersion(String ahClientVersion) {
		this.ahClientVersion = ahClientVersion;
	}

	/**
	 * ahClientServerVersion starts as the initial ahClientVersion but is a separate field;
	 * setAhClientVersion leaves it unchanged, and only this setter changes it.
	 */
	public void setAhClientServerVersion(String ahClientServerVersion) {
		this.ahClientServerVersion = ahClientServerVersion;
	}

	public String getURLVersion() {
		return URLVersion;
	}
	
	public String getVVsersion() {
		return VVsersion;
	}
	
	public String getAntiHackHostNameSet() {
		return antiHackHostNameSet;
	}
	
}
