/*
 * Integer codes shared by the advert creative views, in four groups: a view ID prefix, content
 * type codes, banner style codes and click action codes. Each value is a plain compile-time
 * constant with no state or behaviour.
 */
package com.calbedor.advertsdk.business.view.creative.constant;

/**
 * Codes are only meaningful within their own group, because groups reuse numbers. For example,
 * ADVERT_TYPE_CONTENT_PICTURE and ACTION_TYPE_CLICK_JUMP are both 1, so a check must compare
 * against the intended group.
 */
public class AdvertCreativeConstant {
    /**
     * ID前缀
     */
    public static final int ADVERT_VIEW_ID_PREFIX = 1997012992;

    /**
     * 广告创意图片类型
     */
    public static final int ADVERT_TYPE_CONTENT_PICTURE = 1;
    /**
     * 广告创意视频类型
     */
    public static final int ADVERT_TYPE_CONTENT_VIDEO = 2;
    /**
     * 广告创意GIF类型
     */
    public static final int ADVERT_TYPE_CONTENT_GIF = 101;
    /**
     * 广告创意倒计时样式
     */
    public static final int ADVERT_TYPE_COUNTDOWN_BANNER = 17;
    /**
     * 静态图+GIF样式
     */
    public static final int ADVERT_TYPE_STATIC_PIC_BANNER = 18;
    /**
     * 图文样式
     */
    public static final int ADVERT_TYPE_TEXT_PIC_BANNER = 44;
    /**
     * V2--图文样式
     */
    public static final int ADVERT_TYPE_TEXT_PIC_BANNER_V2 = 48;

    /**
     * 点击动作跳转页面
     */
    public static final int ACTION_TYPE_CLICK_JUMP = 1;
    /**
     * 点击动作打开Scheme
     */
    public static final int ACTION_TYPE_CLICK_SCHEME = 2;
    /**
     * 点击动作展开详情
     */
    public static final int ACTION_TYPE_CLICK_EXPEND = 4;
    /**
     * 点击动作弹出详情
     */
    public static final int ACTION_TYPE_CLICK_POPUP = 7;

}
