/*
 * Turns a video card's player callbacks into analytics page-view reports and saved play progress.
 * onPlay, onPause, onStop and playComplete each pick one of two report paths by the entity's
 * mediatype (14 or 82 versus all others). They share the isPlaying and isFinish flags to tell a
 * first play from a resumed one and to avoid double reports. onChangeProgressBarProgress drives
 * state from progress ticks: it can call onPlay itself, arms a one-shot auto-play click, and
 * latches a finish at 95%. A VideoPlayedTimeRecorder is created on each play and collects watch
 * time through pause, stop, completion and UI-state changes, while progress is saved in
 * PlayRecorderAH under a key from getPlayRecordKey.
 */
package com.calbedor.main.article.play.listener;

import android.text.TextUtils;

import com.calbedor.common.player.listener.AbsPlayStateListener;
import com.calbedor.main.article.bean.VideoPlayedTimerPVBean;
import com.calbedor.main.article.bean.entity.ArticleCardEntity;
import com.calbedor.main.article.bean.entity.card.CommonCardData;
import com.calbedor.main.article.play.ContinuedPlayUtilsAH;
import com.calbedor.main.article.pvpoint.PVArticleVideoUtilsAH;
import com.calbedor.main.article.pvpoint.PVNewDataHomeUtilAH;
import com.calbedor.main.article.pvpoint.VideoPlayedTimeRecorder;
import com.calbedor.main.article.video.ArticlePlayManagerAH;
import com.calbedor.main.article.video.PlayRecorderAH;
import com.calbedor.mainlib.business.cardbox.nonoperate.VideoBizCardView_V2;
import com.calbedor.mainlib.business.view.platformplayer.AHBusinessVideoView;

/**
 * 卡片一
 */
public class FirstVideoPlayStateListener extends AbsPlayStateListener {

    /**
     * pv 需要的数据
     */
    private String sessionId;
    /**
     * Card data read by every report; the constructor dereferences entity.data.objinfo and
     * entity.data.cardinfo, so a card without them fails at construction.
     */
    private ArticleCardEntity entity;
    private VideoBizCardView_V2 cardView;
    private String seriesid;
    private String vId;

    private boolean isIntelligent = false; // 是智能视频，还是普通视频

    /**
     * True until a play starts; onPlay needs it, together with progress 0 and a non-fullscreen
     * view, to report a first-play click, and onStop and playComplete set it back.
     */
    private boolean isFinish = true;

    /**
     * 是否正在播放
     */
    private boolean isPlaying = false;

    /**
     * 是否需要上报自动播放点击
     */
    private boolean needRecordAutoPv;
    /**
     * Progress at the first tick after a play began, used as the base for the auto-play threshold;
     * -1 means not yet captured and is restored on pause, stop, completion and after the report
     * fires.
     */
    private int startProgress = -1;

    /**
     * 当前播放进度
     */
    private int progress;

    /**
     * Holds a single observer; a later call replaces the earlier one, and null turns notifications
     * off.
     */
    public void setOnSmallVideoPlayStateListener(OnSmallVideoPlayStateListener onSmallVideoPlayStateListener) {
        this.onSmallVideoPlayStateListener = onSmallVideoPlayStateListener;
    }

    private OnSmallVideoPlayStateListener onSmallVideoPlayStateListener;

    /**
     * 播放当前位置
     */
    private int position;

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Default 256 matters: auto-play clicks are reported only while pageType is 256, and both
     * getPvTypeId and getPlayRecordKey map it to 1.
     */
    private int pageType = 256;

    public FirstVideoPlayStateListener(VideoBizCardView_V2 cardView, ArticleCardEntity entity) {
        super();
        this.entity = entity;
        this.cardView = cardView;
        this.sessionId = entity.data.objinfo.session_id;
        this.vId =entity.data.cardinfo.videoid;
        this.seriesid = entity.data.objinfo.seriesids;
    }

