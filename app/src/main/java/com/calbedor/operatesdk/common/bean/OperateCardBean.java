/*
 * One card of an operate response, holding a page tag, a site description, card-level data of type
 * C, and a list of cells whose resource data is of type T. The fields are public and also have
 * matching accessors, so callers can use either.
 */
package com.calbedor.operatesdk.common.bean;

import java.io.Serializable;
import java.util.List;

public class OperateCardBean<C,T> implements Serializable{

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

    public C getCarddata() {
        return carddata;
    }

    public void setCarddata(C carddata) {
        this.carddata = carddata;
    }



    public List<OperateItemBean<T>> getCells() {
        return cells;
    }

    public void setCells(List<OperateItemBean<T>> cells) {
        this.cells = cells;
    }


    public String pagetag;
    public String sitedescribe;
    public C carddata;
    /**
     * OperateServant copies each card's cells into a list and reports it, one card at a time.
     */
    public List<OperateItemBean<T>> cells;


}
