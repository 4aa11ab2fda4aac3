/*
 * Plain data holder, marked deprecated, that groups a page tag and a site description with a list
 * of Cell entries; it only stores and returns values, so a cells list that was never set stays
 * null.
 */
package com.calbedor.mainlib.business.ui.couponpage.bean;

import java.util.List;

/**
 * 卡片
 */
@Deprecated
public class Card {
    private String pagetag;
    private String sitedescribe;
    private List<Cell> cells;

    public String getPagetag() {
        return pagetag;
    }

    public void setPagetag(String pagetag) {
        this.pagetag = pagetag;
    }

    public String getSitedescribe() {
        return sitedescribe;
    }

    public void setSitedescribe(String sitedescribe) {
        this.sitedescribe = sitedescribe;
    }

    public List<Cell> getCells() {
        return cells;
    }

    public void setCells(List<Cell> cells) {
        this.cells = cells;
    }
}
