/*
 * Holds two independent groups of int codes: STYLE_ values 1 to 21 name display styles, and TYPE_
 * values 1 to 9 name what a tap leads to. The groups overlap numerically, so a value such as 1
 * only has meaning once you know which group it belongs to.
 */
package com.calbedor.operatesdk.common.view.base;

/**
 * The class has only static constants and no checks, so anyone adding a code must keep it unique
 * within its own group.
 */
public class OperateViewConstant {
    //打开其他app
    public static final int STYLE_OPEN_APP = 1;
    //焦点图
    public static final int STYLE_FIRST_FOCUS = 2;
    //闪屏
    public static final int STYLE_BIG_IMG = 3;
    //全屏闪屏
    public static final int STYLE_BIG_WITH_FUNCTION = 4;
    //视频闪屏(list视频)
    public static final int STYLE_LIST_VIDEO = 5;
    //视频闪屏(全屏视频)
    public static final int STYLE_VIDEO_WITH_FUNCTION = 6;
    //弹窗,悬浮条
    public static final int STYLE_COMMON_IMG_TXT = 7;
    //弹窗,banner
    public static final int STYLE_COMMON_BANNER = 8;
    //热门品牌
    public static final int STYLE_HOT_BRAND = 9;
    //置换线索
    public static final int STYLE_LEAD_CAR = 10;
    //推荐车
    public static final int STYLE_RECOMMEND_CAR = 11;
    //品牌专区
    public static final int STYLE_BRAND_ZONE = 12;
    //视频播放
    public static final int STYLE_VIDEO_PLAY = 13;
    //视频图片
    public static final int STYLE_VIDEO_IMG = 14;
    //发现页焦点图
    public static final int STYLE_DISCOVERY_FOCUS = 15;

    //悬浮
    public static final int STYLE_FLOAT = 16;

    //顶部定时
    public static final int STYLE_TOP_TIMER = 17;

    //顶部banner
    public static final int STYLE_TOP_IMG = 18;

    //闪屏公告
    public static final int STYLE_BULLETIN_BIG_IMG = 19;

    //文字链接样式
    public static final int STYLE_TEXT_LINK = 20;
    //热门活动样式
    public static final int STYLE_HOT_ACTIVITIES = 21;

    /**
     * Action codes restart at 1, so TYPE_H5 and STYLE_OPEN_APP both equal 1.
     */
    public static final int TYPE_H5 = 1;//H5
    public static final int TYPE_NATIVE = 2;//APP内原生页
    public static final int TYPE_CLOSE = 3;//关闭广告
    public static final int TYPE_OPEN = 4;//启动默认应用广告
    public static final int TYPE_CALL_APP = 5;//调起其他应用
    public static final int TYPE_NULL = 6;//无跳转
    public static final int TYPE_POP_FLOAT = 7;//弹窗和悬浮
    public static final int TYPE_PLAY_VIDEO = 8;//播放视频
    public static final int TYPE_CALL_PHONE = 9;//打电话
}
