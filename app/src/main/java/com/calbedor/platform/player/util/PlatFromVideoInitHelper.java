/*
 * Registers the app's AHVideoInfoReporter singleton, built from the given context, as the shared
 * VideoInfoReporter's player info callback.
 */
package com.calbedor.platform.player.util;

import android.content.Context;

import com.calbedor.mediaplayer.utils.VideoInfoReporter;

public class PlatFromVideoInitHelper {
    public static void init(Context applicationContext) {
        VideoInfoReporter.getInstance().setVideoPlayerInfoCallback(AHVideoInfoReporter.getInstance(applicationContext));
    }
}
