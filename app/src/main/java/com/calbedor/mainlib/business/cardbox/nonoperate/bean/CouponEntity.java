/*
 * Holds one coupon card's display data as mutable properties: title, subtitle, picture, link,
 * button and body text, price and unit, two tags, a mark with its colour, ticket and tab names,
 * exposure and click strings, list position and object id. Callers fill it through setters and
 * read it through getters. Nothing is validated or derived, so every String may be null and both
 * ints start at 0.
 */
package com.calbedor.mainlib.business.cardbox.nonoperate.bean;

public class CouponEntity {

    private String title;
    private String linkurl;
    private String subtitle;
    private String picurl;
    /**
     * Kept as text, not a number, so no parsing or rounding happens here; the unit is held apart
     * in priceunit.
     */
    private String price;
    private String priceunit;
    /**
     * Numeric style code that the class never interprets; an unset value reads as 0.
     */
    private int style;
    private String button;
    private String text;
    private String tag1;
    private String tag2;
    private String ticketname;
    private String mark;
    private String markcolor;
    private String tabname;
    /**
     * Exposure and click values are only stored and returned as strings, with no counting or
     * conversion.
     */
    private String showPV;
    private String clickPV;
    /**
     * Defaults to 0 when setPosition is never called.
     */
    private int position;
    private String objectid;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The accessor names use camel case (PicUrl, MarkColor, PriceUnit, Ticketname aside) while the
     * fields are all lower case, so getter-based mapping sees picUrl where field-based mapping
     * sees picurl.
     */
    public String getPicUrl() {
        return picurl;
    }

    public void setPicUrl(String picUrl) {
        this.picurl = picUrl;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subTitle) {
        this.subtitle = subTitle;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getButton() {
        return button;
    }

    public void setButton(String button) {
        this.button = button;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTag1() {
        return tag1;
    }

    public void setTag1(String tag1) {
        this.tag1 = tag1;
    }

    public String getTag2() {
        return tag2;
    }

    public void setTag2(String tag2) {
        this.tag2 = tag2;
    }

    public String getTicketname() {
        return ticketname;
    }

    public void setTicketname(String ticketName) {
        this.ticketname = ticketName;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getMark() {
        return mark;
    }

    public String getMarkColor() {
        return markcolor;
    }

    public void setMarkColor(String markColor) {
        this.markcolor = markColor;
    }

    public String getLinkurl() {
        return linkurl;
    }

    public void setLinkurl(String linkurl) {
        this.linkurl = linkurl;
    }

    public String getPriceUnit() {
        return priceunit;
    }

    public void setPriceUnit(String priceUnit) {
        this.priceunit = priceUnit;
    }

    public String getTabname() {
        return tabname;
    }

    public void setTabname(String tabName) {
        this.tabname = tabName;
    }

    public String getShowPV() {
        return showPV;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getObjectid() {
        return objectid;
    }

    public void setObjectid(String objectid) {
        this.objectid = objectid;
    }

    public void setShowPV(String showPV) {
        this.showPV = showPV;
    }

    public String getClickPV() {
        return clickPV;
    }

    public void setClickPV(String clickPV) {
        this.clickPV = clickPV;
    }

    @Override
    public String toString() {
        // Prints fifteen of the nineteen fields; showPV, clickPV, position and objectid never
        // appear in its output. A null String prints inside the quotes as the word null, e.g.
        // title='null'.
        return "CouponEntity{" +
                "title='" + title + '\'' +
                ", picurl='" + picurl + '\'' +
                ", style=" + style +
                ", subtitle='" + subtitle + '\'' +
                ", price='" + price + '\'' +
                ", button='" + button + '\'' +
                ", text='" + text + '\'' +
                ", tag1='" + tag1 + '\'' +
                ", tag2='" + tag2 + '\'' +
                ", ticketname='" + ticketname + '\'' +
                ", mark='" + mark + '\'' +
                ", markcolor='" + markcolor + '\'' +
                ", linkurl='" + linkurl + '\'' +
                ", priceunit='" + priceunit + '\'' +
                ", tabname='" + tabname + '\'' +
                '}';
    }
}
