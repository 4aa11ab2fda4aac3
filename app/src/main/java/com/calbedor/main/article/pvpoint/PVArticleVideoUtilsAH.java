/*
 * Builds and posts analytics events for video playback. Each method fills a new ArticleUmsParam
 * from its arguments and posts it to UmsAnalytics under a fixed event name, through either
 * postEventWithParams or postEventWithParamsStatus. Most play events come as overload pairs: one
 * takes the media type and stra string directly, the other reads them from a BaseNewsEntityAH that
 * may be null. The only shared state is the static mCurrentLabel, which endPv reads to close the
 * current page view. The two play-duration methods return before building anything when the time
 * reaches five hours.
 */
package com.calbedor.main.article.pvpoint;

import android.text.TextUtils;

import com.calbedor.main.article.bean.VideoPlayedTimerPVBean;
import com.calbedor.main.article.bean.news.BaseNewsEntityAH;
import com.calbedor.main.article.util.ArticleUmsParam;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;

/**
 * pv 统计 针对视频播放
 */
public class PVArticleVideoUtilsAH {
    public static final String PV_RECM_END_VIDEO_LIST = "0370";
    public static final String PV_RECM_ID_IMMERSIVE = "0317";
    public static final String PV_RECM_ID_SAMLL_VIDEO_PALY = "0368";
    public static final String PV_RECM_ID_SMALL_VIDEO_LIST = "0303";
    /**
     * Public, mutable and static, so it holds whatever label any caller assigned last; endPv reads
     * it but this class never resets it.
     */
    public static String mCurrentLabel;

    //结束当前标签的 pv
    public static void endPv() {
        // A null or empty label skips pvEnd, so calling endPv before any label is set posts
        // nothing.
        if (!TextUtils.isEmpty(mCurrentLabel)) {
            UmsAnalytics.pvEnd(mCurrentLabel);
        }
    }

    //触发视频播放
    //触发视频播放的数据
    public static void recordPlayClickPV(String citytypeoid, String session, String typeid, int articlemode,
                                         int offset, String articlepvid, int mediatype, int index, String streaming, String seriesid) {
        // Fields go in a fixed order, and the integer after each value runs 1 to 8; "stra" and
        // "seriesid" use the two-argument put and carry no such number.
        UmsParams umsParams = new ArticleUmsParam();
        umsParams.put("objectid", citytypeoid, 1);
        umsParams.put("session_id", session, 2);
        umsParams.put("typeid", typeid, 3);
        umsParams.put("modeid", String.valueOf(articlemode), 4);
        umsParams.put("sourceid", String.valueOf(offset), 5);
        umsParams.put("pvid", articlepvid, 6);
        // Media types of zero or below are sent as an empty string, for example mediatype 0 gives
        // "" and mediatype 5 gives "5".
        umsParams.put("t", mediatype <= 0 ? "" : mediatype + "", 7);
        // The position is sent one-based, so index 0 is reported as "1".
        umsParams.put("p", index + 1 + "", 8);
        // A null or empty stream string is sent as "", so the key is always present.
        umsParams.put("stra", TextUtils.isEmpty(streaming) ? "" : streaming);
        umsParams.put("seriesid", !TextUtils.isEmpty(seriesid) ? seriesid : "");
        UmsAnalytics.postEventWithParams("user_video_play", umsParams);
    }

    /**
     * Sends the same event and keys as the overload above, but takes the media type and stra from
     * newsEntity, which may be null.
     */
    public static void recordPlayClickPV(String citytypeoid, String session, String typeid, int articlemode,
                                         int offset, String articlepvid, BaseNewsEntityAH newsEntity, int index, String seriesid) {
        UmsParams umsParams = new ArticleUmsParam();
        umsParams.put("objectid", citytypeoid, 1);
        umsParams.put("session_id", session, 2);
        umsParams.put("typeid", typeid, 3);
        umsParams.put("modeid", String.valueOf(articlemode), 4);
        umsParams.put("sourceid", String.valueOf(offset), 5);
        umsParams.put("pvid", articlepvid, 6);
        // With a null newsEntity the "t" key is left out entirely rather than sent as "". A
        // mediatype of 0 is sent as "0" here, whereas the int overload blanks values of 0 or
        // below.
        if (newsEntity != null)
            umsParams.put("t", String.valueOf(newsEntity.mediatype), 7);
        umsParams.put("p", index + 1 + "", 8);
        // stra stays "" when newsEntity is null or its pvcontentBanner is empty, and otherwise
        // carries that banner text.
        String strabanner = "";
        if (newsEntity != null && !TextUtils.isEmpty(newsEntity.pvcontentBanner))
            strabanner = newsEntity.pvcontentBanner;
        umsParams.put("stra", strabanner);
        umsParams.put("seriesid", !TextUtils.isEmpty(seriesid) ? seriesid : "");
        UmsAnalytics.postEventWithParams("user_video_play", umsParams);
    }