    /**
     * 播放
     */
    @Override
    public void onPlay() {
        // Progress ticks call onPlay whenever the player runs while isPlaying is false, so this
        // guard keeps a playing card from sending a second play report.
        if (isPlaying)
            return;
        // Arms the auto-play check in onChangeProgressBarProgress for this play.
        needRecordAutoPv = true;
        // A first-play click needs all three conditions. Example: resuming at progress 5000, or
        // any play after onChangeProgressBarProgress cleared isFinish, takes the else branch and
        // sends an ordinary play click.
        if (isFinish && getScreenState() == 1
                && progress == 0) { //记录第一次点击
            isFinish = false;
            // Media types 14 and 82 use their own report with the intelligent flag as 1 or 0; all
            // others send the page-derived type id plus the fixed values 2, -1 and an empty
            // string.
            if (14 == entity.data.mediatype || 82 == entity.data.mediatype) {
                PVArticleVideoUtilsAH.recordCheJiaHaoVideoFirstPlayClickPv(
                        String.valueOf(entity.data.objinfo.id),
                        sessionId,
                        getScreenState(),
                        isIntelligent ? 1 : 0,
                        entity.pvid,
                        0, seriesid);
            } else {
                PVArticleVideoUtilsAH.recordFirstPlayClickPV(String.valueOf(entity.data.objinfo.id),
                        sessionId,
                        getPvTypeId(pageType),
                        getScreenState(),
                        2,
                        entity.pvid, entity.data.mediatype,-1,
                        "", seriesid);
            }
            // Both branches start a new recorder timed from now, replacing any recorder from an
            // earlier play.
            mVideoPlayedTimeRecorder = new VideoPlayedTimeRecorder(System.currentTimeMillis(), 4,sessionId);

        } else {
            if (14 == entity.data.mediatype || 82 == entity.data.mediatype) {
                PVArticleVideoUtilsAH.recordCheJiaHaoVideoPlayClickPv(
                        String.valueOf(entity.data.objinfo.id),
                        sessionId,
                        getScreenState(),
                        isIntelligent ? 1 : 0,
                        entity.pvid, 0, seriesid);
            } else {
                PVArticleVideoUtilsAH.recordPlayClickPV(String.valueOf(entity.data.objinfo.id),
                        sessionId,
                        getPvTypeId(pageType),
                        getScreenState(),
                        2,
                        entity.pvid, entity.data.mediatype, -1,
                        "", seriesid);
            }
            mVideoPlayedTimeRecorder = new VideoPlayedTimeRecorder(System.currentTimeMillis(), 4,sessionId);
        }
        // Set after the reports, so the observer below receives true.
        isPlaying = true;
        if (onSmallVideoPlayStateListener != null) {
            onSmallVideoPlayStateListener.onSmallVideoPlayStateListener(cardView.getVideoView(), isPlaying);
        }
    }

    @Override
    public void onPause() {
        // Pausing disarms the auto-play check, so playing under 3000 units, pausing and resuming
        // starts the count again from the new position.
        needRecordAutoPv = false;
        startProgress = -1;
        isPlaying = false;
        if (14 == entity.data.mediatype
                || 82 == entity.data.mediatype) {
            PVArticleVideoUtilsAH.recordCheJiaHaoVideoStopClickPv(
                    String.valueOf(entity.data.objinfo.id),
                    sessionId,
                    getScreenState(),
                    isIntelligent ? 1 : 0,
                    entity.pvid, 0, 0, seriesid);
        } else {
            PVArticleVideoUtilsAH.recordPlayStatusPV(String.valueOf(entity.data.objinfo.id),
                    sessionId,
                    getPvTypeId(pageType),
                    getScreenState(),
                    2,
                    entity.pvid, cardView.getViewHolder().getVideoView()
                            .isSmallWindow(), seriesid);
        }
        // Watch time is only closed if a play created a recorder; the bean's page name comes from
        // mpvType, not pageType.
        if (mVideoPlayedTimeRecorder != null) {
            int _pvTypeId = obtainVideoPlayPvTypeId(entity.data.mediatype);
            VideoPlayedTimerPVBean videoPlayedTimerPVBean = new VideoPlayedTimerPVBean(4, getPVPageName(mpvType), String.valueOf(entity.data.objinfo.id), sessionId,
                    _pvTypeId,1, System.currentTimeMillis(),""+entity.data.objinfo.businesstype, entity.data.objinfo.seriesids);
            mVideoPlayedTimeRecorder.onPause(videoPlayedTimerPVBean);
        }

        if (onSmallVideoPlayStateListener != null) {
            onSmallVideoPlayStateListener.onSmallVideoPlayStateListener(cardView.getVideoView(), isPlaying);
        }
    }

