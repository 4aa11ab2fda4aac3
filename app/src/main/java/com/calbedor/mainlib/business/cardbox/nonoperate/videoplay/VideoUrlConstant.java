/*
 * Static URL pieces for video playback, including a versioned service base and a player invoke
 * URI.
 */
package com.calbedor.mainlib.business.cardbox.nonoperate.videoplay;

public class VideoUrlConstant {

	public static final String NEWS_NEWS_URLV = "7.8.5";
	public static final String BASEDOMAIN_NEWSNC_URL = "https://newsnc.app.calbedor.com.cn/";
	/**
	 * VideoServant appends its endpoint path to this value.
	 */
	public static final String UGC_VIDEO_NEWSNC = BASEDOMAIN_NEWSNC_URL
			+ "news_v" + NEWS_NEWS_URLV;

	/** 视频播放器唤起URI */
	public static final String URI_INVOKE_VIDEO_PLAYER = "autohome://videoplayer/";
}
