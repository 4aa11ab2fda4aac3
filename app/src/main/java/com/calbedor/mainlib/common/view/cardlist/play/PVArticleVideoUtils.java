/*
 * Static helpers that report article and video analytics through UmsAnalytics. They cover
 * page-view begin/end pairs for the "video_page" and "video_list" labels, plus one-shot
 * first-play, play, status, stop and end events. Each helper fills an ArticleUmsParam with keyed
 * string values, most with an increasing numeric index, and posts it under a fixed event name.
 * beginVideoPagePv stores its label in the shared static mCurrentLabel so that endPv can close it
 * later, while the video-list pair is closed only by pvVideoListEnd.
 */
package com.calbedor.mainlib.common.view.cardlist.play;

import android.text.TextUtils;

import com.calbedor.main.article.util.ArticleUmsParam;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;

/**
 * 文章页视频PV参数
 *
 */
public class PVArticleVideoUtils {
    /**
     * Set only by beginVideoPagePv, always to "video_page"; endPv leaves it unchanged after ending
     * the page view.
     */
    public static String mCurrentLabel;

    /**
     * A null or empty label means no page view was begun here, so nothing is ended.
     */
    public static void endPv(){
        if( ! TextUtils.isEmpty(mCurrentLabel)){
            UmsAnalytics.pvEnd(mCurrentLabel);
        }
    }

    public static void beginVideoPagePv(String objectID, int mediaType, String seriesId, String pvId, boolean isHalfScreen, int type) {
        // In half-screen mode the open page view is ended first; otherwise a new "video_page"
        // begin is sent without ending the previous one.
        if(isHalfScreen) {
            endPv();
        }
        UmsParams umsParams = new ArticleUmsParam();
        umsParams.put("objectid", objectID, 1);
        umsParams.put("userid", String.valueOf(UmsAnalytics.getUserId()), 2);
        umsParams.put("seriesid", seriesId, 3);
        umsParams.put("specid", "0", 4);
        umsParams.put("sourceid", String.valueOf(mediaType), 5);
        umsParams.put("pvid2", pvId, 6);
        umsParams.put("typeid", type + "", 7);

        UmsAnalytics.pvBegin("video_page", umsParams);
        mCurrentLabel = "video_page";
    }

    /**
     * The argument order differs between the two play helpers: here p comes before stra, but
     * recordPlayClickPV takes stra before p, so callers must match each signature.
     */
    public static void recordFirstPlayClickPV(String videoId, String sessionId, String typeId, int modeId, int mediaType, String pvId,
                                              int duration, int p, String stra, String seriesId) {
        ArticleUmsParam umsParams = new ArticleUmsParam();
        umsParams.put("objectid", videoId, 1);
        // "" + sessionId turns a null id into the text "null".
        umsParams.put("session_id", "" + sessionId, 2);
        umsParams.put("typeid", typeId, 3);
        umsParams.put("modeid", String.valueOf(modeId), 4);
        umsParams.put("sourceid", String.valueOf(mediaType), 5);
        umsParams.put("pvid", pvId, 6);
        // Durations of 0 or less are sent as an empty t value.
        umsParams.put("t", duration > 0 ? String.valueOf(duration) : "", 7);
        // p is sent one-based, so 0 becomes "1".
        umsParams.put("p", "" + (p + 1), 8);
        // stra and seriesid are put without an index, and null or empty values are sent as an
        // empty string.
        umsParams.put("stra", TextUtils.isEmpty(stra) ? "" : stra);
        umsParams.put("seriesid", TextUtils.isEmpty(seriesId) ? "" : seriesId);
        UmsAnalytics.postEventWithParams("user_video_first_play", umsParams);
    }

    public static void recordPlayClickPV(String videoId, String sessionId, String typeId, int modeId, int mediaType, String pvId,
                                         int duration, String stra, int p, String seriesId) {
        ArticleUmsParam umsParams = new ArticleUmsParam();
        umsParams.put("objectid", videoId, 1);
        umsParams.put("session_id", sessionId, 2);
        umsParams.put("typeid", typeId, 3);
        umsParams.put("modeid", String.valueOf(modeId), 4);
        umsParams.put("sourceid", String.valueOf(mediaType), 5);
        umsParams.put("pvid", pvId, 6);
        umsParams.put("t",
                duration > 0 ? "" + duration : "", 7);
        umsParams.put("p", "" + (p + 1), 8);
        umsParams.put("stra", TextUtils.isEmpty(stra) ? "" : stra);
        umsParams.put("seriesid", !TextUtils.isEmpty(seriesId) ? seriesId : "");
        UmsAnalytics.postEventWithParams("user_video_play", umsParams);
    }

    /**
     * Posts via postEventWithParamsStatus under the same "user_video_play" name that
     * recordPlayClickPV uses; classid is "1" when isClass is true, otherwise "0".
     */
    public static void recordPlayStatusPV(String videoId, String sessionId, String typeId, int modeId, int mediaType, String pvId, boolean isClass, String seriesId) {
        ArticleUmsParam umsParams = new ArticleUmsParam();
        umsParams.put("objectid", videoId, 1);
        umsParams.put("session_id", sessionId, 2);
        umsParams.put("typeid", typeId, 3);
        umsParams.put("modeid", String.valueOf(modeId), 4);
        umsParams.put("sourceid", String.valueOf(mediaType), 5);
        // pvid is put before classid but with index 7, after classid's 6.
        umsParams.put("pvid", pvId, 7);
        umsParams.put("classid", isClass ? "1" : "0", 6);
        umsParams.put("seriesid", TextUtils.isEmpty(seriesId) ? "" : seriesId, 8);
        UmsAnalytics.postEventWithParamsStatus("user_video_play", umsParams);
    }