    @Override
    public void onStop() {
        needRecordAutoPv = false;
        startProgress = -1;
        // Progress is saved under the page-type key even when nothing is playing; playComplete
        // deletes this entry instead of saving it.
        PlayRecorderAH.getInstance().addProgress(getPlayRecordKey(this.pageType), vId, progress);

        // Cleared so the next play from progress 0 counts as a first play again.
        isFinish = true;
        // Reports only when a play is running, so stopping a card that was already paused sends no
        // second stop report and no recorder stop.
        if (isPlaying) {
            if (14 == entity.data.mediatype
                    || 82 == entity.data.mediatype) {
                PVArticleVideoUtilsAH.recordCheJiaHaoVideoStopClickPv(
                        String.valueOf(entity.data.objinfo.id),
                        sessionId,
                        getScreenState(),
                        isIntelligent ? 1 : 0,
                        entity.pvid, 0, 0, seriesid);
            } else {
                PVArticleVideoUtilsAH.recordPlayStatusPV(String.valueOf(entity.data.objinfo.id),
                        sessionId,
                        getPvTypeId(pageType),
                        getScreenState(),
                        2,
                        entity.pvid, cardView.getViewHolder().getVideoView().isSmallWindow(), seriesid);
            }
            if (mVideoPlayedTimeRecorder != null) {
                int _pvTypeId = obtainVideoPlayPvTypeId(entity.data.mediatype);
                VideoPlayedTimerPVBean videoPlayedTimerPVBean = new VideoPlayedTimerPVBean(4, getPVPageName(mpvType), String.valueOf(entity.data.objinfo.id), sessionId,
                        _pvTypeId,1, System.currentTimeMillis(),""+entity.data.objinfo.businesstype, entity.data.objinfo.seriesids);
                mVideoPlayedTimeRecorder.onStop(videoPlayedTimerPVBean);
            }
        }
        isPlaying = false;
        if (onSmallVideoPlayStateListener != null) {
            onSmallVideoPlayStateListener.onSmallVideoPlayStateListener(cardView.getVideoView(), isPlaying);
        }
        // The parent's stop runs only after the local flags, reports and observer call are done.
        super.onStop();
    }

    /**
     * Latches the 95% finish so onOneFinish fires at most once for this listener; nothing in this
     * class sets it back to false.
     */
    private boolean isCurrentFinish;
    @Override
    public void onChangeProgressBarProgress(int progress) {

        // Stored first so onPlay, which may be called just below, sees the current progress in its
        // first-play check.
        this. progress = progress;
        // Catches a play that began without an onPlay call; clearing isFinish first makes it
        // report as an ordinary play click rather than a first one.
        if (!isPlaying && ContinuedPlayUtilsAH.isPlaying(cardView.getVideoView())) {
            isFinish = false;
            onPlay();
        }
        // 当前播放的视频时长超过3秒则上报点击数据
        if (needRecordAutoPv) {
            // The first tick after arming becomes the baseline.
            if (startProgress == -1) {
                startProgress = progress;
            }
            // Example: a baseline of 1000 and a tick at 4100 give 3100 > 3000, so one auto-play
            // click is sent and the check stays off until the next onPlay.
            if (entity != null && pageType == 256
                    && needRecordAutoPv && progress - startProgress > 3000) {
                needRecordAutoPv = false;
                startProgress = -1;
                PVArticleVideoUtilsAH.recordAutoPlayClickPVNew((int) entity.data.objinfo.id,
                        isIntelligent,
                        PVNewDataHomeUtilAH.getPVMediaType(entity)
                        , entity.pvid
                        , getPVBasicId(entity));
            }
        }

        // 95%触发一次播放完毕
        if ((progress / (float) cardView.getVideoView().getProgressBarMax()) >= .95 && !isCurrentFinish) {
            // Reached when progress over getProgressBarMax is at least 0.95, e.g. 9500 of 10000;
            // the finish counts only for cardtype 12800 with a recorder, otherwise the latch stays
            // open for later ticks.
            if (entity != null && 12800 == entity.cardtype) {
                if (mVideoPlayedTimeRecorder != null) {
                    isCurrentFinish = true;
                    mVideoPlayedTimeRecorder.onOneFinish(String.valueOf(vId), seriesid);
                }
            }
        }
    }

