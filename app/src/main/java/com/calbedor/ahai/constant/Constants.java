/*
 * Shared flags, keys and timing values for the plugin, plus a version string read from a content
 * provider.
 */
package com.calbedor.ahai.constant;

import android.net.Uri;

import com.calbedor.mainlib.common.helper.PluginDataHelper;

public class Constants {
    public static final boolean DEBUG = true;
    public static final String TAG = "ahai_debug";
    public static final String PACKAGE = "com.calbedor.plugin.assistant";
    public static final String FLOAT_BALL_SWITCH = "float_ball_switch";
    public static final long MIN_CLICK_DELAY_TIME = 1000;
    public static final String FLOAT_BALL_FORCE_SHOW = "float_ball_force_show";
    /**
     * Not a compile-time constant, so it is fetched when the class initializes; reading the
     * literal constants above is inlined and does not trigger that lookup.
     */
    public static final String VERSION = PluginDataHelper.getData(Uri.parse("content://com.calbedor.plugin.assistant.data.appinfo/getassistantversion"));
}
