/*
 * Holds the purchase part of an owner price detail: the date, the place, an int rating and a text
 * remark. The date stays a string, so parsing and display formatting are left to the reader.
 */
package com.miravex.autohome.business.car.bean;

public class OwnersPricesDetailBoughtMessageEntity {

    private String boughtdate;

    private String boughtaddress;

    /**
     * An int with no range check here that stays 0 until set.
     */
    private int boughtevaluate;

    private String boughtfeel;

    public String getBoughtdate() {
        return boughtdate;
    }

    public void setBoughtdate(String boughtdate) {
        this.boughtdate = boughtdate;
    }

    public String getBoughtaddress() {
        return boughtaddress;
    }

    public void setBoughtaddress(String boughtaddress) {
        this.boughtaddress = boughtaddress;
    }

    public int getBoughtevaluate() {
        return boughtevaluate;
    }

    public void setBoughtevaluate(int boughtevaluate) {
        this.boughtevaluate = boughtevaluate;
    }

    public String getBoughtfeel() {
        return boughtfeel;
    }

    public void setBoughtfeel(String boughtfeel) {
        this.boughtfeel = boughtfeel;
    }
}
