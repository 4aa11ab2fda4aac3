package com.calbedor.mainlib.common.bean;

import java.io.Serializable;

/**
 * 推荐应用（也用于下载一个apk）
 */
public class AppRecommandEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private String appName;
    private String appDesc;
    private String iconUrl;
    private String appUrlScheme;
    private String appUrl;
    private String downUrl;
    private int clientType;
    private String updateDate;
    private String developer;
    private String versionName;
    private boolean launchEnabled = true;

    public AppRecommandEntity() {
    }

    public AppRecommandEntity(String appName, String downUrl) {
        this.appName = appName;
        this.downUrl = downUrl;
    }

    public AppRecommandEntity(String appName, String downUrl, String versionName) {
        this(appName, downUrl);
        this.versionName = versionName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppDesc() {
        return appDesc;
    }

    public void setAppDesc(String appDesc) {
        this.appDesc = appDesc;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getAppUrlScheme() {
        return appUrlScheme;
    }

    public void setAppUrlScheme(String appUrlScheme) {
        this.appUrlScheme = appUrlScheme;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public String getDownUrl() {
        return downUrl;
    }

    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }

    public int getClientType() {
        return clientType;
    }

    public void setClientType(int clientType) {
        this.clientType = clientType;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getDeveloper() {
        return developer;
    }

    public void setDeveloper(String developer) {
        this.developer = developer;
    }

    public String getVersionName() {
        return versionName;
    }

    public boolean isLaunchEnabled() {
        return launchEnabled;
    }
}
