/*
 * Groups a LimitInfo, an OutReachNews, a SeriesInfo and an int showType behind plain getters and
 * setters. Each object reference stays null until set, and showType starts at 0. Nothing here ties
 * showType to which of the three objects is filled.
 */
package com.calbedor.mainlib.bean;

public class NotificatiionToolEntity {

    private LimitInfo limitInfo;
    private OutReachNews outReachNews;
    private SeriesInfo seriesInfo;
    private int showType;

    public LimitInfo getLimitInfo() {
        return limitInfo;
    }

    public void setLimitInfo(LimitInfo limitInfo) {
        this.limitInfo = limitInfo;
    }

    public OutReachNews getOutReachNews() {
        return outReachNews;
    }

    public void setOutReachNews(OutReachNews outReachNews) {
        this.outReachNews = outReachNews;
    }

    public SeriesInfo getSeriesInfo() {
        return seriesInfo;
    }

    public void setSeriesInfo(SeriesInfo seriesInfo) {
        this.seriesInfo = seriesInfo;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }
}
