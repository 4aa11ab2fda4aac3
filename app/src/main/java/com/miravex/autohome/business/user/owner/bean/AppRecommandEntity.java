package com.miravex.autohome.business.user.owner.bean;

import java.io.Serializable;

/**
 * An app that is recommended or offered for download: its names, icon, package (url scheme),
 * download address and version. launchEnabled says whether it is opened once installed.
 */
public class AppRecommandEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String action;
	private String appDesc;
	private String appName;
	private String appUrl;
	private String appUrlScheme;
	private int clientType;
	private String developer;
	private String downUrl;
	private String iconUrl;
	private int id;
	private String packagename;
	private String tuiimg;
	private String updateDate;
	private String versioncode;
	private String versionName;
	private boolean launchEnabled = true;


	public AppRecommandEntity() {
	}

	public AppRecommandEntity(String appName, String downUrl, String versionName) {
		this.appName = appName;
		this.downUrl = downUrl;
		this.versionName = versionName;
	}

	public AppRecommandEntity(String appName, String iconUrl, String appUrlScheme, String downUrl,
			String versionName) {
		this(appName, downUrl, versionName);
		this.iconUrl = iconUrl;
		this.appUrlScheme = appUrlScheme;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getAppDesc() {
		return appDesc;
	}

	public void setAppDesc(String appDesc) {
		this.appDesc = appDesc;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setAppUrl(String appUrl) {
		this.appUrl = appUrl;
	}

	public String getAppUrlScheme() {
		return appUrlScheme;
	}

	public void setAppUrlScheme(String appUrlScheme) {
		this.appUrlScheme = appUrlScheme;
	}

	public void setClientType(int clientType) {
		this.clientType = clientType;
	}

	public void setDeveloper(String developer) {
		this.developer = developer;
	}

	public String getDownUrl() {
		return downUrl;
	}

	public void setDownUrl(String downUrl) {
		this.downUrl = downUrl;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setPackagename(String packagename) {
		this.packagename = packagename;
	}

	public void setTuiimg(String tuiimg) {
		this.tuiimg = tuiimg;
	}

	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}

	public void setVersioncode(String versioncode) {
		this.versioncode = versioncode;
	}

	public String getVersionName() {
		return versionName;
	}

	public boolean isLaunchEnabled() {
		return launchEnabled;
	}
}
