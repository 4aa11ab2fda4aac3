/*
 * Result bean for the discovery page that groups an insurance block, a price block and a banner
 * list with a position type. Each part has a plain getter and setter, and the banner list starts
 * empty.
 */
package com.miravex.autohome.business.sale.bean;

import com.miravex.autohome.common.bean.CommonResultEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现页
 * 
 * 
 */
public class DiscoveryEntity extends CommonResultEntity {
    private static final long serialVersionUID = -3443261546378985589L;

    private CarInsuranceEntity carInsuranceEntity;

    private PriceEntity priceEntity;

    /**
     * Starts empty so the getter returns a list until the setter replaces it, possibly with null.
     */
    private List<BannerEntity> bannerEntity = new ArrayList<BannerEntity>();// 广告
    /**
     * Plain int that defaults to 0 until set.
     */
    private int positionType;// 位置

    public CarInsuranceEntity getCarInsuranceEntity() {
        return carInsuranceEntity;
    }

    public void setCarInsuranceEntity(CarInsuranceEntity carInsuranceEntity) {
        this.carInsuranceEntity = carInsuranceEntity;
    }

    public int getPositionType() {
        return positionType;
    }

    public void setPositionType(int positionType) {
        this.positionType = positionType;
    }

    public PriceEntity getPriceEntity() {
        return priceEntity;
    }

    public void setPriceEntity(PriceEntity priceEntity) {
        this.priceEntity = priceEntity;
    }

    public List<BannerEntity> getBannerEntity() {
        return bannerEntity;
    }

    public void setBannerEntity(List<BannerEntity> bannerEntity) {
        this.bannerEntity = bannerEntity;
    }

}