    // 车家号视频列表第一次播放PV
    public static void recordCheJiaHaoVideoFirstPlayClickPv(String videoId, String sId, int modeId, int typeId,
                                                            String pvId, int mediaType, String seriesId) {
        // First-play event for the list; unlike the article helpers, it includes userid and
        // receives typeId as an int converted with String.valueOf.
        ArticleUmsParam umsParams = new ArticleUmsParam();
        umsParams.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
        umsParams.put("objectid", videoId, 2);
        umsParams.put("session_id", sId, 3);
        umsParams.put("modeid", String.valueOf(modeId), 4);
        umsParams.put("typeid", String.valueOf(typeId), 5);
        umsParams.put("pvid", pvId, 6);
        umsParams.put("sourceid", String.valueOf(mediaType), 7);
        umsParams.put("seriesid", TextUtils.isEmpty(seriesId) ? "" : seriesId, 8);
        UmsAnalytics.postEventWithParams("video_list_chejiahao_first_play", umsParams);
    }

    // 车家号视频完成PV
    public static void recordCheJiaHaoVideoEndStatusPv(String videoId, String sId, int modeId, int typeId,
                                                       String pvId, int playPercent, int mediaType) {
        // End-status event: playPercent is sent as classid, seriesid is not sent, and the status
        // variant of the post call is used.
        ArticleUmsParam umsParams = new ArticleUmsParam();
        umsParams.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
        umsParams.put("objectid", videoId, 2);
        umsParams.put("session_id", sId, 3);
        umsParams.put("modeid", String.valueOf(modeId), 4);
        umsParams.put("typeid", String.valueOf(typeId), 5);
        umsParams.put("pvid", pvId, 6);
        umsParams.put("classid", String.valueOf(playPercent), 7);
        umsParams.put("sourceid", String.valueOf(mediaType), 8);
        UmsAnalytics.postEventWithParamsStatus("video_list_chejiahao_end", umsParams);
    }

    // 车家号视频列表播放点击PV
    public static void recordCheJiaHaoVideoPlayClickPv(String videoId, String sId, int modeId, int typeId,
                                                       String pvId, int mediaType, String seriesId) {
        ArticleUmsParam umsParams = new ArticleUmsParam();
        umsParams.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
        umsParams.put("objectid", videoId, 2);
        umsParams.put("session_id", sId, 3);
        umsParams.put("modeid", String.valueOf(modeId), 4);
        umsParams.put("typeid", String.valueOf(typeId), 5);
        umsParams.put("pvid", pvId, 6);
        umsParams.put("sourceid", String.valueOf(mediaType), 7);
        umsParams.put("seriesid", TextUtils.isEmpty(seriesId) ? "" : seriesId, 8);
        UmsAnalytics.postEventWithParams("video_list_chejiahao_play", umsParams);
    }

    // 车家号视频列表暂停点击PV
    public static void recordCheJiaHaoVideoStopClickPv(String videoId, String sId, int modeId, int typeId,
                                                       String pvId, int playPercent, int mediaType, String seriesId) {
        // Stop event: like the end event it sends playPercent as classid, but it also adds
        // seriesid without an index and posts with postEventWithParams.
        ArticleUmsParam umsParams = new ArticleUmsParam();
        umsParams.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
        umsParams.put("objectid", videoId, 2);
        umsParams.put("session_id", sId, 3);
        umsParams.put("modeid", String.valueOf(modeId), 4);
        umsParams.put("typeid", String.valueOf(typeId), 5);
        umsParams.put("pvid", pvId, 6);
        umsParams.put("classid", String.valueOf(playPercent), 7);
        umsParams.put("sourceid", String.valueOf(mediaType), 8);
        umsParams.put("seriesid", TextUtils.isEmpty(seriesId) ? "" : seriesId);
        UmsAnalytics.postEventWithParams("video_list_chejiahao_stop", umsParams);
    }
    /**
     * 视频播放列表 视频播放
     *
     * @param objectid
     */
    public static void pvVideoListStart(String objectid, int typeId) {
        // The object id is sent under the key "vt_videoType".
        ArticleUmsParam umsParams = new ArticleUmsParam();
        umsParams.put("vt_videoType", objectid, 1);
        umsParams.put("userid", String.valueOf(UmsAnalytics.getUserId()), 2);
        umsParams.put("typeid", String.valueOf(typeId), 3);

        // Begins the "video_list" page view without touching mCurrentLabel, so endPv does not
        // close it; pvVideoListEnd does.
        UmsAnalytics.pvBegin("video_list", umsParams);
    }

    /**
     * 视频播放列表 视频播放
     *
     *
     */
    public static void pvVideoListEnd() {
        UmsAnalytics.pvEnd("video_list");
    }

}
