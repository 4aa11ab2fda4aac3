/*
 * Serializable record of one share action: what was shared, its series and spec ids, and the
 * platform it went to.
 */
package com.calbedor.mainlib.common.bean;

import java.io.Serializable;

public class ShareEventEntity implements Serializable{
    /**
     * The platform codes skip 4, 6 and 7, so sharetype cannot serve as a dense index into an
     * array.
     */
    public static final int PLATFORM_SINA = 0;
    public static final int PLATFORM_QQ = 1;
    public static final int PLATFORM_WECHAT = 2;
    public static final int PLATFORM_WECHATFRIEND = 3;
    public static final int PLATFORM_QQZONE = 5;
    public static final int PLATFORM_ALIPAY = 8;
    public static final int PLATFORM_CARFRIEND = 9;
    public static final int PLATFORM_MYUPDATE = 10;

    /**
     * 目标类型 目前主要包括普通贴，回复贴，外部链接，广告，评分，视频
     */
    public int objecttypeid;
    /**
     * 目标id 与目标类型对应
     */
    public int objectid;
    /**
     * 车系id
     */
    public String seriesid;
    /**
     * 车型id
     */
    public String specid;
    /**
     * 分享平台，取值见PLATFORM_常量
     */
    public int sharetype;

    /**
     * Prints all five fields, and an unset seriesid or specid appears as null.
     */
    @Override
    public String toString() {
        return "ShareEventEntity [objecttypeid=" + objecttypeid + ", objectid=" + objectid + ", seriesid=" + seriesid + ", specid=" + specid + ", sharetype=" + sharetype + "]";
    }
}
