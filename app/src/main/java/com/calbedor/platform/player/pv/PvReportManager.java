/*
 * Turns player state callbacks, inherited from AbsPlayStateListener, into analytics page-view
 * reports: each report is an entity obtained from a callback object and sent with
 * reportPV(context). For business start, auto-start, pause, end and play-time events,
 * pvReportCallback is tried first and mPlayerPvReportCallback second. Player start, pause and seek
 * reports, and danmaku events, come only from mPlayerPvReportCallback. Progress and seek updates
 * keep mLastShowTimeMs and mMaxPlayTime current, onPlay stamps the start times, and pause, stop,
 * completion and error all go through reportPlayerPausePv. onStartPlay should run before onPlay so
 * that the click or auto-start event is chosen correctly.
 */
package com.calbedor.platform.player.pv;

import android.content.Context;
import android.text.TextUtils;

import com.calbedor.common.player.listener.AbsPlayStateListener;
import com.calbedor.common.player.utils.LogUtils;
import com.calbedor.platform.player.callback.IPlayerProjectionPVReportCallback;
import com.calbedor.platform.player.callback.PVReportCallback;
import com.calbedor.platform.player.callback.SimplePlayerPvReportCallback;

import java.util.HashMap;
import java.util.Map;

public class PvReportManager extends AbsPlayStateListener {
    private static final String TAG = PvReportManager.class.getSimpleName();
    /**
     * End-type codes written to "endType" by reportPlayerPausePv, matching its javadoc: 1 pause, 2
     * complete, 3 exit, 4 business trigger, 5 error.
     */
    private final static int PV_END_TYPE_FOR_PAUSE = 1;
    private final static int PV_END_TYPE_FOR_COMPLETE = 2;
    private final static int PV_END_TYPE_FOR_EXIT = 3;
    private final static int PV_END_TYPE_FOR_BUSINESSTRIGGER = 4;
    private final static int PV_END_TYPE_FOR_ERROR = 5;

    /**
     * Preferred source of the business entities; if it is null or returns null,
     * mPlayerPvReportCallback is asked instead.
     */
    private PVReportCallback pvReportCallback;
    /**
     * Fallback for the business events and the only source of player start, pause, seek and
     * danmaku entities; when null, those reports are skipped.
     */
    private SimplePlayerPvReportCallback mPlayerPvReportCallback;
    /**
     * Read only by the two screen projection methods.
     */
    private IPlayerProjectionPVReportCallback mIPlayerProjectionPVReportCallback;
    /**
     * Supplies live position, duration and URL; when null, reports go out without video time, URL
     * or percentages.
     */
    private OnPvReprotInfoGetter mPvReprotInfoGetter;
    private long mCurrentPlayProgress;
    /**
     * Last known position in ms, taken from progress updates or a seek target; used as the pause
     * report's video time and as the forward-seek threshold.
     */
    private long mLastShowTimeMs;
    /**
     * Furthest position in ms; it only grows, until onStop or completion resets it to 0.
     */
    private long mMaxPlayTime;
    /**
     * True from onPlay until the next pause, stop or completion; it gates repeat player-start
     * reports and decides isAutoPause.
     */
    private boolean isPlaying;
    /**
     * Wall-clock ms, where 0 means unset; reportPlayerPausePv measures userWatchDuration from it
     * and then resets it.
     */
    private long mPlayerStartTimeMs;//起播时间
    /**
     * URL captured in onPlay; when not empty, pause reports use it instead of reading the getter
     * again.
     */
    private String mPlayUrl;
    /**
     * Previous UI state type, so a repeated -1 sends only one error report.
     */
    private int mLatestState = 0;
    /**
     * Wall-clock start for the play-time report; 0 means nothing is pending, and it is cleared
     * only after a report is sent.
     */
    private long  playStartTime = 0;
    Context context;

    public PvReportManager(Context context) {
        this.context = context;
    }


    /**
     * Stays as set until the next onStartPlay; onPlay reads it to choose the click-start or
     * auto-start event.
     */
    boolean isClick = false;