    @Override
    public void playComplete() {
        needRecordAutoPv = false;
        startProgress = -1;
        // A completed video's saved progress is removed, so a later play of this vId has no stored
        // position to resume from.
        PlayRecorderAH.getInstance().deleteProgress(getPlayRecordKey(this.pageType), vId);

        // Types 14 and 82 send both an end-status report and a stop report; all others send only
        // the play-status report.
        if (14 == entity.data.mediatype || 82 == entity.data.mediatype) {
            PVArticleVideoUtilsAH.recordCheJiaHaoVideoEndStatusPv(String.valueOf(entity.data.objinfo.id),
                    sessionId,
                    getScreenState(),
                    isIntelligent ? 1 : 0,
                    entity.pvid,
                    0,
                    0);
            PVArticleVideoUtilsAH.recordCheJiaHaoVideoStopClickPv(String.valueOf(entity.data.objinfo.id),
                    sessionId,
                    getScreenState(),
                    isIntelligent ? 1 : 0,
                    entity.pvid,
                    0,
                    0, seriesid);
        } else {
            PVArticleVideoUtilsAH.recordPlayStatusPV(String.valueOf(entity.data.objinfo.id),
                    sessionId,
                    getPvTypeId(pageType),
                    getScreenState(),
                    2,
                    entity.pvid, cardView.getViewHolder().getVideoView().isSmallWindow(), seriesid);
        }
        if (mVideoPlayedTimeRecorder != null) {
            int _pvTypeId = obtainVideoPlayPvTypeId(entity.data.mediatype);
            VideoPlayedTimerPVBean videoPlayedTimerPVBean = new VideoPlayedTimerPVBean(4, getPVPageName(mpvType), String.valueOf(entity.data.objinfo.id), sessionId,
                    _pvTypeId,1, System.currentTimeMillis(),""+entity.data.objinfo.businesstype, entity.data.objinfo.seriesids);
            mVideoPlayedTimeRecorder.onPlayComplete(videoPlayedTimerPVBean);
        }

        // After reporting, the shared play manager's view is cleared, the card shows its duration
        // again, and the view is asked to trySwitchBigAndSmall(false).
        ArticlePlayManagerAH.getInstance().clearVideoView(false, 0);
        cardView.showVideoDuration(true);
        isFinish = true;
        isPlaying = false;
        cardView.getVideoView().trySwitchBigAndSmall(false);
        if (onSmallVideoPlayStateListener != null) {
            onSmallVideoPlayStateListener.onSmallVideoPlayStateListener(cardView.getVideoView(), isPlaying);
        }
    }

    @Override
    public void onChangeUiStateType(int stateType) {
        // The duration label follows the UI state only when the view holder allows it: state 0
        // shows it, any other state hides it.
        if (cardView.getViewHolder().getShowVideoDuration()) {
            cardView.showVideoDuration(stateType == 0);
        }
        if (stateType == -1) { // 结束状态时暂停计时
            if (mVideoPlayedTimeRecorder != null) {
            int _pvTypeId = obtainVideoPlayPvTypeId(entity.data.mediatype);
            VideoPlayedTimerPVBean videoPlayedTimerPVBean = new VideoPlayedTimerPVBean(4, getPVPageName(mpvType), String.valueOf(entity.data.objinfo.id), sessionId,
                    _pvTypeId,1, System.currentTimeMillis(), "" + entity.data.objinfo.businesstype, entity.data.objinfo.seriesids);
            if(mVideoPlayedTimeRecorder!=null){
                mVideoPlayedTimeRecorder.onPause(videoPlayedTimerPVBean);
            }
        }}
        // The parent sees every state change, including -1, after the timer has been paused.
        super.onChangeUiStateType(stateType);
    }

