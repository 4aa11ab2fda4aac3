/*
 * Holds one advert in a news list; adType selects video, image or brand-activity page, and
 * videoNumber further splits video adverts by source.
 */
package com.calbedor.advertlib.business.request.bean;

import com.calbedor.advertlib.common.bean.AdvertBaseEntity;

/**
 * 新闻--广告信息Entity
 */
public class NewsAdvertEntity extends AdvertBaseEntity {

    public int posIndex; // 广告位置
    public String title;
    /**
     * Marked deprecated, while dateTime is another time field kept alongside it.
     */
    @Deprecated
    public String pubTime;
    public String smallPic;
    public String videoId;
    public String videoUrl;
    public int videoNumber; // 0:直投视频 1:自有视频 2:频道播放
    public int adType; // 2:视频 3:图片 4:品牌活动页
    public String clickPhone;
    public String clickVideo;
    public String jumpBrowserUrl;
    public String thUrl; // 第三方上报地址
    public String dspName;
    public String dateTime;


    public String seriesName;

    public String dealerName;

    public String dealerTel;
}
