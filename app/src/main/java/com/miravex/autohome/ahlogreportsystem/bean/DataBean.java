/*
 * Carries one stored log record: its SQL ID, target URL, log text, report type, reliability flag
 * and timestamp. A list of further SQL IDs and a map of extra headers can be attached alongside
 * it. Plain getters and setters expose these values.
 */
package com.miravex.autohome.ahlogreportsystem.bean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataBean {

    private long mSqlId;

    private String mUrl;

    private String mBriefLog;

    private StringBuilder mLongLog;

    private int mLogReportType;

    private int mIsLongData;

    private int mIsReliable;

    private long mTime;

    /**
     * Starts as an empty list, so addAdditionalSqlId works without calling the setter first. The
     * setter replaces the list reference, and the getter returns the live list, so outside changes
     * affect this bean. After setting null, addAdditionalSqlId throws NullPointerException.
     */
    private List<Long> mAdditionalSqlIds = new ArrayList<Long>();
    /**
     * Null until set; the map is stored and returned by reference.
     */
    private Map<String, String> mAdditionalHeaders;

    public void setAdditionalSqlIds(List<Long> additionalSqlIds) {
        mAdditionalSqlIds = additionalSqlIds;
    }

    public List<Long> getAdditionalSqlIds() {
        return mAdditionalSqlIds;
    }

    public void addAdditionalSqlId(long sqlId) {
        mAdditionalSqlIds.add(sqlId);
    }

    public void setAdditionalHeaders(Map<String, String> headers) {
        mAdditionalHeaders = headers;
    }

    public Map<String, String> getAdditionalHeaders() {
        return mAdditionalHeaders;
    }

    public long getTime() {
        return mTime;
    }

    public void setTime(long time) {
        this.mTime = time;
    }

    public void setLogData(Object logData) {
        // The parameter is typed Object, but the value is cast to String: null is accepted, and
        // any other type throws ClassCastException.
        this.mBriefLog = (String) logData;
    }

    public Object getLogData() {
        return this.mBriefLog;
    }

    public void setIsLongData(int isLongData) {
        this.mIsLongData = isLongData;
    }


    public int getIsReliable() {
        return mIsReliable;
    }

    public void setIsReliable(int isReliable) {
        this.mIsReliable = isReliable;
    }


    public long getSqlId() {
        return mSqlId;
    }

    public void setSqlId(long sqlId) {
        this.mSqlId = sqlId;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    public int getLogReportType() {
        return mLogReportType;
    }

    public void setLogReportType(int logReportType) {
        this.mLogReportType = logReportType;
    }


    @Override
    public String toString() {
        return "DataBean{" +
                "mSqlId=" + mSqlId +
                ", mUrl='" + mUrl + '\'' +
                ", mLogReportType=" + mLogReportType +
                ", mIsReliable=" + mIsReliable +
                ", mTime=" + mTime +
                '}';
    }
}
