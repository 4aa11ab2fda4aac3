package com.miravex.autohome.business.constant;

/**
 * 接口数据地址
 */
public class UrlConst {

    /**
     * 区间，运营卡片接口
     */
    public static final String OPERATE_URL = "http://opscard.apihost.example/app-ops-product-api/pageCard/queryPageCardData";
    /**
     * 悬浮leaidnum地址
     */
    public static final String USERGROWTH_USER_LOGIN_GUIDE_FLOAT_URL = "https://activity.apphost.example/grow/api/app_alert/getAppAlertConf";
    /**
     * 促活弹层
     */
    public static final String CAR_FLOAT_URL ="https://activity.apphost.example/grow/api/collect_v2/car/popup";
    /**
     * 运营卡片下载地址
     */
    public static final String OPERATE_H5_ZIP_DOWNLOAD_URL = "https://public.apphost.example/common/card/opt/getPropagandaH5Zips";

}
