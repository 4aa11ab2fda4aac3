/*
 * Holds the price part of an owner price detail for one model: its id, name and state, the naked,
 * factory and full prices, a promotion plan and a list of fee line items. Prices are strings that
 * carry whatever text the source supplied, so they need parsing before any arithmetic.
 */
package com.miravex.autohome.business.car.bean;

import java.util.ArrayList;

public class OwnersPricesDetailPriceMessageEntity {

    private int specid;

    private String specname;

    private int specstate;

    /**
     * Each price string is independent, and nothing here adds the detailfee items up into
     * fullprice or checks them against it.
     */
    private String nakedprice;

    private String fctprice;

    private String fullprice;

    private String promotionplan;

    /**
     * Starts empty rather than null, and setDetailfee can replace it with any list, including
     * null.
     */
    private ArrayList<OwnersPricesDetailDetailfeeEntity> detailfee = new ArrayList<OwnersPricesDetailDetailfeeEntity>();

    public int getSpecid() {
        return specid;
    }

    public void setSpecid(int specid) {
        this.specid = specid;
    }

    public String getSpecname() {
        return specname;
    }

    public void setSpecname(String specname) {
        this.specname = specname;
    }

    public int getSpecstate() {
        return specstate;
    }

    public void setSpecstate(int specstate) {
        this.specstate = specstate;
    }

    public String getNakedprice() {
        return nakedprice;
    }

    public void setNakedprice(String nakedprice) {
        this.nakedprice = nakedprice;
    }

    public String getFctprice() {
        return fctprice;
    }

    public void setFctprice(String fctprice) {
        this.fctprice = fctprice;
    }

    public String getFullprice() {
        return fullprice;
    }

    public void setFullprice(String fullprice) {
        this.fullprice = fullprice;
    }

    public String getPromotionplan() {
        return promotionplan;
    }

    public void setPromotionplan(String promotionplan) {
        this.promotionplan = promotionplan;
    }

    /**
     * Returns the live list, so a caller's additions change this object.
     */
    public ArrayList<OwnersPricesDetailDetailfeeEntity> getDetailfee() {
        return detailfee;
    }

    public void setDetailfee(
            ArrayList<OwnersPricesDetailDetailfeeEntity> detailfee) {
        this.detailfee = detailfee;
    }

}
