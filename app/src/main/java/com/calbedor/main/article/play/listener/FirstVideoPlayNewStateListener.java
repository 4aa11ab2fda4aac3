/*
 * Turns the play, pause, stop, progress and completion callbacks for one article card's video into
 * page-view tracking records, and saves or clears its resume position. The fields are shared state
 * across the callbacks. onPlay marks the video as playing, arms auto-play counting and creates a
 * VideoPlayedTimeRecorder. onPause, onStop and playComplete disarm that counting and hand the
 * recorder a time bean. Progress callbacks store the position, and they can re-enter onPlay when
 * the view is playing without a play callback. They also send one auto-play record past 3000 units
 * of progress and mark the video finished at 95%. The setters only affect records sent after they
 * are called.
 */
package com.calbedor.main.article.play.listener;

import android.text.TextUtils;

import com.calbedor.common.player.listener.AbsPlayStateListener;
import com.calbedor.main.article.bean.VideoPlayedTimerPVBean;
import com.calbedor.main.article.bean.entity.AbsCardEntity;
import com.calbedor.main.article.bean.entity.ArticleCardEntity;
import com.calbedor.main.article.bean.entity.card.CommonCardData;
import com.calbedor.main.article.play.ContinuedPlayUtilsAH;
import com.calbedor.main.article.pvpoint.PVArticleVideoUtilsAH;
import com.calbedor.main.article.pvpoint.PVType;
import com.calbedor.main.article.pvpoint.VideoPlayedTimeRecorder;
import com.calbedor.main.article.video.ArticlePlayManagerAH;
import com.calbedor.main.article.video.PlayRecorderAH;
import com.calbedor.mainlib.business.view.platformplayer.AHBusinessVideoView;

public class FirstVideoPlayNewStateListener extends AbsPlayStateListener {
    private AHBusinessVideoView ahBusinessVideoView;
    private String sessionId;
    private boolean isIntelligent = false;
    /**
     * true means the next onPlay may count as a first play; onStop, playComplete and the initial
     * value set it, and onPlay or progress-driven resume clear it.
     */
    private boolean isFinish = true;
    private String vId;
    /**
     * Guards onPlay against repeated calls and decides whether onStop sends a stop record.
     */
    private boolean isPlaying = false;
    private int progress;
    /**
     * -1 means no baseline yet for the three-second auto-play window.
     */
    private int startProgress = -1;
    private boolean needRecordAutoPv;
    private ArticleCardEntity entity;
    private String seriesid;
    /**
     * 256 is the only value that enables the auto-play record in onChangeProgressBarProgress.
     */
    private int pageType = 256;
    /**
     * Chooses only the page name in the time beans, separately from pageType.
     */
    private int mpvType;
    private OnProgressBarProgressListener onProgressBarProgressListener;
    /**
     * Stays null until the first onPlay, so the pause, stop and completion paths skip it.
     */
    private VideoPlayedTimeRecorder mVideoPlayedTimeRecorder;
    /**
     * Once set, it stays set for the life of this listener, so the 95% event fires at most once
     * per listener.
     */
    private boolean isCurrentFinish;

    /**
     * Reads entity.data.objinfo and entity.data.cardinfo at once, so all of them must be non-null
     * when this listener is built.
     */
    public FirstVideoPlayNewStateListener(AHBusinessVideoView ahBusinessVideoView, ArticleCardEntity entity) {
        this.entity = entity;
        this.ahBusinessVideoView = ahBusinessVideoView;
        sessionId = entity.data.objinfo.session_id;
        vId = entity.data.cardinfo.videoid;
        seriesid = entity.data.objinfo.seriesids;
    }

