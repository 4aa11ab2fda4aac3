/*
 * Describes how one operate unit is laid out. Each text, image, media, button and background slot
 * is an OperateCommonPartBean, and extra details sit in info.
 */
package com.calbedor.operatesdk.common.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 运营配置SDK
 */
public class OperateUIBean implements Serializable{
    public OperateCommonPartBean title;
    public OperateCommonPartBean subtitle;
    public List<OperateCommonPartBean> imgs;
    /**
     * This field is recursive: each combined entry is itself a complete layout with its own parts
     * and combines.
     */
    public List<OperateUIBean> combines;

    public OperateCommonPartBean img;
    public OperateCommonPartBean description;
    public OperateCommonPartBean json;
    public OperateCommonPartBean background;

    public OperateCommonPartBean file;
    public OperateCommonPartBean video;

    public List<OperateCommonPartBean> buttons;

    public OperateCommonPartBean gif;

    public OperateCommonPartBean imgextend;
    public List<OperateCommonPartBean> imgsextend;

    public OperateAddInfoBean info;

}
