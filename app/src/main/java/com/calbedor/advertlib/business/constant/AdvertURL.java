/*
 * Holds the advert service endpoint addresses as string constants, each formed by appending a
 * handler path to one shared base address.
 */
package com.calbedor.advertlib.business.constant;

/**
 * Each field is a compile-time constant, so Java copies its value into classes that read it, and
 * those classes must be recompiled after any change. The sale-rank, dealer and video landing page
 * constants resolve to the same getadinfo.ashx address, so requests cannot be told apart by URL
 * alone.
 */
public class AdvertURL {
    //正式环境
    public static final String AD_URL = "https://ads.api.example/advert_v7.9.5";
    /**
     * 开屏广告
     */
    public static final String AD_STRAT_UP = AD_URL + "/ad/startrunningad.ashx";

    /**
     * 文章页广告
     */
    public static final String AD_ARTICLE = AD_URL + "/ad/focusadandnewslistad.ashx";

    /**
     * 车系差别化广告
     */
    public static final String AD_SERIES = AD_URL + "/ad/seriesspecsummaryad.ashx";
    /**
     * 品牌热销排行广告
     */
    public static final String AD_SALE_RANK = AD_URL + "/ad/getadinfo.ashx";
    /**
     * 热门品牌广告
     */
    public static final String AD_HOT_BRAND = AD_URL + "/ad/hotbrandad.ashx";
    /**
     * 找车banner广告
     */
    public static final String AD_BANNER = AD_URL + "/ad/findad.ashx";
    /**
     * 经销商广告
     */
    public static final String AD_DEALER = AD_URL + "/ad/getadinfo.ashx";

    /**
     * 品牌专区广告
     */
    public static final String AD_BRAND_ZONE = AD_URL + "/ad/brandzonead.ashx";

    /**
     * 车主圈精选广告
     */
    public static final String CLUB_JINGXUANAD = AD_URL + "/ad/jingxuanad.ashx";

    /**
     * 新车旧车主页
     */
    public static final String AD_MAIN_CAR = AD_URL + "/ad/infoad.ashx";

    /**
     * 视频广告
     */
    public static final String AD_VIDEO = AD_URL + "/ad/videoadvert.ashx";

    /**
     * 视频落地页广告
     */
    public static final String AD_VIDEO_PAGE_FINAL = AD_URL + "/ad/getadinfo.ashx";
}