    @Override
    public void onPlay() {
        // A second play callback while playing is ignored, so no duplicate click record is sent
        // and the running recorder is not replaced.
        if (isPlaying) {
            return;
        }
        needRecordAutoPv = true;/*播放的时候，就可以统计自动打点了*/
        // A play counts as first only when nothing is running, the view is not fullscreen (state
        // 1) and the position is 0; a resume at progress 12000 takes the else branch and sends an
        // ordinary play record.
        if (isFinish && 1 == getScreenState() && progress == 0) {
            isFinish = false;
            // 如果 首次播放前时长为0  将此次播放作为第一次播放处理
            if (14 == entity.data.mediatype || 82 == entity.data.mediatype) {
                PVArticleVideoUtilsAH.recordCheJiaHaoVideoFirstPlayClickPv(String.valueOf(entity.data.objinfo.id),
                        sessionId, getScreenState(), isIntelligent ? 1 : 0, entity.pvid, 0, seriesid);
            } else {
                PVArticleVideoUtilsAH.recordFirstPlayClickPV(String.valueOf(entity.data.objinfo.id), sessionId,
                        getPvTypeId(pageType), getScreenState(), 2, entity.pvid, entity.data.mediatype, -1, "", seriesid);
            }
            // Each play starts a fresh recorder from the current time, replacing any earlier one.
            mVideoPlayedTimeRecorder = new VideoPlayedTimeRecorder(System.currentTimeMillis(), 4, sessionId);
        } else {
            if (14 == entity.data.mediatype || 82 == entity.data.mediatype) {
                PVArticleVideoUtilsAH.recordCheJiaHaoVideoPlayClickPv(String.valueOf(entity.data.objinfo.id),
                        sessionId, getScreenState(), isIntelligent ? 1 : 0, entity.pvid, 0, seriesid);
            } else {
                PVArticleVideoUtilsAH.recordPlayClickPV(String.valueOf(entity.data.objinfo.id), sessionId,
                        getPvTypeId(pageType), getScreenState(), 2, entity.pvid, entity.data.mediatype, -1, "", seriesid);
            }
            mVideoPlayedTimeRecorder = new VideoPlayedTimeRecorder(System.currentTimeMillis(), 4, sessionId);
        }

        isPlaying = true;
    }

    @Override
    public void onPause() {
        needRecordAutoPv = false;
        // Clearing the baseline makes the auto-play window restart from the position where
        // playback resumes.
        startProgress = -1;
        isPlaying = false;
        if (14 == entity.data.mediatype || 82 == entity.data.mediatype) {
            PVArticleVideoUtilsAH.recordCheJiaHaoVideoStopClickPv(String.valueOf(entity.data.objinfo.id),
                    sessionId, getScreenState(), isIntelligent ? 1 : 0, entity.pvid, 0, 0, seriesid);
        } else {
            PVArticleVideoUtilsAH.recordPlayStatusPV(String.valueOf(entity.data.objinfo.id), sessionId,
                    getPvTypeId(pageType), getScreenState(), 2, entity.pvid,
                    ahBusinessVideoView.isSmallWindow(), seriesid);
        }
        // The bean carries the current time as the end point of the played interval for the
        // recorder.
        if (mVideoPlayedTimeRecorder != null) {
            int ahtype = obtainVideoPlayPvTypeId(entity.data.mediatype);
            String businessType = entity.data.objinfo.businesstype + "";
            String videoSeriesId = entity.data.objinfo.seriesids;
            VideoPlayedTimerPVBean pvBean = new VideoPlayedTimerPVBean(4, getPVPageName(mpvType), String.valueOf(
                    entity.data.objinfo.id), sessionId, ahtype, 1, System.currentTimeMillis(), businessType, videoSeriesId);
            mVideoPlayedTimeRecorder.onPause(pvBean);
        }
    }

    @Override
    public void onStop() {
        needRecordAutoPv = false;
        startProgress = -1;
        // The last position is saved under the key for the page type even when nothing was
        // playing, so the card can resume from there.
        PlayRecorderAH.getInstance().addProgress(getPlayRecordKey(pageType), vId, progress);
        isFinish = true;
        // After a pause isPlaying is already false, so a following stop sends no second stop
        // record or time bean.
        if (isPlaying) {
            if (14 == entity.data.mediatype || 82 == entity.data.mediatype) {
                PVArticleVideoUtilsAH.recordCheJiaHaoVideoStopClickPv(String.valueOf(entity.data.objinfo.id),
                        sessionId, getScreenState(), isIntelligent ? 1 : 0, entity.pvid, 0, 0, seriesid);
            } else {
                PVArticleVideoUtilsAH.recordPlayStatusPV(String.valueOf(entity.data.objinfo.id), sessionId,
                        getPvTypeId(pageType), getScreenState(), 2, entity.pvid,
                        ahBusinessVideoView.isSmallWindow(), seriesid);
            }
            if (mVideoPlayedTimeRecorder != null) {
                int ahtype = obtainVideoPlayPvTypeId(entity.data.mediatype);
                String businessType = entity.data.objinfo.businesstype + "";
                String videoSeriesId = entity.data.objinfo.seriesids;
                VideoPlayedTimerPVBean pvBean = new VideoPlayedTimerPVBean(4, getPVPageName(mpvType), String.valueOf(
                        entity.data.objinfo.id), sessionId, ahtype, 1, System.currentTimeMillis(), businessType, videoSeriesId);
                mVideoPlayedTimeRecorder.onStop(pvBean);
            }
        }
        isPlaying = false;
        super.onStop();
    }

