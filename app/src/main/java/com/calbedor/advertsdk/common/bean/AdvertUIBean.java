/*
 * Serializable UI content of one ad, each slot (text, images, gif, video, file, background,
 * buttons, JSON) held as AdvertCommonPartBean parts, plus extra info.
 */
package com.calbedor.advertsdk.common.bean;

import java.io.Serializable;
import java.util.List;

public class AdvertUIBean implements Serializable{
    public AdvertCommonPartBean title;
    public AdvertCommonPartBean subtitle;
    public AdvertCommonPartBean description;
    public AdvertCommonPartBean img; //单张
    public AdvertCommonPartBean gif; //单张
    public List<AdvertCommonPartBean> imgs; //多张
    public AdvertCommonPartBean imgextend; //单张
    public List<AdvertCommonPartBean> imgsextend; //多张
    public AdvertCommonPartBean video; //视频
    public AdvertCommonPartBean file; // 当有些其它格式文件时放置于这里
    public AdvertCommonPartBean background;
    public List<AdvertCommonPartBean> buttons;
    public AdvertCommonPartBean json;

    /**
     * Nested beans of the same type, so UI content can form a tree.
     */
    public List<AdvertUIBean> combines;

    public AdvertAddInfoBean info;


}
