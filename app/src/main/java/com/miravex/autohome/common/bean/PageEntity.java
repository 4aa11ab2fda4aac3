package com.miravex.autohome.common.bean;

import java.io.Serializable;

/**
 * 推送打开的详情页：类型（1 文章，2 说客，3 视频，4 帖子，5 促销）、页面 id 和标题，
 * 帖子另带论坛 id 和类型，促销另带文章、车系、车型、文章类型和经销商
 */
public class PageEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private int type;
    private int pageId;
    private String title;
    private int bbsId;
    private String bbsType;
    private int sale_newsId;
    private int sale_seriesId;
    private int sale_specId;
    private int sale_newsType;
    private int sale_dealerId;

    public void setType(int type) {
        this.type = type;
    }

    public int getPageId() {
        return pageId;
    }

    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getBbsId() {
        return bbsId;
    }

    public void setBbsId(int bbsId) {
        this.bbsId = bbsId;
    }

    public String getBbsType() {
        return bbsType;
    }

    public void setBbsType(String bbsType) {
        this.bbsType = bbsType;
    }

    public int getSale_newsId() {
        return sale_newsId;
    }

    public void setSale_newsId(int sale_newsId) {
        this.sale_newsId = sale_newsId;
    }

    public int getSale_seriesId() {
        return sale_seriesId;
    }

    public void setSale_seriesId(int sale_seriesId) {
        this.sale_seriesId = sale_seriesId;
    }

    public int getSale_specId() {
        return sale_specId;
    }

    public void setSale_specId(int sale_specId) {
        this.sale_specId = sale_specId;
    }

    public int getSale_newsType() {
        return sale_newsType;
    }

    public void setSale_newsType(int sale_newsType) {
        this.sale_newsType = sale_newsType;
    }

    public int getSale_dealerId() {
        return sale_dealerId;
    }

    public void setSale_dealerId(int sale_dealerId) {
        this.sale_dealerId = sale_dealerId;
    }
}
