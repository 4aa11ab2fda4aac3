/*
 * Assigns each constant a fixed integer code, 0 through 11 in declaration order, returned by
 * value().
 */
package com.miravex.autohome.business.user.owner.bean;

public enum DBTypeEnum {
    NULL(0),
    CarSeries(1),
    CarSpec(2),
    News(3),
    Club(4),
    Topic(5),
    UsedCar(6),
    Video(7),
    KouBei(8),
    ShuoKe(9),
    LastedBulletin(10),
    Quotation(11);

    private int value;

    private DBTypeEnum(int value) {
        this.value = value;
    }

    public int value() {
        return this.value;
    }
}
