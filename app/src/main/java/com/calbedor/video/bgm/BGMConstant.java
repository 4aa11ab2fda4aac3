/*
 * Keys, request codes and the default cut length shared by the picker and cut pages. The four
 * result keys carry the cut segment back, and BGMCutActivity reads its input under BGM_MUSIC_CUT
 * and BGM_MUSIC_CUT_PATCH.
 */
package com.calbedor.video.bgm;

/**
 * constant
 *
 * package:com.calbedor.video.bgm
 *
 */
public class BGMConstant {
    public static final String BGM_RESULT_URL_KEY = "bgm_result_url";

    public static final String BGM_RESULT_STARTTIME_KEY = "bgm_starttime";

    public static final String BGM_RESULT_ENDTIME_KEY = "bgm_endtime";

    public static final String BGM_RESULT_THUMBNAIL_KEY = "bgm_smalll_thumbnail";

    public static final int START_ACTIVITY_REQUEST_CODE_MUSICLIST = 100;
    public static final int START_ACTIVITY_REQUEST_CODE_MUSIC_CUT = 200;

    public static final String BGM_MUSIC_CUT = "music";

    public static final String BGM_MUSIC_CUT_PATCH = "music_local_path";

    /**
     * In milliseconds, so 15 s; this is the longest segment the cut page returns.
     */
    public static final int MUSIC_CUT_DURATION_DEFAULT = 15000;
}
