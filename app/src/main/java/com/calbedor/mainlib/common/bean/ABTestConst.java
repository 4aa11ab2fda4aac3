/*
 * Collects the string keys under which AB tests and feature switches are looked up, plus the group
 * values those tests can return. Every field of an interface is implicitly public static final, so
 * these compile-time constants are copied into each class that reads them. Changing a string
 * changes which test callers query, and those callers must be rebuilt to pick it up. The key
 * strings do not always follow the constant names, and only the string takes part in a lookup.
 */
package com.calbedor.mainlib.common.bean;

/**
 * AB Test名称常量，请勿随意修改！！！
 */
public interface ABTestConst {
    //二手车红点开关
    String USED_CAR_RED_DOT_SWITCH = "used_car_red_dot_switch";

    //AppCrash异常采集上报(新数据采集项目)开关
    String APP_GSIGHT_SWITCH = "app_gsight_switch";

    String BOTTOM_HOST_LAYER_SWITCH = "bottom_host_layer_switch";

    //视频播放器硬解码开关
    String VIDEO_PLAYER_DECODE_SWITCH = "video_player_switch";

    String ANDROID_BROWSER_PV = "android_browser_pv";

    //元素打点脚本性能优化开关
    String NEW_PAD_STATISTICS_SWITCH = "new_pad_statistics_switch";

    // 浮球灰度开关
    String FEATURE_FLOAT_BALL_SWITCH = "float_ball_switch";

    // 下载的动态图开关
    String FEATURE_ANIM_TAB_ICON = "feature_anim_tab_icon";

    // 推送接收后回调UI线程
    String FEATURE_PUSH_RECEIVE_CALLBACK_MODE = "push_receive_by_callback";

    // Vivo推送开关
    String FEATURE_VIVO_PUSH_SWITCH = "feature_vivo_push_switch";

    // CBOriginPlan_experiment_android
    String FEATURE_CLUB_SCHEMA = "CBOriginPlan_experiment_android";

    // fresco单一配置
    String FRESCO_SINGLE_CONFIG_SWITCH = "fresco_single_config_switch";

    // 图片加载进程隔离
    String NETWORK_FRESCO_SWITCH = "network_fresco_switch";

    // PhotoService进程阈值控制开关
    String IMAGELOADER_POOL_SWITCH = "imageloader_pool_switch";

    // 会话日志进程隔离开关
    String LOGSYSTEM_PROCESS_COUNT = "logsystem_process_count";

    // 网络进程隔离开关
    String NETWORK_PROCESS_COUNT = "network_process_count";

    // 图片进程隔离开关
    String IMAGELOADER_PROCESS_COUNT = "imageloader_process_count";

    // 视频播放器用户反馈功能开关
    String ANDROID_VIDEO_PLAYER_FEEDBACK_SWITCH = "android_video_player_feedback_switch";

    // 视频播放器用户反馈功能开关，V2版本
    String ANDROID_VIDEO_PLAYER_FEEDBACK_SWITCH_V2 = "android_video_player_feedback_switch_v2";

    // 桌面角标开关
    String APP_CORNER_SWITCH = "desktop_corner_switch";

    // 视频默认播放清晰度配置
    String FEATURE_VIDEO_DEFAULT_QUALITY = "feature_video_default_quality";

    // 是否上传useragent
    String UPLOAD_UASTRING_SWITCH = "upload_uastring_switch";

    // 上传启动时间开关
    String STARTUP_TIME_REPORT_SWITCH = "startup_time_report_switch";

    // 上传是否上传组件化调用关系开关
    String COMPONENT_SCHEME_RECORD_SWITCH = "component_scheme_record_switch";

    // 车助手语音唤醒功能开关
    String BAIDU_VOICE_WAKEUP_SWITCH = "carhelper_voicewakeup_switch_android";

    // 上传首页下Tab点击时机上报开关
    String MAIN_TAB_CAR_CLICK = "main_tab_car_click";

    // H5图片改造实验
    String BROWSER_IMAGE_FEATURE_SWITCH = "browser_image_feature_switch";

    /**
     * Only this string reaches the lookup, so renaming the constant is harmless while editing the
     * value is not.
     */
    String AUTOHOME_818_SWITCH = "android_during_the_818_festival";      // 8.18项目

    // 图片商业实验
    String NEW_A_VERSION = "A";  //值新图片ABTest A版本
    /**
     * NEW_A_VERSION and OLD_B_VERSION hold the same strings as VERSION_A and VERSION_B, so a
     * returned value matches both names of each pair in a comparison.
     */
    String OLD_B_VERSION = "B";   //值老图片的ABTest B版本

    String VERSION_A = "A";
    String VERSION_B = "B";
    String VERSION_C = "C";         // 灰色圆按钮
    String VERSION_X = "X";         // 红色带阴影圆按钮
    String VERSION_Y = "Y";         // 圆环红色带阴影
    String VERSION_N = "N";

    /**
     * These group values are lowercase words, unlike the single uppercase letters above, so a
     * result must be compared against the family of values its test returns.
     */
    String VERSION_NEW = "new";     // 实验组
    String VERSION_OLD = "old";     // 对照组
    String VERSION_ON = "on";       // AB实验特定版本，开
    String VERSION_OFF = "off";     // 开关，关

    // 首页中间页实验
    String MAIN_TAB_PUBLIC_STYLE = "android_homepage_change_style_threechannel";

    //rn大版本异常操作日志上传
    String RN_EXCEPTION_EXTRA = "rn_exception_extra";
}
