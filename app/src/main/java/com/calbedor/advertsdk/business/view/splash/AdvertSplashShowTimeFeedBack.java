/*
 * Measures how long the splash ad's feedback step takes and keeps a smoothed value of it, stored
 * through AdvertSPHelper. start() stamps the time, and end() turns the elapsed milliseconds into a
 * sample and passes it to updateFeedBackTime. getFeedBackTime() loads the stored value only when
 * no value is held yet in this process. Call start before end, because end measures from the last
 * start stamp.
 */
package com.calbedor.advertsdk.business.view.splash;

import android.util.Log;

import com.calbedor.advertsdk.common.storage.AdvertSPHelper;

/**
 * @Description: 开屏动画回传时长计算
 */
public class AdvertSplashShowTimeFeedBack {

    private static final String FEEDBACK_TIME_SP_KEY = "asstfb";
    public static final int DEFAULT_FEED_BACK_TIME = 350;


    public static long feedBackStart;
    public static int feedBackTime = -1;

    /**
     * 记录回传前的时间戳
     */
    public static void start() {
        feedBackStart = System.currentTimeMillis();
    }

    /**
     * 回传后记录时间，并计算时间差
     */
    public static void end() {
        int newFeedBackTime = (int) (System.currentTimeMillis() - feedBackStart);
        Log.d("ColdStartup", "new feedback time=" + newFeedBackTime);
        updateFeedBackTime(newFeedBackTime);
    }

    public static void end(long endTime) {
        int newFeedBackTime = (int) (endTime - feedBackStart);
        Log.d("ColdStartup", "new feedback time=" + newFeedBackTime);
        updateFeedBackTime(newFeedBackTime);
    }

    public static void updateFeedBackTime(int newFeedBackTime) {

        // Samples are kept between 1 and 1300 ms: anything above 1300 is capped, and zero or
        // negative becomes the 350 default.
        if (newFeedBackTime > 1300) {
            newFeedBackTime = 1300;
        }

        if(newFeedBackTime <=0){
            newFeedBackTime = DEFAULT_FEED_BACK_TIME;
        }

        // -1 means nothing is held yet in this process, so the first sample is used as is, without
        // being averaged with the stored value.
        if (feedBackTime == -1) {
            feedBackTime = newFeedBackTime;
        } else {
            // Each later sample is averaged with the current value using integer division, for
            // example (400 + 1300) / 2 = 850.
            feedBackTime = (feedBackTime + newFeedBackTime) / 2;
        }
        AdvertSPHelper.setInt(FEEDBACK_TIME_SP_KEY, feedBackTime);
    }

    public static int getFeedBackTime() {
        if (feedBackTime == -1) {
            feedBackTime = AdvertSPHelper.getInt(FEEDBACK_TIME_SP_KEY, DEFAULT_FEED_BACK_TIME);
        }
        Log.d("ad_pv", "get feedback time" + feedBackTime);
        return feedBackTime;
    }
}
