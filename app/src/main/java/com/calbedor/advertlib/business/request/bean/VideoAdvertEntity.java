/*
 * Describes a video advert: type codes, the playtime needed for a valid impression against total
 * duration, text, image, landing, click-report and monitoring addresses, and video id.
 */
package com.calbedor.advertlib.business.request.bean;

import com.calbedor.advertlib.common.bean.AdvertBaseEntity;

public class VideoAdvertEntity extends AdvertBaseEntity {

    public int adtype; // 广告类型
    public int sitetype; // 广告位类型
    public int playtime; // 合法的视频播放时间，满足该播放时间，才算有效的展示
    public int duration; // 视频总时长
    public String text; // 广告文字描述内容
    public String imgurl; // 广告图片地址
    public String landingurl; // 落地页地址
    public String posturl; // 点击转链上报地址
    public String thirdclickurl; //第三方监测上报地址,展现上报，可选字段
    public String videoid; // 视频id

}