    /**
     * Stores the flag for the next onPlay.
     */
    public void onStartPlay(Context context,boolean isClick,boolean isAutoMotive) {
        this.isClick = isClick;
    }

    /**
     * Business pause event: onVideoPlayPause() is called once to test for null and again to
     * report, on whichever callback is chosen.
     */
    public void onPausePlay(Context context) {
        if (pvReportCallback != null && pvReportCallback.onVideoPlayPause() != null) {
            pvReportCallback.onVideoPlayPause().reportPV(context);
        }else if(mPlayerPvReportCallback!=null && mPlayerPvReportCallback.onVideoPlayPause()!=null){
            mPlayerPvReportCallback.onVideoPlayPause().reportPV(context);
        }
    }
    /**
     * The start times are stamped only when unset; since pause reports clear mPlayerStartTimeMs, a
     * resume restarts the watch-duration clock.
     */
    @Override
    public void onPlay() {
        super.onPlay();
        LogUtils.d(TAG,"onPlay");
        if (playStartTime == 0) {
            playStartTime = System.currentTimeMillis();
        }
        if (mPlayerStartTimeMs == 0) {
            mPlayerStartTimeMs = System.currentTimeMillis();
        }
        //主动点击播放
        if (isClick) {
            if (pvReportCallback != null && pvReportCallback.onVideoPlayStart() != null) {
                pvReportCallback.onVideoPlayStart().reportPV(context);
            }else if(mPlayerPvReportCallback!=null && mPlayerPvReportCallback.onVideoPlayStart()!=null){
                mPlayerPvReportCallback.onVideoPlayStart().reportPV(context);
            }
            //自动播放
        }else {
            if (pvReportCallback != null && pvReportCallback.onVideoPlayAutoPlyStart() != null) {
                pvReportCallback.onVideoPlayAutoPlyStart().reportPV(context);
            }else if(mPlayerPvReportCallback!=null && mPlayerPvReportCallback.onVideoPlayAutoPlyStart()!=null){
                mPlayerPvReportCallback.onVideoPlayAutoPlyStart().reportPV(context);
            }
        }
        //判断播放器有没有发送起播
        if (!isPlaying) {
            // Sent only on the change from not playing to playing; further onPlay calls without a
            // pause repeat only the business start event.
            reportPlayerStartPv();
        }
        isPlaying = true;
        // With no getter, mPlayUrl keeps its previous value.
        if (mPvReprotInfoGetter != null) {
            mPlayUrl = mPvReprotInfoGetter.getVideoUrl();
        }
    }

    /**
     * Play time is flushed first, if pending and over 1 s; the player pause report (type 1) is
     * sent only if playing, and then isPlaying is cleared.
     */
    @Override
    public void onPause() {
        super.onPause();
        LogUtils.d(TAG,"onPause");
        reportPlayTime(context);
        if (isPlaying) {
            reportPlayerPausePv(false, false, PV_END_TYPE_FOR_PAUSE);
        }
        isPlaying = false;

    }

    /**
     * 播放地址变化, 由业务方触发
     */
    public void outTriggerPlayerStartPv() {
        // Unlike onPlay, this reports player start whatever the value of isPlaying.
        if (mPlayerStartTimeMs == 0) {
            mPlayerStartTimeMs = System.currentTimeMillis();
        }
        reportPlayerStartPv();
    }

