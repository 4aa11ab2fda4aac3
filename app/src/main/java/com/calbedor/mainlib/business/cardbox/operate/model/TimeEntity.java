package com.calbedor.mainlib.business.cardbox.operate.model;

/**
 * A remaining time split into days, hours, minutes and seconds, as shown by TimeTextView.
 */
public class TimeEntity {
    public long day;
    public long hour;
    public long minute;
    public long second;
}