    /**
     * 发送自动播放的pv
     *
     * @param objectid
     * @param type
     * @param classid
     * @param pvid
     */
    public static void recordAutoPlayClickPV(int objectid, boolean type, int classid,
                                             String pvid) {
        // Puts the current user id from UmsAnalytics first, then the object id, the typeid flag,
        // the class id and the pvid.
        UmsParams umsParams = new ArticleUmsParam();
        umsParams.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
        umsParams.put("objectid", String.valueOf(objectid), 2);
        // The boolean is sent as "1" for true and "0" for false.
        umsParams.put("typeid", type ? "1" : "0", 3);
        umsParams.put("classid", String.valueOf(classid) + "", 4);
        umsParams.put("pvid", pvid, 5);
        UmsAnalytics.postEventWithParams("article_auto_video_play", umsParams);
    }

    public static void recordAutoPlayClickPVNew(int objectid, boolean type, int classid,
                                                String pvid, String basicid) {
        UmsParams umsParams = new ArticleUmsParam();
        // Sends the same event and numbered fields as recordAutoPlayClickPV, plus basicid, which
        // is put first and without a number.
        umsParams.put("basicid", basicid);
        umsParams.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
        umsParams.put("objectid", String.valueOf(objectid), 2);
        umsParams.put("typeid", type ? "1" : "0", 3);
        umsParams.put("classid", String.valueOf(classid) + "", 4);
        umsParams.put("pvid", pvid, 5);
        UmsAnalytics.postEventWithParams("article_auto_video_play", umsParams);
    }

    //首次触发播放
    public static void recordFirstPlayClickPV(String citytypeoid, String session, String typeid, int articlemode,
                                              int offset, String articlepvid, int mediatype, int index, String streaming, String seriesid) {
        // Fills the same keys and numbers as the int overload of recordPlayClickPV and differs
        // only in the event name "user_video_first_play", so changes to one usually belong in
        // both.
        ArticleUmsParam articleumsparam = new ArticleUmsParam();
        articleumsparam.put("objectid", citytypeoid, 1);
        articleumsparam.put("session_id", session, 2);
        articleumsparam.put("typeid", typeid, 3);
        articleumsparam.put("modeid", String.valueOf(articlemode), 4);
        articleumsparam.put("sourceid", String.valueOf(offset), 5);
        articleumsparam.put("pvid", articlepvid, 6);
        articleumsparam.put("t", mediatype <= 0 ? "" : mediatype + "", 7);
        articleumsparam.put("p", index + 1 + "", 8);
        articleumsparam.put("stra", TextUtils.isEmpty(streaming) ? "" : streaming);
        articleumsparam.put("seriesid", !TextUtils.isEmpty(seriesid) ? seriesid : "");

        UmsAnalytics.postEventWithParams("user_video_first_play", articleumsparam);
    }

    /**
     * Mirrors the entity overload of recordPlayClickPV key for key, including leaving "t" out when
     * newsEntity is null, but posts "user_video_first_play".
     */
    public static void recordFirstPlayClickPV(String citytypeoid, String session, String typeid,
                                              int articlemode, int offset, String articlepvid,
                                              BaseNewsEntityAH newsEntity, int index, String seriesid) {
        ArticleUmsParam articleumsparam = new ArticleUmsParam();
        articleumsparam.put("objectid", citytypeoid, 1);
        articleumsparam.put("session_id", session, 2);
        articleumsparam.put("typeid", typeid, 3);
        articleumsparam.put("modeid", String.valueOf(articlemode), 4);
        articleumsparam.put("sourceid", String.valueOf(offset), 5);
        articleumsparam.put("pvid", articlepvid, 6);
        if (newsEntity != null)
            articleumsparam.put("t", String.valueOf(newsEntity.mediatype), 7);
        articleumsparam.put("p", index + 1 + "", 8);
        String strabanner = "";
        if (newsEntity != null && !TextUtils.isEmpty(newsEntity.pvcontentBanner))
            strabanner = newsEntity.pvcontentBanner;
        articleumsparam.put("stra", strabanner);
        articleumsparam.put("seriesid", !TextUtils.isEmpty(seriesid) ? seriesid : "");

        UmsAnalytics.postEventWithParams("user_video_first_play", articleumsparam);
    }

