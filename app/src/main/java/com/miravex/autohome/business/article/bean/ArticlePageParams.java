/*
 * Holds the settings used to request or lay out one article page: screen width, article id,
 * display flags, font size, versions and two text fields. Every field has a plain getter and
 * setter that stores or returns the value unchanged, with no validation or range check. Fields
 * left unset keep the Java defaults, 0 for int and null for String, and newstype is also given 0
 * explicitly. Callers fill an instance through the setters and read it back through the getters,
 * so the order of calls does not matter.
 */
package com.miravex.autohome.business.article.bean;

public class ArticlePageParams {
	private int screenWidth;
    private int articleId;
    /**
     * Flags such as isLazyLoad, spMode, nightMode, isShowAd and isShowBody are stored as int
     * rather than boolean, so any int value is accepted; nothing here limits them to 0 or 1.
     */
    private int isLazyLoad;
    private int spMode;
    private String seriesName;
    private int nightMode;
    private int isShowAd;
    /**
     * The explicit 0 equals the Java default, so an instance whose setNewstype is never called
     * reports 0.
     */
    private int newstype=0;

    private int pageIndex;
    private int isShowBody;
    private int fontSize;
    private int sysVersion;
    /**
     * updateTime and appVersion are kept as raw strings and are never parsed here, so a malformed
     * value is stored and returned as given.
     */
    private String updateTime;
    private String appVersion;

    /**
     * @return the seriesName
     */
    public String getSeriesName() {
        return seriesName;
    }

    /**
     * @param seriesName the seriesName to set
     */
    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    /**
     * @return the screenWidth
     */
    public int getScreenWidth() {
        return screenWidth;
    }

    /**
     * @param screenWidth the screenWidth to set
     */
    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    /**
     * @return the articleId
     */
    public int getArticleId() {
        return articleId;
    }

    /**
     * @param articleId the articleId to set
     */
    public void setArticleId(int articleId) {
        this.articleId = articleId;
    }

    /**
     * Returns the raw int, so callers testing it as a flag decide for themselves what values other
     * than 0 mean.
     */
    public int getIsLazyLoad() {
        return isLazyLoad;
    }

    public void setIsLazyLoad(int isLazyLoad) {
        this.isLazyLoad = isLazyLoad;
    }

    public int getSpMode() {
        return spMode;
    }

    public void setSpMode(int spMode) {
        this.spMode = spMode;
    }

    public int getNightMode() {
        return nightMode;
    }

    public void setNightMode(int nightMode) {
        this.nightMode = nightMode;
    }

   

    public int getIsShowAd() {
        return isShowAd;
    }

    public void setIsShowAd(int isShowAd) {
        this.isShowAd = isShowAd;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }


    public int getIsShowBody() {
        return isShowBody;
    }

    public void setIsShowBody(int isShowBody) {
        this.isShowBody = isShowBody;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public int getSysVersion() {
        return sysVersion;
    }

    public void setSysVersion(int sysVersion) {
        this.sysVersion = sysVersion;
    }
    /**
     * @return the newstype
     */
    public int getNewstype() {
        return newstype;
    }

    /**
     * @param newstype the newstype to set
     */
    public void setNewstype(int newstype) {
        this.newstype = newstype;
    }
    /**
     * @return the updateTime
     */
    public String getUpdateTime() {
        return updateTime;
    }

    /**
     * @param updateTime the updateTime to set
     */
    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
    /**
     * @return the appVersion
     */
    public String getAppVersion() {
        return appVersion;
    }

    /**
     * @param appVersion the appVersion to set
     */
    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }
}
