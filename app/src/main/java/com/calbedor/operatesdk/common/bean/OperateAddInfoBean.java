/*
 * A serializable holder for the extra details of one operate unit, such as ad type, show and play
 * timing, video, series and brand, dealer contact, skip settings, ordering, header image, checksum
 * and the close and show-time report URLs. All fields are public and carry no logic. OperateUIBean
 * holds this as its info part.
 */
package com.calbedor.operatesdk.common.bean;

import java.io.Serializable;

/**
 * 运营配置SDK
 */
public class OperateAddInfoBean implements Serializable {

    //简介
    public String common;

    //广告类型
    public int contentstype;
    public int showtime;
    public int playtime;
    public String videoid;
    //广告跳过时间
    public long countdown;
    public int seriesid;
    public String seriesidlist;
    public String seriesname;
    public int brandid;
    public String brandname;
    //经销商名称
    public String dealername;
    //经销商电话
    public String dealertel;
    //电话
    public String clickphone;
    //视屏号
    public String videonumber;
    public String pubtime;
    //dsp的名称
    public String dspname;
    //是否跳过
    public int skipbtn;
    public int order;
    public String headimg;
    public String md5;
    public String closepvurl;
    public String showtimepvurl;
}
