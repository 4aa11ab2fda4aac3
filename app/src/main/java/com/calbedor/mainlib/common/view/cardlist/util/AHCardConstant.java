/*
 * Holds the danmaku message request URL template, whose single %s takes a video id.
 */
package com.calbedor.mainlib.common.view.cardlist.util;

public class AHCardConstant {

    /**
     * 获取弹幕数据url
     */
    public static final String URL_DANMAKU =
            "https://comm.app.carportal.example/baseservice/screen/getmessage?bizid=1&targetid=%s&pagesize=1000&lastmsgid=0&filter=1,2";

}
