package com.calbedor.mainlib.bean;

import java.io.Serializable;

/**
 * 通知中的资讯
 */
public class OutReachNews implements Serializable {

    private static final long serialVersionUID = 1L;

    private String newsId;
    private String content;
    private int resType;
    private String resTypeStr;
    private String schema;
    private long seriesId;
    private String seriesName;
    private int status;
    private String url;

    public String getNewsId() {
        return newsId;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getResType() {
        return resType;
    }

    public void setResType(int resType) {
        this.resType = resType;
    }

    public String getResTypeStr() {
        return resTypeStr;
    }

    public void setResTypeStr(String resTypeStr) {
        this.resTypeStr = resTypeStr;
    }

    public String getSchema() {
        return schema;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }

    public long getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(long seriesId) {
        this.seriesId = seriesId;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