    //视频播放状态
    public static void recordPlayStatusPV(String citytypeoid, String session, String typeid,
                                          int articlemode, int offset, String articlepvid, boolean classid, String seriesid) {
        // Posts a status event through postEventWithParamsStatus under the same "user_video_play"
        // name as the play click. It carries classid instead of the t, p and stra fields.
        ArticleUmsParam articleumsparam = new ArticleUmsParam();
        articleumsparam.put("objectid", citytypeoid, 1);
        articleumsparam.put("session_id", session, 2);
        articleumsparam.put("typeid", typeid, 3);
        articleumsparam.put("modeid", String.valueOf(articlemode), 4);
        articleumsparam.put("sourceid", String.valueOf(offset), 5);
        articleumsparam.put("pvid", articlepvid, 7);
        // The boolean classid is sent as "1" or "0".
        articleumsparam.put("classid", classid ? "1" : "0", 6);
        // Unlike the play events, seriesid here takes the numbered put, slot 8.
        articleumsparam.put("seriesid", TextUtils.isEmpty(seriesid) ? "" : seriesid, 8);
        UmsAnalytics.postEventWithParamsStatus("user_video_play", articleumsparam);
    }

    /**
     * 车家号视频首次播放
     *
     * @param citytypeoid
     * @param session
     * @param articlemode
     * @param typeid
     * @param articlepvid
     * @param sourceid
     * @param seriesid
     */
    public static void recordCheJiaHaoVideoFirstPlayClickPv(String citytypeoid, String session, int articlemode,
                                                            int typeid, String articlepvid, int sourceid, String seriesid) {
        // userid takes number 1, which shifts every other field down one slot compared with
        // recordFirstPlayClickPV. typeid arrives as an int and is turned into text.
        ArticleUmsParam articleumsparam = new ArticleUmsParam();
        articleumsparam.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
        articleumsparam.put("objectid", citytypeoid, 2);
        articleumsparam.put("session_id", session, 3);
        articleumsparam.put("modeid", String.valueOf(articlemode), 4);
        articleumsparam.put("typeid", String.valueOf(typeid), 5);
        articleumsparam.put("pvid", articlepvid, 6);
        articleumsparam.put("sourceid", String.valueOf(sourceid), 7);
        articleumsparam.put("seriesid", TextUtils.isEmpty(seriesid) ? "" : seriesid, 8);
        UmsAnalytics.postEventWithParams("video_list_chejiahao_first_play", articleumsparam);
    }


    /**
     * Adds "t" (number 8), plus "stra" and "p" without numbers, on top of the seven numbered
     * fields of the overload above. "t" is absent when newsEntity is null.
     */
    public static void recordCheJiaHaoVideoFirstPlayClickPv(String citytypeoid, String session, int articlemode,
                                                            int typeid, String articlepvid, int sourceid,
                                                            BaseNewsEntityAH newsEntity, int index, String seriesid) {
        ArticleUmsParam articleumsparam = new ArticleUmsParam();
        articleumsparam.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
        articleumsparam.put("objectid", citytypeoid, 2);
        articleumsparam.put("session_id", session, 3);
        articleumsparam.put("modeid", String.valueOf(articlemode), 4);
        articleumsparam.put("typeid", String.valueOf(typeid), 5);
        articleumsparam.put("pvid", articlepvid, 6);
        articleumsparam.put("sourceid", String.valueOf(sourceid), 7);
        if (newsEntity != null)
            articleumsparam.put("t", String.valueOf(newsEntity.mediatype), 8);
        String strabanner = "";
        if (newsEntity != null && !TextUtils.isEmpty(newsEntity.pvcontentBanner))
            strabanner = newsEntity.pvcontentBanner;
        articleumsparam.put("stra", strabanner);
        // One-based position as text, for example index 2 gives "3".
        articleumsparam.put("p", String.valueOf(index + 1));
        articleumsparam.put("seriesid", !TextUtils.isEmpty(seriesid) ? seriesid : "");

        UmsAnalytics.postEventWithParams("video_list_chejiahao_first_play", articleumsparam);
    }

