/*
 * Serializable bean for one price block, with an id, position type, image, title and link, plus
 * the cars listed in it.
 */
package com.miravex.autohome.business.sale.bean;

import com.miravex.autohome.common.bean.CommonResultEntity;

import java.util.ArrayList;
import java.util.List;

public class PriceEntity extends CommonResultEntity {
    private static final long serialVersionUID = 8961038396369552792L;
    private int priceId;

    private int postiontype;
    /**
     * Public field with no accessor, unlike the other fields.
     */
    public String entityType;
    private String priceImgUrl;
    private String priceTitle;
    private String priceUrl;

    /**
     * Starts empty so getCarEntities returns a list until the setter replaces it.
     */
    private List<CarEntity> carEntities = new ArrayList<CarEntity>();

    public int getPostiontype() {
        return postiontype;
    }

    public void setPostiontype(int postiontype) {
        this.postiontype = postiontype;
    }

    public String getPriceImgUrl() {
        return priceImgUrl;
    }

    public void setPriceImgUrl(String priceImgUrl) {
        this.priceImgUrl = priceImgUrl;
    }

    public int getPriceId() {
        return priceId;
    }

    public void setPriceId(int priceId) {
        this.priceId = priceId;
    }

    public String getPriceTitle() {
        return priceTitle;
    }

    public void setPriceTitle(String priceTitle) {
        this.priceTitle = priceTitle;
    }

    public String getPriceUrl() {
        return priceUrl;
    }

    public void setPriceUrl(String priceUrl) {
        this.priceUrl = priceUrl;
    }

    public List<CarEntity> getCarEntities() {
        return carEntities;
    }

    public void setCarEntities(List<CarEntity> carEntities) {
        this.carEntities = carEntities;
    }

}
