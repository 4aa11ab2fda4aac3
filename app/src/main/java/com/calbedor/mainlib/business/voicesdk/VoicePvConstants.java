/*
 * Event name strings for the voice player's user actions, such as opening, closing, playing,
 * pausing, switching, expanding and collapsing it, and jumping to the detail page.
 */
package com.calbedor.mainlib.business.voicesdk;

public class VoicePvConstants {
    /** 入口点击 **/
    public static final String VOICE_PLAYER_ATTACH_EVENT = "car_aide_article_read";
    /** 关闭 **/
    public static final String VOICE_PLAYER_CLOSE_EVENT = "car_aide_article_read_close";
    /** 播放 **/
    public static final String VOICE_PLAYER_PLAY_EVENT = "car_aide_article_read_play";
    /** 暂停 **/
    public static final String VOICE_PLAYER_PAUSE_EVENT = "car_aide_article_read_stop";
    /** 窄屏下切换 **/
    public static final String VOICE_PLAYER_NEXT_EVENT = "car_aide_article_read_change";
    /** 展开 **/
    public static final String VOICE_PLAYER_EXPAND_EVENT = "car_aide_article_read_open";
    /** 收起 **/
    public static final String VOICE_PLAYER_NARROW_EVENT = "car_aide_article_read_sq";
    /**
     * Three further play-related event names, held in constants spelled like their values rather
     * than with the VOICE_PLAYER prefix.
     */
    public static final String CAR_AIDE_ARTICLE_READ_PLAY_ALLORSHOT = "car_aide_article_read_play_allorshort";
    public static final String CAR_AIDE_ARTICLE_READ_PLAY_LISTICON = "car_aide_article_read_play_listicon";
    public static final String CAR_AIDE_ARTICLE_READ_PLAY_LIST = "car_aide_article_read_play_list";
    /** 跳转详情页 **/
    public static final String VOICE_PLAYER_GOTO_DETAILS_PAGE = "car_aide_article_tz";
}