    public static void recordCheJiaHaoVideoPlayClickPv(String citytypeoid, String session, int articlemode,
                                                       int typeid, String articlepvid, int sourceid, String seriesid) {
        // Fills the same fields and numbers as the short recordCheJiaHaoVideoFirstPlayClickPv,
        // under the event "video_list_chejiahao_play".
        ArticleUmsParam articleumsparam = new ArticleUmsParam();
        articleumsparam.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
        articleumsparam.put("objectid", citytypeoid, 2);
        articleumsparam.put("session_id", session, 3);
        articleumsparam.put("modeid", String.valueOf(articlemode), 4);
        articleumsparam.put("typeid", String.valueOf(typeid), 5);
        articleumsparam.put("pvid", articlepvid, 6);
        articleumsparam.put("sourceid", String.valueOf(sourceid), 7);
        articleumsparam.put("seriesid", TextUtils.isEmpty(seriesid) ? "" : seriesid, 8);

        UmsAnalytics.postEventWithParams("video_list_chejiahao_play", articleumsparam);
    }

    /**
     * Mirrors the entity overload of the first-play method under the event
     * "video_list_chejiahao_play", with the same null handling for newsEntity.
     */
    public static void recordCheJiaHaoVideoPlayClickPv(String citytypeoid, String session, int articlemode,
                                                       int typeid, String articlepvid, int sourceid,
                                                       BaseNewsEntityAH newsEntity, int index, String seriesid) {
        ArticleUmsParam articleumsparam = new ArticleUmsParam();
        articleumsparam.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
        articleumsparam.put("objectid", citytypeoid, 2);
        articleumsparam.put("session_id", session, 3);
        articleumsparam.put("modeid", String.valueOf(articlemode), 4);
        articleumsparam.put("typeid", String.valueOf(typeid), 5);
        articleumsparam.put("pvid", articlepvid, 6);
        articleumsparam.put("sourceid", String.valueOf(sourceid), 7);
        if (newsEntity != null)
            articleumsparam.put("t", String.valueOf(newsEntity.mediatype), 8);
        String strabanner = "";
        if (newsEntity != null
                && !TextUtils.isEmpty(newsEntity.pvcontentBanner))
            strabanner = newsEntity.pvcontentBanner;
        articleumsparam.put("stra", strabanner);
        articleumsparam.put("p", String.valueOf(index + 1));
        articleumsparam.put("seriesid", !TextUtils.isEmpty(seriesid) ? seriesid : "");

        UmsAnalytics.postEventWithParams("video_list_chejiahao_play", articleumsparam);
    }

    public static void recordCheJiaHaoVideoEndStatusPv(String citytypeoid, String session, int articlemode,
                                                       int typeid, String articlepvid, int classid, int sourceid) {
        // A status event sent through postEventWithParamsStatus. It carries classid and sourceid
        // in slots 7 and 8 and has no seriesid.
        ArticleUmsParam articleumsparam = new ArticleUmsParam();
        articleumsparam.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
        articleumsparam.put("objectid", citytypeoid, 2);
        articleumsparam.put("session_id", session, 3);
        articleumsparam.put("modeid", String.valueOf(articlemode), 4);
        articleumsparam.put("typeid", String.valueOf(typeid), 5);
        articleumsparam.put("pvid", articlepvid, 6);
        articleumsparam.put("classid", String.valueOf(classid), 7);
        articleumsparam.put("sourceid", String.valueOf(sourceid), 8);
        UmsAnalytics.postEventWithParamsStatus("video_list_chejiahao_end", articleumsparam);
    }

    public static void recordCheJiaHaoVideoStopClickPv(String citytypeoid, String session, int articlemode, int typeid,
                                                       String articlepvid, int classs, int sourceid, String seriesid) {
        // Posted through the normal postEventWithParams. The int classs is sent as text in slot 7,
        // and seriesid goes in last without a number, blank when empty.
        ArticleUmsParam articleumsparam = new ArticleUmsParam();
        articleumsparam.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
        articleumsparam.put("objectid", citytypeoid, 2);
        articleumsparam.put("session_id", session, 3);
        articleumsparam.put("modeid", String.valueOf(articlemode), 4);
        articleumsparam.put("typeid", String.valueOf(typeid), 5);
        articleumsparam.put("pvid", articlepvid, 6);
        articleumsparam.put("classid", String.valueOf(classs), 7);
        articleumsparam.put("sourceid", String.valueOf(sourceid), 8);
        articleumsparam.put("seriesid", TextUtils.isEmpty(seriesid) ? "" : seriesid);
        UmsAnalytics.postEventWithParams("video_list_chejiahao_stop", articleumsparam);
    }