    @Override
    public void onChangeProgressBarProgress(int progress) {
        if (onProgressBarProgressListener != null) {
            onProgressBarProgressListener.setProgressBarProgress(progress);
        }
        // Stored before the resume check, because onPlay tests progress == 0 to decide on a first
        // play.
        this.progress = progress;
        //针对频道页恢复播放保存播放记录
        if (!isPlaying && ContinuedPlayUtilsAH.isPlaying(ahBusinessVideoView)) {
            // Clearing isFinish forces onPlay down the ordinary play branch instead of the
            // first-play branch.
            isFinish = false;
            onPlay();
        }

        if (needRecordAutoPv) {
            // The first progress value after play becomes the baseline.
            if (startProgress == -1) {
                startProgress = progress;//记录开始时间
            }
        }
        if (entity != null && pageType == 256) {
            // Example: baseline 1000 and progress 4001 give 3001, which is over 3000, so one
            // record is sent and counting is disarmed until the next play.
            if (needRecordAutoPv && (progress - startProgress > 3000)) {//如果进度大于3秒再发自动打点
                needRecordAutoPv = false;
                startProgress = -1;//恢复未记录状态

                PVArticleVideoUtilsAH.recordAutoPlayClickPVNew((int) entity.data.objinfo.id, isIntelligent, getPVMediaType(entity), entity.pvid, getPVBasicId(entity));
            }
        }
        // 记录时长：当前位置和全部位置比例大于等于0.95
        float progressRatio = (float) progress / ahBusinessVideoView.getProgressBarMax();
        // The ratio uses float division; with progress 95 of a maximum of 100 it is 0.95, and the
        // event fires once while the recorder and entity chain exist.
        if (progressRatio >= 0.95 && !isCurrentFinish &&
                entity != null && entity.data != null && entity.data.objinfo != null && mVideoPlayedTimeRecorder != null) {
            isCurrentFinish = true;
            mVideoPlayedTimeRecorder.onOneFinish(String.valueOf(entity.data.objinfo.id), seriesid);
        }
    }

    /**
     * 获取pv打点的视频类型
     */
    public static int getPVMediaType(AbsCardEntity entity) {
        // The headline flag is checked first, so a headline card yields 27 whatever its media
        // type; type 26 passes through unchanged, and any other type is mapped by PVType.
        if (entity.isheadline) {
            return 27;
        } else if (entity.data.mediatype == 26) {
            return 26;
        } else {
            return PVType.mediaTypeToPvType(entity.data.mediatype);
        }
    }

    /**
     * Returns an empty string instead of null when the card, its data or objinfo is missing, or
     * when pvcontent is empty.
     */
    public static String getPVBasicId(ArticleCardEntity cardEntity) {
        String pvBasicIdStr = "";
        if (cardEntity == null || cardEntity.data == null || cardEntity.data.objinfo == null) {
            return pvBasicIdStr;
        }
        pvBasicIdStr = cardEntity.data.objinfo.pvcontent;

        if (TextUtils.isEmpty(pvBasicIdStr)) {
            pvBasicIdStr = "";
        }
        return pvBasicIdStr;
    }

    @Override
    public void playComplete() {
        needRecordAutoPv = false;
        startProgress = -1;
        // Deleting the saved position makes the next play of this video start from the beginning.
        PlayRecorderAH.getInstance().deleteProgress(getPlayRecordKey(pageType), vId);
        // For types 14 and 82, both an end-status record and a stop record are sent; other types
        // only send the play-status record.
        if (14 == entity.data.mediatype || 82 == entity.data.mediatype) {
            PVArticleVideoUtilsAH.recordCheJiaHaoVideoEndStatusPv(String.valueOf(entity.data.objinfo.id),
                    sessionId, getScreenState(), isIntelligent ? 1 : 0, entity.pvid, 0, 0);
            PVArticleVideoUtilsAH.recordCheJiaHaoVideoStopClickPv(String.valueOf(entity.data.objinfo.id),
                    sessionId, getScreenState(), isIntelligent ? 1 : 0, entity.pvid, 0, 0, seriesid);
        } else {
            PVArticleVideoUtilsAH.recordPlayStatusPV(String.valueOf(entity.data.objinfo.id), sessionId,
                    getPvTypeId(pageType), getScreenState(), 2, entity.pvid,
                    ahBusinessVideoView.isSmallWindow(), seriesid);
        }
        if (mVideoPlayedTimeRecorder != null) {
            int ahtype = obtainVideoPlayPvTypeId(entity.data.mediatype);
            String businessType = entity.data.objinfo.businesstype + "";
            String videoSeriesId = entity.data.objinfo.seriesids;
            VideoPlayedTimerPVBean pvBean = new VideoPlayedTimerPVBean(4, getPVPageName(mpvType), String.valueOf(
                    entity.data.objinfo.id), sessionId, ahtype, 1, System.currentTimeMillis(), businessType, videoSeriesId);
            mVideoPlayedTimeRecorder.onPlayComplete(pvBean);
        }
        // The player is cleared before the flags are reset, so a new onPlay afterwards counts as a
        // first play again.
        ArticlePlayManagerAH.getInstance().clearVideoView(false, 0);
        isFinish = true;
        isPlaying = false;
        /* 播放完后自动退出全屏幕 */
        ahBusinessVideoView.trySwitchBigAndSmall(false);
    }