    public void setIntelligent(boolean isIntelligent) {
        this.isIntelligent = isIntelligent;
    }

    /**
     * Returns 0 in fullscreen and 1 otherwise; with no card view the card counts as not
     * fullscreen.
     */
    private int getScreenState() {
        if (cardView == null)
            return 1;
        return cardView.getViewHolder().getVideoView().isFullScreen() ?
                0 : 1;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    /**
     * Maps page type to the string type id: 258 gives "4", 257 gives "5", and anything else,
     * including the default 256, gives "1".
     */
    private String getPvTypeId(int channelId) {
        String pvTypeId = "1";
        switch (channelId) {
            case 258: {
                pvTypeId = "4";
                break;
            }
            case 257:
                pvTypeId = "5";
                break;
            default:
                pvTypeId = "1";
        }
        return pvTypeId;
    }

    /**
     * Never set back to null here, so pause, stop, completion and UI state -1 after any play still
     * reach the last recorder.
     */
    private VideoPlayedTimeRecorder mVideoPlayedTimeRecorder;
    private int mpvType;
    /**
     * Feeds only getPVPageName for the watch-time beans and is independent of pageType.
     */
    public void setPvtype(int mpvType) {
        this.mpvType = mpvType;
    }


    /**
     * 取卡片的 pvcontent，没有时返回空串
     */
    public static String getPVBasicId(ArticleCardEntity entity) {
        String b_id = "";
        // A null entity, data or objinfo yields the empty string, as does an empty pvcontent.
        if(entity != null && entity.data != null && entity.data.objinfo != null) {
            String temp_b_id = entity.data.objinfo.pvcontent;
            if (!TextUtils.isEmpty(temp_b_id)) {
                b_id = temp_b_id;
            }
        }
        return b_id;
    }

    /**
     * Any pvType not listed, including 0 when setPvtype was never called, falls back to the
     * newest-article list page name.
     */
    private String getPVPageName(int pvType) {
        String result = "aritlce_newest_article_list_pv";
        switch (pvType) {
            case 256: {
                result = "aritlce_newest_article_list_pv";
                break;
            }
            case 260: {
                result = "video_list_pv";
                break;
            }
            case 262: {
                result = "aritlce_energy_article_list_pv";
                break;
            }
            case 261: {
                result = "aritlce_energy_article_nav_list_pv";
                break;
            }
            case 257: {
                result = "aritlce_originalVideo_list_pv";
                break;
            }
            case 258: {
                result = "aritlce_originalchannel_list_pv";
                break;
            }
            case 264: {
                result = "article_car_show_list_more_page_pv";
                break;
            }
            case 273: {
                result = "article_car_show_list_pv";
                break;
            }
            case 272: {
                result = "car_series_channel_series_video_list_pv";
                break;
            }
            default:
                result = "aritlce_newest_article_list_pv";
                break;
        }
        return result;
    }

    /**
     * Like getPvTypeId but numeric, with two more cases: 260 gives 3 and 273 gives 6, and any
     * other value such as 256 gives 1. Being static, it needs no listener instance.
     */
    public static int getPlayRecordKey(int pageType) {

        int pvTypeId = 1;
        switch (pageType) {
            case 258:
                pvTypeId = 4;
                break;
            case 257:
                pvTypeId = 5;
                break;
            case 260:
                pvTypeId = 3;
                break;
            case 273:
                pvTypeId = 6;
                break;
        }
        return pvTypeId;

    }

    /**
     * Receives the card's video view and the new playing flag after every play, pause, stop and
     * completion.
     */
    public interface OnSmallVideoPlayStateListener {

        void onSmallVideoPlayStateListener(AHBusinessVideoView exoVideoView, boolean isPlaying);
    }

    /**
     * Maps media type to the watch-time type id: 3 gives 0, 14 and 82 both give 1, 66 gives 2 and
     * 68 gives 3; any other value passes through unchanged, e.g. 5 stays 5.
     */
    private int obtainVideoPlayPvTypeId(int videoType) {
        switch (videoType) {
            case 3:
                return 0;
            case 14:
                return 1;
            case 66:
                return 2;
            case 68:
                return 3;
            case 82:
                return 1;
        }
        return videoType;
    }


}
