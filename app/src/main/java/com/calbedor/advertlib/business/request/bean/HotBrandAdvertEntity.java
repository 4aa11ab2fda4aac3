/*
 * Holds one hot-brand advert: display name, slot number, image, brand id and three reporting
 * addresses, on top of AdvertBaseEntity's fields.
 */
package com.calbedor.advertlib.business.request.bean;

import com.calbedor.advertlib.common.bean.AdvertBaseEntity;

/**
 * 热门子品牌广告Entity
 */
public class HotBrandAdvertEntity extends AdvertBaseEntity {

    public String name; // 品牌名称
    public int posIndex; // 广告位置编号
    public String imgPath; // 图片地址
    public String clickPostUrl; // 点击上报地址
    public String clickTransUrl; // 曝光上报地址
    public String thirdClickUrl; // 第三方上报地址
    public int brandId; // 品牌ID

}