    @Override
    public void onChangeUiStateType(int lastUiState) {
        // A previous UI state of -1 is treated as a pause for the played-time recorder, without
        // sending any click record.
        if (lastUiState == -1) {
            if (mVideoPlayedTimeRecorder != null) {
                int ahtype = obtainVideoPlayPvTypeId(entity.data.mediatype);
                String businessType = entity.data.objinfo.businesstype + "";
                String videoSeriesId = entity.data.objinfo.seriesids;
                VideoPlayedTimerPVBean pvBean = new VideoPlayedTimerPVBean(4, getPVPageName(mpvType), String.valueOf(
                        entity.data.objinfo.id), sessionId, ahtype, 1, System.currentTimeMillis(), businessType, videoSeriesId);
                if (mVideoPlayedTimeRecorder != null) {
                    mVideoPlayedTimeRecorder.onPause(pvBean);
                }
            }
        }
        // The base class still receives the state change after the recorder is updated.
        super.onChangeUiStateType(lastUiState);
    }

    /**
     * pv相关 是否支持智能播放
     */
    public void setIntelligent(boolean isIntelligent) {
        this.isIntelligent = isIntelligent;
    }

    /**
     * Returns 0 only when fullscreen; a missing view or any windowed mode gives 1.
     */
    private int getScreenState() {
        if (ahBusinessVideoView == null) {
            return 1;
        }
        if (ahBusinessVideoView.isFullScreen()) {
            return 0;
        } else {
            return 1;
        }
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    /**
     * Despite its parameter name, this sets the pv type used for the page name, not pageType.
     */
    public void setPvtype(int pageType) {
        this.mpvType = pageType;
    }

    public void setOnProgressBarProgressListener(OnProgressBarProgressListener onProgressBarProgressListener) {
        this.onProgressBarProgressListener = onProgressBarProgressListener;
    }

    /**
     * Unknown types fall back to the same name as type 256.
     */
    private String getPVPageName(int pvPageType) {
        String pageName = "aritlce_newest_article_list_pv";
        switch (pvPageType) {
            case 256:
                pageName = "aritlce_newest_article_list_pv";
                break;
            case 260:
                pageName = "video_list_pv";
                break;
            case 258:
                pageName = "aritlce_originalchannel_list_pv";
                break;
            case 257:
                pageName = "aritlce_originalVideo_list_pv";
                break;
            case 273:
                pageName = "article_car_show_list_pv";
                break;
            case 264:
                pageName = "article_car_show_list_more_page_pv";
                break;
            case 261:
                pageName = "aritlce_energy_article_nav_list_pv";
                break;
            case 262:
                pageName = "aritlce_energy_article_list_pv";
                break;
            case 272:
                pageName = "car_series_channel_series_video_list_pv";
                break;
            default:
                break;
        }
        return pageName;
    }

    /**
     * Default key 1 covers 256 and every unlisted page type, so those pages share one progress
     * store.
     */
    public static int getPlayRecordKey(int pageType) {
        int key = 1;
        switch (pageType) {
            case 260:
                key = 3;
                break;
            case 273:
                key = 6;
                break;
            case 258:
                key = 4;
                break;
            case 257:
                key = 5;
                break;
            default:
                break;
        }
        return key;
    }

    /**
     * 根据pageType得到pvTypId
     */
    private String getPvTypeId(int pageType) {
        String pvTypeId = "1";
        switch (pageType) {
            case 258:
                pvTypeId = "4";
                break;
            case 257:
                pvTypeId = "5";
                break;
            default:
                break;
        }
        return pvTypeId;
    }

    /**
     * Types 3, 14/82, 66 and 68 map to 0, 1, 2 and 3; any other type is returned unchanged, for
     * example 26 stays 26.
     */
    private int obtainVideoPlayPvTypeId(int videoType) {
        int ahtype = videoType;
        switch (videoType) {
            case 3:
                ahtype = 0;
                break;
            case 14:
                //车家号
                ahtype = 1;
                break;
            case 82:
                //车家号
                ahtype = 1;
                break;
            case 66:
                ahtype = 2;
                break;
            case 68:
                ahtype = 3;
                break;
        }
        return ahtype;
    }

    /**
     * Receives every progress value before this listener updates its own state.
     */
    public interface OnProgressBarProgressListener {
        void setProgressBarProgress(int progress);
    }
}
