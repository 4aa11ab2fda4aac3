/*
 * Holds integer codes for four video resolution levels and a player SDK version string. The codes
 * rise in steps of 100 from standard to the highest level.
 */
package com.calbedor.platform.player.constant;

public class Constants {

    //视频相关配置
    public static final int VIDEO_RESOLUTION_RATIO_SD_100 = 100;//标清
    public static final int VIDEO_RESOLUTION_RATIO_HD_200 = 200;//高清
    public static final int VIDEO_RESOLUTION_RATIO_LIVE_300 = 300;//超清
    public static final int VIDEO_RESOLUTION_RATIO_1080P_400 = 400;//超清帧

    public static final String PLAYTFORM_PLAYER_SDK_VERSION = "1.1.5";

}