    /**
     * Video time is the getter's position in whole seconds, e.g. 65432 ms becomes 65; exceptions
     * are printed, not thrown, so a failed report never reaches the player callback.
     */
    private void reportPlayerStartPv() {
        try {
            if (mPlayerPvReportCallback != null) {
                PlayerStartPvEntity playerStartPv = mPlayerPvReportCallback.onPlayerStart();
                if (playerStartPv != null) {
                    playerStartPv.setAppTime(System.currentTimeMillis());
                    if (mPvReprotInfoGetter != null) {
                        playerStartPv.setVideoTime(mPvReprotInfoGetter.getCurrentPlayPos() / 1000);
                        playerStartPv.setVideoUrl(mPvReprotInfoGetter.getVideoUrl());
                    }
                    playerStartPv.reportPV(context);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void outTriggerPlayerEndPv() {
        // When already not playing, the report counts as an automatic pause, so userWatchDuration
        // is 0; isPlaying is left unchanged.
        boolean isAutoPause = !isPlaying;
        reportPlayerPausePv(isAutoPause, false, PV_END_TYPE_FOR_BUSINESSTRIGGER);
    }

    /**
     * @param isAutoPause     是否是卡顿带来的暂停
     * @param isPlayCompleted 是否是播完结束
     * @param playEndType     1-暂停；2-播放完成；3-正常退出（stop);4-业务方触发 5. 播放error
     */
    public void reportPlayerPausePv(boolean isAutoPause, boolean isPlayCompleted, int playEndType) {
        try {
            if (mPlayerPvReportCallback != null) {
                PlayerPausePvEntity playerPausePv = mPlayerPvReportCallback.onPlayerPause();
                if (playerPausePv != null) {
                    playerPausePv.setAppTime(System.currentTimeMillis());
                    //检查 是否有传递过一些自定义的值
                    Map<String, String> params = playerPausePv.getCustomArgvsMap();
                    if (params == null) {
                        params = new HashMap<String, String>();
                        playerPausePv.setCustomArgvs(params);
                    }
                    //以下时间都单位使用毫秒ms
                    //1.用户在该次播放中观看的总时长
                    long userWatchedTime = 0;
                    // Stays 0 for an automatic pause, for a completion after playback stopped, or
                    // with no start stamp; otherwise, for example, start 10000 and now 25500 give
                    // 15500 ms, sent as "15".
                    if (isAutoPause || (isPlayCompleted && !isPlaying) || mPlayerStartTimeMs == 0) {
                        //不需要记录userWatchedTime
                    } else {
                        userWatchedTime = System.currentTimeMillis() - mPlayerStartTimeMs;
                    }
                    params.put("userWatchDuration", String.valueOf(userWatchedTime / 1000));
                    //视频观看的最大位置
                    params.put("videoPlayMaxTime", String.valueOf(mMaxPlayTime / 1000));
                    params.put("endType", String.valueOf(playEndType));

                    if (mPvReprotInfoGetter != null) {
                        //时间点
                        playerPausePv.setVideoTime(mLastShowTimeMs / 1000);
                        playerPausePv.setVideoUrl(!TextUtils.isEmpty(mPlayUrl) ? mPlayUrl : mPvReprotInfoGetter.getVideoUrl());
                        long videoDuration = mPvReprotInfoGetter.getVideoDuration();
                        // A positive duration is needed before dividing; on completion both
                        // percentages are forced to 1.0; otherwise, for example, last 30000 and
                        // max 60000 of 120000 give 0.25 and 0.5.
                        if (videoDuration > 0) {
                            //当前停留时长百分比
                            params.put("videoPlayPercent", String.valueOf(isPlayCompleted ? 1.0f : (mLastShowTimeMs * 1.0f / mPvReprotInfoGetter.getVideoDuration())));
                            //最大停留时长百分比
                            params.put("videoPlayMaxPercent", String.valueOf(isPlayCompleted ? 1.0f:(mMaxPlayTime * 1.0f / mPvReprotInfoGetter.getVideoDuration())));
                        }
                    }
                    playerPausePv.reportPV(context);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //一次暂停 or 结束播放后重置起播时间

        mPlayerStartTimeMs = 0;
    }

    /**
     * @param seekMs 拖动后的目标位置时间
     */
    public void reportPlayerSeekPv(long seekMs) {
        // Only forward seeks are reported; for example, last 40000 and target 30000 (or 40000)
        // returns early.
        if (seekMs <= mLastShowTimeMs) {
            LogUtils.d(TAG, "reportPlayerSeekPv, do not need report seek pv");
            return;
        }
        try {
            if (mPlayerPvReportCallback != null) {
                PlayerSeekPvEntity playerSeekPv = mPlayerPvReportCallback.onPlayerSeek();
                if (playerSeekPv != null) {
                    playerSeekPv.setAppTime(System.currentTimeMillis());
                    Map<String, String> params = playerSeekPv.getCustomArgvsMap();
                    if (params == null) {
                        params = new HashMap<String, String>();
                        playerSeekPv.setCustomArgvs(params);
                    }
                    // Whole seconds; the percent for a target of 90000 in 120000 is 0.75.
                    params.put("videoSeekedTime", String.valueOf(seekMs / 1000));
                    if (mPvReprotInfoGetter != null) {
                        playerSeekPv.setVideoTime(seekMs / 1000);
                        playerSeekPv.setVideoUrl(mPvReprotInfoGetter.getVideoUrl());
                        //拖动后的时间点/总时长
                        long videoDuration = mPvReprotInfoGetter.getVideoDuration();
                        if (videoDuration > 0) {
                            params.put("videoSeekedTimePercent", String.valueOf(seekMs * 1.0f / mPvReprotInfoGetter.getVideoDuration()));
                        }
                    }
                    playerSeekPv.reportPV(context);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 在seek之前调用，上报seek时使用之前的current时间，
     * 在上报之后才修改新的current时间
     *
     * @param newSeekTimeMs
     */
    public void OnSeekChange(long newSeekTimeMs) {
        // The order is required: the report compares the target against the old mLastShowTimeMs,
        // so setting the position first would make every seek look backward or equal and suppress
        // it.
        mMaxPlayTime = Math.max(mMaxPlayTime, newSeekTimeMs);
        reportPlayerSeekPv(newSeekTimeMs);
        mLastShowTimeMs = newSeekTimeMs;
    }

    /**
     * Sends the exit report (type 3), counted as automatic when already not playing, then clears
     * the playing state and the max position; no play-time report is sent here.
     */
    @Override
    public void onStop() {
        super.onStop();
        LogUtils.d(TAG,"onStop");
        boolean isAutoPause = !isPlaying;
        reportPlayerPausePv(isAutoPause, false, PV_END_TYPE_FOR_EXIT);
        isPlaying = false;
        mMaxPlayTime = 0;
    }

    @Override
    public void onChangeProgressBarProgress(int progress) {
        super.onChangeProgressBarProgress(progress);
        // Progress is treated as ms, matching the ms position fields that reports divide by 1000.
        mMaxPlayTime = Math.max(mMaxPlayTime, progress);
        mCurrentPlayProgress = progress;
        mLastShowTimeMs = progress;//可能会有快进快退，暂停时刻不一样
    }

    @Override
    public void playComplete() {
        super.playComplete();
    }

    /**
     * States -1, 0, 3 and 4 flush play time, and 4 also sends the business end event; case 4 is
     * the last case, so it needs no break.
     */
    @Override
    public void onChangeUiStateType(int stateType) {
        super.onChangeUiStateType(stateType);
        LogUtils.d(TAG, "onChangeUiStateType, stateType = " + stateType);
        // -1: 出错; 4: 播放完成
        switch (stateType) {
            case -1:
            case 0:
            case 3:
                reportPlayTime(context);
                break;
            case 4:
                reportPlayTime(context);
                if (pvReportCallback != null && pvReportCallback.onVideoPlayEnd() != null) {
                    pvReportCallback.onVideoPlayEnd().reportPV(context);
                }else if (mPlayerPvReportCallback != null && mPlayerPvReportCallback.onVideoPlayEnd() != null) {
                    mPlayerPvReportCallback.onVideoPlayEnd().reportPV(context);
                }
        }
        // Completion reports before clearing isPlaying, so watch time counts when it ends while
        // playing; -1 followed by -1 sends one error report.
        if (stateType == -1 || stateType == 4) {
            if (stateType == -1) {
                if (mLatestState != -1) {
                    reportPlayerPausePv(false, false, PV_END_TYPE_FOR_ERROR);
                }
            } else if (stateType == 4) {
                reportPlayerPausePv(false, true, PV_END_TYPE_FOR_COMPLETE);
                isPlaying = false;
                mMaxPlayTime = 0;
            }

        }
        // Updated last, so the check above sees the previous state.
        mLatestState = stateType;
    }

    @Override
    public void onAudioFocusLoss() {
        super.onAudioFocusLoss();
    }

    @Override
    public void onVideoVolumeChange(int volumePercent) {
        super.onVideoVolumeChange(volumePercent);
    }

    /**
     * Sends only if a start exists and more than 1000 ms have passed; for example, 2500 ms elapsed
     * is set as times 2500; without an entity, or under 1 s, the timer keeps running.
     */
    private synchronized void reportPlayTime(Context context) {
        if (playStartTime != 0 && (System.currentTimeMillis() - playStartTime) > 1000) {
            VideoPlayTimePvEntity entity = null;
            if (pvReportCallback != null && pvReportCallback.onVideoPlayTime() != null) {
                entity = pvReportCallback.onVideoPlayTime();
            }else if (mPlayerPvReportCallback != null && mPlayerPvReportCallback.onVideoPlayTime() != null) {
                entity = mPlayerPvReportCallback.onVideoPlayTime();
            }
            if (entity != null) {
                entity.setTimes(System.currentTimeMillis() - playStartTime);
                entity.reportPV(context);
                playStartTime = 0;
            }
        }
    }

    /**
     * Reported only through mPlayerPvReportCallback; a null entity skips it.
     */
    public void onDanmakuInputClick(Context context){
        if (mPlayerPvReportCallback != null) {
            DanmakuInputBtnClickPvEntity pvEntity = mPlayerPvReportCallback.onVideoDanmakuInputBtnClick();
            if (pvEntity != null) {
                pvEntity.reportPV(context);
            }
        }
    }

    /**
     * The callback builds the entity from the switch state it is given.
     */
    public void onDanmakuSwitchClick(Context context,boolean isDanmakuOpen){
        if (mPlayerPvReportCallback != null) {
            DanmakuSwitchBtnClickPvEntity pvEntity = mPlayerPvReportCallback.onVideoDanmakuSwitch(isDanmakuOpen);
            if (pvEntity != null) {
                pvEntity.reportPV(context);
            }
        }
    }

    public PVReportCallback getPvReportCallback() {
        return pvReportCallback;
    }

    public void setPvReportCallback(PVReportCallback pvReportCallback) {
        this.pvReportCallback = pvReportCallback;
    }

    public SimplePlayerPvReportCallback getPlayerPvReportCallback() {
        return mPlayerPvReportCallback;
    }

    public void setPlayerPvReportCallback(SimplePlayerPvReportCallback playerPvReportCallback) {
        mPlayerPvReportCallback = playerPvReportCallback;
    }

    public void setIPlayerProjectionPVReportCallback(IPlayerProjectionPVReportCallback IPlayerProjectionPVReportCallback) {
        mIPlayerProjectionPVReportCallback = IPlayerProjectionPVReportCallback;
    }

    /**
     * onProjectionTime is called twice with the same time, once to test for null and once to
     * report.
     */
    public void onScreenProjectionDefinition(Context context,long currentTime){
        if (mIPlayerProjectionPVReportCallback != null && mIPlayerProjectionPVReportCallback.onProjectionTime(currentTime) != null) {
            mIPlayerProjectionPVReportCallback.onProjectionTime(currentTime).reportPV(context);
        }
    }

    public void onScreenProjectionBtnClick(Context context){
        if (mIPlayerProjectionPVReportCallback != null && mIPlayerProjectionPVReportCallback.onScreenProjectionBtnClick() != null) {
            mIPlayerProjectionPVReportCallback.onScreenProjectionBtnClick().reportPV(context);
        }
    }

    public void setPvReprotInfoGetter(OnPvReprotInfoGetter pvReprotInfoGetter) {
        mPvReprotInfoGetter = pvReprotInfoGetter;
    }

    /**
     * Implemented by the host to supply live values; position and duration are in ms, since
     * reports divide them by 1000 and compare them with ms positions.
     */
    public interface OnPvReprotInfoGetter {
        long getCurrentPlayPos();

        long getVideoDuration();

        String getVideoUrl();

        String getSessionId();
    }

}