    /**
     * 车系视频合辑点击
     *
     * @param position
     * @param objectid
     * @param pvid
     * @param type
     * @param basicid
     */
    public static void pvVideoPlayBillClick(int position, String objectid, String pvid, int type, String basicid) {
        // userid is numbered 3 even though it is put first, and "t" jumps to number 8. stra
        // carries basicid, or "" when it is empty.
        UmsParams params = new ArticleUmsParam();
        params.put("userid", String.valueOf(UmsAnalytics.getUserId()), 3);
        params.put("objectid", objectid, 1);
        params.put("position", String.valueOf(position), 2);
        params.put("pvid", TextUtils.isEmpty(pvid) ? "" : pvid, 4);
        // The raw type is mapped through getPVMediaType, and the result is concatenated to "" to
        // become its decimal text.
        params.put("t", "" + getPVMediaType(type), 8);
        params.put("stra", !TextUtils.isEmpty(basicid) ? basicid : "");
        UmsAnalytics.postEventWithParams("article_car_series_video_play", params);
    }

    /**
     * 全屏播放视频点击合辑其他视频
     *
     * @param position
     * @param objectid
     * @param id
     */
    public static void pvLandscapeVideoPlayBillClick(int position, String objectid, String id) {
        // Sends the user id, the two ids passed in and the tapped position under
        // "full_screen_play_nav_video".
        UmsParams params = new ArticleUmsParam();
        params.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
        params.put("objectid", objectid, 2);
        params.put("objectid", id, 3);
        params.put("position", String.valueOf(position), 4);
        UmsAnalytics.postEventWithParams("full_screen_play_nav_video", params);
    }

    /**
     * 记录视频播放页右侧按钮自动播放视频点击
     */
    public static void pvVideoPlayNowButtonClick() {
        // Carries only the current user id; the event name alone tells this click apart.
        UmsParams params = new ArticleUmsParam();
        params.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
        UmsAnalytics.postEventWithParams("article_video_right_play", params);
    }

    /**
     * 记录点击视频播放页视频标题展开pv
     */
    public static void pvVideoTitleExpandClick(String objectid) {
        // Sends the user id and the object id of the video whose title was expanded.
        UmsParams params = new ArticleUmsParam();
        params.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
        params.put("objectid", objectid, 2);
        UmsAnalytics.postEventWithParams("video_page_resume", params);
    }

    /**
     * 记录视频播放页 点击推荐视频
     *
     * @param objectid
     * @param position
     * @param pvid2
     * @param isVideo
     * @param type
     * @param basicid
     */
    public static void pvVideoPageRecommedClick(String objectid, int position, String pvid2, boolean isVideo, int type, String basicid) {
        // typeid is "1" when isVideo is true and "2" otherwise. The raw type goes through the same
        // media-type mapping as pvVideoPlayBillClick, and an empty basicid becomes "" in stra.
        UmsParams params = new ArticleUmsParam();
        params.put("userid", String.valueOf(UmsAnalytics.getUserId()), 2);
        params.put("objectid", objectid, 1);
        params.put("position", String.valueOf(position), 3);
        params.put("pvid2", pvid2, 4);
        params.put("typeid", String.valueOf(isVideo ? 1 : 2), 5);
        params.put("t", "" + getPVMediaType(type), 6);
        params.put("stra", !TextUtils.isEmpty(basicid) ? basicid : "", 7);
        UmsAnalytics.postEventWithParams("video_page_detail_video", params);
    }

