/*
 * Static analytics hooks for pause, resume, counting events, debug mode, channel and online
 * config. Every body is empty, so each call returns without doing anything.
 */
package com.calbedor.mainlib.business.analysis;

import android.content.Context;

import java.util.Map;

/**
 * umeng数据统计帮助类，
 */
public class UMengHelper {

    public static void onPause(Context context) {

    }

    public static void onResume(Context context) {

    }


    /**
     * UMengn统计
     */
    public static void addUMengCount(String eventId, String label) {

    }

    public static void addUMengCount(Context context, String eventId, Map<String, String> kvs, int ctr) {

    }


    public static void setDebug(boolean isDebug) {

    }

    public static void setChannel(String channel) {

    }

    public static void updateOnlineConfig(Context context) {

    }

}
