/*
 * Serializable holder of extra fields attached to an advert, exposed as public fields with no
 * logic.
 */
package com.calbedor.advertsdk.common.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 广告附加信息
 */
public class AdvertAddInfoBean implements Serializable{

    /**
     * No serialVersionUID is declared, so adding a field or changing a field's name or type
     * changes the computed one, and copies serialized earlier stop deserializing.
     */
    public String common;
    public String closeadurl;
    public int skipbtn;
    public int seriesid;
    public int playtime;
    public String seriesidlist;
    public String clickphone;
    public String videoid;
    public int brandid;
    public int showtime;
    public String showtimepvurl;
    public String headimg;
    public String dspname;
    public String dealername;
    public String videonumber;
    public long countdown;
    public String dealertel;
    public String brandname;
    public String pubtime;
    public String closepvurl;
    public String md5;
    public int contentstype;
    public String seriesname;
    public List<String> labels;
    public int order;//广告默认在哪个位置

}
