/*
 * Measures how long a video played between a start timestamp and a pause, stop or completion
 * event, and passes that duration with the event's fields to PVArticleVideoUtilsAH. onPlay sets
 * the start time and raises a recording flag. Each of onPause, onStop and onPlayComplete lowers
 * the flag, subtracts the stored start from bean.time, and chooses either the live or the non-live
 * report call. The start time is the only state shared across calls, so every end event measures
 * from whatever onPlay or the constructor last stored.
 */
package com.calbedor.main.article.pvpoint;

import com.calbedor.main.article.bean.VideoPlayedTimerPVBean;

public class VideoPlayedTimeRecorder {

    private String TAG    = this.getClass().getSimpleName();
    private long   mStartTime;
    /**
     * Lets onPlay ignore repeat calls until an end event lowers it again.
     */
    private boolean isRecording = false;

    public VideoPlayedTimeRecorder() {
    }

    /**
     * Stores the start time without raising isRecording, so the first onPlay still replaces it.
     */
    public VideoPlayedTimeRecorder(long startTime, int pageType, String playMode) {
        mStartTime = startTime;
    }

    public void onPlay(long startTime) {
        // A call made while recording keeps the first start: onPlay(1000) then onPlay(3000) keeps
        // 1000, so an end event at bean.time 5000 reports 4000.
        if (isRecording) {
            return;
        }

        isRecording = true;
        mStartTime = startTime;
    }

    /**
     * 视频播放暂停
     */
    public void onPause(VideoPlayedTimerPVBean bean) {
        // Passes isLiveVideo false, so the non-live call runs and the empty pvSource is never
        // read.
        onPause(bean, false, "");
    }

    /**
     * 视频播放暂停，上报播放时长
     */
    public void onPause(VideoPlayedTimerPVBean bean, boolean isLiveVideo, String pvSource) {
        long endTime = bean.time;
        // The duration is bean.time minus the stored start, in whatever unit both timestamps
        // share: start 2000 and bean.time 9500 give 7500. The difference is passed on as is, with
        // no clamping.
        long playedTime = endTime - mStartTime;
        // Lowering the flag lets the next onPlay take a new start. mStartTime is left unchanged,
        // so a second end event with no onPlay between measures from the same start.
        isRecording = false;

        // The live call takes pvSource where the non-live call takes typeId, and it omits
        // seriesids, source and the bean itself.
        if (isLiveVideo) {
            PVArticleVideoUtilsAH.recordLiveVideoPlayTimesStatusClickPV(
                    bean.pvid,
                    bean.objectId,
                    bean.sessionId,
                    pvSource,
                    bean.mode,
                    playedTime,
                    bean.classId);
        } else {
            PVArticleVideoUtilsAH.recordVideoPlayTimesStatusClickPV(
                    bean.pvid,
                    bean.objectId,
                    bean.sessionId,
                    bean.typeId,
                    bean.mode,
                    playedTime,
                    bean.classId,
                    bean.seriesids,
                    bean.source, bean);
        }
    }

    /**
     * 视频播放停止
     */
    public void onStop(VideoPlayedTimerPVBean bean) {
        // Uses the same defaults as the one-argument onPause.
        onStop(bean, false, "");
    }

    /**
     * 视频播放停止，上报播放时长
     */
    public void onStop(VideoPlayedTimerPVBean bean, boolean isLiveVideo, String pvSource) {
        // The flag is lowered before the duration is computed here, but neither step reads the
        // other, so the order changes nothing.
        isRecording = false;
        long endTime = bean.time;
        long playedTime = endTime - mStartTime;

        if (isLiveVideo) {
            PVArticleVideoUtilsAH.recordLiveVideoPlayTimesStatusClickPV(
                    bean.pvid,
                    bean.objectId,
                    bean.sessionId,
                    pvSource,
                    bean.mode,
                    playedTime,
                    bean.classId);
        } else {
            PVArticleVideoUtilsAH.recordVideoPlayTimesStatusClickPV(
                    bean.pvid,
                    bean.objectId,
                    bean.sessionId,
                    bean.typeId,
                    bean.mode,
                    playedTime,
                    bean.classId,
                    bean.seriesids,
                    bean.source, bean);
        }
    }

    /**
     * 视频播放完成
     */
    public void onPlayComplete(VideoPlayedTimerPVBean bean) {
        onPlayComplete(bean, false, "");
    }

    /**
     * 视频播放完成，上报播放时长
     */
    public void onPlayComplete(VideoPlayedTimerPVBean bean, boolean isLiveVideo, String pvSource) {
        long endTime = bean.time;
        isRecording = false;
        // Computes and reports exactly as onPause and onStop do, so nothing in the report shows
        // which of the three events triggered it.
        long playedTime = endTime - mStartTime;

        if (isLiveVideo) {
            PVArticleVideoUtilsAH.recordLiveVideoPlayTimesStatusClickPV(
                    bean.pvid,
                    bean.objectId,
                    bean.sessionId,
                    pvSource,
                    bean.mode,
                    playedTime,
                    bean.classId);
        } else {
            PVArticleVideoUtilsAH.recordVideoPlayTimesStatusClickPV(
                    bean.pvid,
                    bean.objectId,
                    bean.sessionId,
                    bean.typeId,
                    bean.mode,
                    playedTime,
                    bean.classId,
                    bean.seriesids,
                    bean.source, bean);

        }
    }

    /**
     * Maps a fixed set of integer codes to page-name strings. Any other code, zero included, gives
     * an empty string rather than null.
     */
    private String getPageType(int type) {
        String page;
        switch (type) {
            case 4: {
                page = "channel_list_page";
                break;
            }
            case 8: {
                page = "immersive_page";
                break;
            }
            case 48: {
                page = "detail_page";
                break;
            }
            case 68: {
                page = "small_video_play_page";
                break;
            }
            case 84: {
                page = "video_list_page";
                break;
            }
            case 448: {
                page = "small_window";
                break;
            }
            default:
                page = "";
                break;
        }
        return page;
    }

    /**
     * 播放完成
     */
    public void onOneFinish(String pvId, String objectId) {
        // Sends only the two ids and neither reads nor changes the start time or the recording
        // flag.
        PVArticleVideoUtilsAH.recordAppSmallvideoFinishplayPV(pvId, objectId);
    }
}