    /**
     * 记录播放时长
     *
     * @param pv
     * @param objectid
     * @param session
     * @param typeid
     * @param modeid
     * @param time     播放时长，单位为毫秒
     * @param classid  为空或为 "null" 时上报空串
     * @param seriesid
     * @param index
     * @param bean     提供上报的 pvid
     */
    public static void recordVideoPlayTimesStatusClickPV(String pv, String objectid, String session, int typeid, int modeid, long time, String classid, String seriesid, int index, VideoPlayedTimerPVBean bean) {

        //播放时长达到5小时的不上报
        if (time >= 5 * 60 * 60 * 1000)
            return;
        // Reached only for durations below 5*60*60*1000 = 18,000,000 ms, which fits in an int. For
        // example 17,999,999 is posted, while 18,000,000 returns before any field is built.
        ArticleUmsParam articleumsparam = new ArticleUmsParam();
        articleumsparam.put("pv", pv, 1);
        articleumsparam.put("objectid", objectid, 2);
        // A null session is sent as "" so the key is always present.
        articleumsparam.put("session", session == null ? "" : session, 3);
        articleumsparam.put("typeid", "" + typeid, 4);
        articleumsparam.put("modeid", String.valueOf(modeid), 5);
        articleumsparam.put("time", String.valueOf(time), 6);
        String classIdstrUseMediaPlayer = "";
        // A null, empty or literal "null" classid is sent as "", and any other value is sent
        // unchanged.
        if (classid == null || TextUtils.isEmpty(classid) || "null".equals(classid)) {
            articleumsparam.put("classid", classIdstrUseMediaPlayer, 7);
        } else {
            classIdstrUseMediaPlayer = classid;
            articleumsparam.put("classid", classIdstrUseMediaPlayer, 7);
        }
        // Only null is replaced with ""; any other seriesid, including an empty one, passes
        // through as given.
        articleumsparam.put("seriesid", seriesid != null ? seriesid : "", 8);
        // bean is read without a null check, so callers must pass one. The pvid comes from it with
        // no slot number.
        articleumsparam.put("pvid", bean.entityPvid);
        // Posted as a status event, like the live-duration event below.
        UmsAnalytics.postEventWithParamsStatus("app_video_play_times", articleumsparam);

    }

    /**
     * 记录直播播放时长
     *
     * @param pv
     * @param roomNumberParam 房间号
     * @param session
     * @param typeid
     * @param articlemode
     * @param time            播放时长，单位为毫秒
     * @param classid         为空或为 "null" 时上报空串
     */
    public static void recordLiveVideoPlayTimesStatusClickPV(String pv, String roomNumberParam, String session, String typeid, int articlemode, long time, String classid) {
        // Uses the same 18,000,000 ms cutoff as recordVideoPlayTimesStatusClickPV; a duration of
        // exactly five hours returns with nothing posted.
        if (time >= 5 * 60 * 60 * 1000)
            return;
        ArticleUmsParam articleumsparam = new ArticleUmsParam();
        // The room number takes slot 1. The keys here, "roomber", "mode" and "times", differ from
        // those of the on-demand duration event, so the two are not interchangeable.
        articleumsparam.put("roomber", roomNumberParam, 1);
        articleumsparam.put("pv", pv, 2);
        articleumsparam.put("session", session == null ? "" : session, 3);
        articleumsparam.put("typeid", "" + typeid, 4);
        String strExt = "";
        // Follows the same classid rule as the on-demand duration: null, empty or "null" becomes
        // "".
        if (classid == null || TextUtils.isEmpty(classid) || "null".equals(classid)) {
            articleumsparam.put("classid", strExt, 5);
        } else {
            strExt = classid;
            articleumsparam.put("classid", strExt, 5);
        }
        articleumsparam.put("mode", String.valueOf(articlemode), 6);
        articleumsparam.put("times", String.valueOf(time), 7);
        // sourceid is a fixed constant whatever the arguments are.
        articleumsparam.put("sourceid", "80024", 8);
        UmsAnalytics.postEventWithParamsStatus("streaming_video_play_time", articleumsparam);
    }

    /**
     * 小视频播放完毕
     *
     * @param objectid
     * @param seriesid
     */

    public static void recordAppSmallvideoFinishplayPV(String objectid, String seriesid) {
        // Sends the object id and the series id, with an empty series id becoming "", as a status
        // event.
        ArticleUmsParam articleumsparam = new ArticleUmsParam();
        articleumsparam.put("objectid", objectid, 1);
        articleumsparam.put("seriesid", TextUtils.isEmpty(seriesid) ? "" : seriesid, 2);
        UmsAnalytics.postEventWithParamsStatus("app_smallvideo_finishplay", articleumsparam);
    }

    /**
     * Used by pvVideoPlayBillClick and pvVideoPageRecommedClick. It only delegates to
     * PVType.mediaTypeToPvType, so both events share one mapping.
     */
    private static int getPVMediaType(int mediatype) {
        return PVType.mediaTypeToPvType(mediatype);
    }
}
