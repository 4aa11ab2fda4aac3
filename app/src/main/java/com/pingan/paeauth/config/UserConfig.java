package com.pingan.paeauth.config;

/**
 * 描述： 用户自定义的一些参数
 *
 */

public class UserConfig {

    //页面显示类型全屏
    public static final int PREVIEW_FULL_SCREEN = 1;
    //页面显示类型非全屏
    public static final int PREVIEW_NOT_FULL_SCREEN = 2;
    //普通
    public static final int LDM_NORMAL_FACE = 1;
    //随机抽取单个动作
    public static final int LDM_RANDOM_SINGLE = 2;
    //张嘴
    public static final int LDM_OPEN_MOUTH = 4;

}
