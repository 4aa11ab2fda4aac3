/*
 * Holds the dealer part of an owner price detail. This covers the id, name, address, coordinates
 * and phone, plus a promotion flag and a selling range given both as an int code and as display
 * text. All fields are plain properties, with no validation or conversion between types.
 */
package com.miravex.autohome.business.car.bean;

public class OwnersPricesDetailDealerMessageEntity {

    private int dealereid;

    private String dealername;

    private String dealersite;

    /**
     * Latitude and longitude are strings, so code that needs numbers must parse them and handle
     * null or malformed text itself.
     */
    private String dealerlat;

    private String dealerlon;

    /**
     * An int flag that stays 0 until set.
     */
    private int issalespromotion;

    /**
     * The int code and sellingrangename are set separately, and nothing here derives one from the
     * other, so a caller setting one should also set the other.
     */
    private int sellingrange;

    private String sellingrangename;

    private String dealertelephone;

    public int getDealereid() {
        return dealereid;
    }

    public void setDealereid(int dealereid) {
        this.dealereid = dealereid;
    }

    public String getDealername() {
        return dealername;
    }

    public void setDealername(String dealername) {
        this.dealername = dealername;
    }

    public String getDealersite() {
        return dealersite;
    }

    public void setDealersite(String dealersite) {
        this.dealersite = dealersite;
    }

    public String getDealerlat() {
        return dealerlat;
    }

    public void setDealerlat(String dealerlat) {
        this.dealerlat = dealerlat;
    }

    public String getDealerlon() {
        return dealerlon;
    }

    public void setDealerlon(String dealerlon) {
        this.dealerlon = dealerlon;
    }

    public int getIssalespromotion() {
        return issalespromotion;
    }

    public void setIssalespromotion(int issalespromotion) {
        this.issalespromotion = issalespromotion;
    }

    public int getSellingrange() {
        return sellingrange;
    }

    public void setSellingrange(int sellingrange) {
        this.sellingrange = sellingrange;
    }

    public String getSellingrangename() {
        return sellingrangename;
    }

    public void setSellingrangename(String sellingrangename) {
        this.sellingrangename = sellingrangename;
    }

    public String getDealertelephone() {
        return dealertelephone;
    }

    public void setDealertelephone(String dealertelephone) {
        this.dealertelephone = dealertelephone;
    }
}
