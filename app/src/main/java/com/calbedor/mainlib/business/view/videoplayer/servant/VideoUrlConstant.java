/*
 * Holds fixed strings for video requests; UGC_VIDEO_NEWSNC is built at class load by appending
 * "video_v" and NEWS_NEWS_URLV to the base domain.
 */
package com.calbedor.mainlib.business.view.videoplayer.servant;

public class VideoUrlConstant {

    public static final String NEWS_NEWS_URLV = "8.9.5";
    public static final String BASEDOMAIN_NEWSNC_URL = "https://news.example/";
    public static final String UGC_VIDEO_NEWSNC = BASEDOMAIN_NEWSNC_URL + "video_v" + NEWS_NEWS_URLV;
    public static final String URI_INVOKE_VIDEO_PLAYER = "autohome://videoplayer/";
}
