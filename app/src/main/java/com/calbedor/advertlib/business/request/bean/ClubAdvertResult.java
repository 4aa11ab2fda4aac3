/*
 * Bundles one banner advert, one SuperDriverEntity and a list of topic adverts as a single result.
 */
package com.calbedor.advertlib.business.request.bean;

import java.util.List;

public class ClubAdvertResult {
    public ClubBannerAdvertEntity bannerAdvert;// 顶部Banner广告
    public SuperDriverEntity superDriver;// 极客头条和编辑推荐广告
    public List<TopicAdvertEntity> topicList;// 手车话题列表
}
