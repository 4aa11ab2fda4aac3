/*
 * Describes one bucket of a price chart: a price range label, its share as a percent string and an
 * int count. Because percent is text, any number formatting comes from whoever sets it.
 */
package com.miravex.autohome.business.car.bean;

public class OwnersPricesChartPriceEntity {

    private String pricescope;

    private String percent;

    private int pricenum;

    public String getPricescope() {
        return pricescope;
    }

    public void setPricescope(String pricescope) {
        this.pricescope = pricescope;
    }

    public String getPercent() {
        return percent;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }

    public int getPricenum() {
        return pricenum;
    }

    public void setPricenum(int pricenum) {
        this.pricenum = pricenum;
    }

}
