package com.calbedor.advertlib.business.request.bean;

import com.calbedor.advertlib.common.bean.AdvertBaseEntity;

import java.util.ArrayList;

public class NewsCreativeAdvertEntity extends AdvertBaseEntity {

    public int bannerType;//是否是视频类型//0：图片   1：视频
    public int clickAction; // 点击行为, as the "clickaction" field of the response
    public String thUrl; // 点击第三方上报地址 ("thurl")
    public String coverImgPath; // 首页图片地址
    public String coverThUrl; // 首页点图片击第三方上报地址

    public String coverUrl; // 首页点击跳转地址
    /**
     * Held as a String, so it must be parsed before use as seconds.
     */
    public String autoPubStamp; // 自动播放时间间隔，单位为秒

    public int contentsType; // 跳转类型编号
    public String contentsUrl; // 跳转地址
    public String contentsImgPath; // 内容页图片地址
    public String contentsThUrl; // 内容页点击第三方上报地址

    /**
     * Starts empty rather than null, so the buttons can be iterated without a null check.
     */
    public ArrayList<NewsCreativeAdvertButtonEntity> buttonList = new ArrayList<>();
    public String landingUrl; // 落地页地址
    public String closeUrl; // 关闭广告接口地址

    public String videoId;
    public String videoPath;


    public String title;
    public String titleEnd;

    /**
     * 广告是否已经关闭 不表示接口属性，只表示广告是否关闭
     */
    public boolean isClosed = false;


    public static class NewsCreativeAdvertButtonEntity {
        public String buttonLandingUrl; // 按钮落地页地址
        public String buttonImgPath; // 按钮图片地址
    }

}
