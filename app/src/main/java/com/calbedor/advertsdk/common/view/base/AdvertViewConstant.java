/*
 * Holds two separate sets of int codes for ad views: click-target types numbered 1 to 9 and
 * display styles numbered 1 to 21. Both sets are plain public static final ints with no enum
 * wrapping, so nothing stops a caller from passing a type code where a style code is expected.
 */
package com.calbedor.advertsdk.common.view.base;

/**
 * 广告view 样式的常量
 */
public class AdvertViewConstant {

    /**
     * 点击广告url的类型常量
     */
    public final static int TYPE_H5 = 1; //H5页
    public final static int TYPE_NATIVE = 2; //app原生页面
    public final static int TYPE_CLOSE = 3; //关闭广告
    public final static int TYPE_OPEN = 4; //开启广告
    public final static int TYPE_CALL_APP = 5; //拉起第三方app
    public final static int TYPE_NULL = 6; //不做任何处理
    public final static int TYPE_POP_FLOAT = 7; //弹窗、浮标
    public final static int TYPE_PLAY_VIDEO = 8; //点击播放视频
    public final static int TYPE_CALL_PHONE = 9; //拨打电话

    /**
     * 广告样式的常量
     */
    public final static int STYLE_OPEN_APP = 1; //开屏展示
    /**
     * Style numbering restarts at 1, so its values overlap with the click types (STYLE_OPEN_APP
     * and TYPE_H5 are both 1); context, not the number, tells which set a value belongs to.
     */
    public final static int STYLE_FIRST_FOCUS = 2; //首焦图
    public final static int STYLE_BIG_IMG = 3; //大图，用户焦点资讯大图
    public final static int STYLE_BIG_WITH_FUNCTION = 4; //带有功能按钮的大图，类型为栏目或个性化时进该页面
    public final static int STYLE_LIST_VIDEO = 5; //用户焦点视频，类型为非个性化栏目，IjkVideoview
    public final static int STYLE_VIDEO_WITH_FUNCTION = 6; //带功能按钮的视频；类型为栏目或者个性化时使用，IjkVideoview
    public final static int STYLE_COMMON_IMG_TXT = 7; //大家都在看, 弹窗，用户焦点的浮标也有这个功能，只是样式不同(带图片)
    public final static int STYLE_COMMON_BANNER = 8; //大家都在看,弹窗，用户焦点的浮标也有这个功能，只是样式不同(不带图)
    public final static int STYLE_HOT_BRAND = 9; //大家都在看,带图
    public final static int STYLE_LEAD_CAR = 10; //懂车而选
    public final static int STYLE_RECOMMEND_CAR = 11; //推荐车系
    public final static int STYLE_BRAND_ZONE = 12; //车系页
    public final static int STYLE_VIDEO_PLAY = 13; //视频播放页
    public final static int STYLE_VIDEO_IMG = 14; //用户焦点视频，类型为非个性化栏目，非IjkVideoview
    public final static int STYLE_DISCOVERY_FOCUS = 15; //发现焦点
    public final static int STYLE_FLOAT = 16; //浮标
    public final static int STYLE_TOP_TIMER = 17; //竖图+倒计时带logo(图片顶部)
    public final static int STYLE_TOP_IMG = 18; //竖图+不带logo (图片顶部)
    public final static int STYLE_BULLETIN_BIG_IMG = 19;// 公告大图
    public final static int STYLE_TEXT_LINK=20; //文字链
    /**
     * Styles fill every number from 1 to 21, so a new style needs a value above 21 to stay
     * distinct.
     */
    public final static int STYLE_HOT_ACTIVITIES = 21;//热门活动
}
