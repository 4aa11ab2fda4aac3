/*
 * Pairs one coupon's resource data with the tracking data sent when that coupon is on screen. The
 * fragment reads pvdataString on the first cell of a visible batch to choose which of its two
 * report formats to use for the whole batch.
 */
package com.calbedor.mainlib.business.ui.couponpage.bean;

import com.calbedor.mainlib.business.cardbox.nonoperate.bean.CouponEntity;

public class Cell {
    private CouponEntity resourcedata;
    private PvData pvdata;
    //北斗
    private String pvdataString;

    public CouponEntity getResourcedata() {
        return resourcedata;
    }

    public void setResourcedata(CouponEntity resourcedata) {
        this.resourcedata = resourcedata;
    }

    public PvData getPvdata() {
        return pvdata;
    }

    public void setPvdata(PvData pvdata) {
        this.pvdata = pvdata;
    }

    public String getPvdataString() {
        return pvdataString;
    }

    public void setPvdataString(String pvdataString) {
        this.pvdataString = pvdataString;
    }

    /**
     * Nested objects are printed through their own toString, and any null field prints as null.
     */
    @Override
    public String toString() {
        return "Cell{" +
                "resourcedata=" + resourcedata +
                ", pvdata=" + pvdata +
                ", pvdataString='" + pvdataString + '\'' +
                '}';
    }
}
