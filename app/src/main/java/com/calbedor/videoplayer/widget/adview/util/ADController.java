/*
 * Drives the ad display from playback progress. updateAD receives the player and a millisecond
 * position, acts at most once per whole second, caches the player's card view and state record in
 * fields, then hands off to either the pre-roll countdown or the mid-roll trigger. Ad data comes
 * from the map given to setADInfoList, where key 1 is read as the pre-roll entry and key 2 as the
 * mid-roll one. The fields keep state between calls, so each call compares its second with the one
 * from the previous accepted call.
 */
package com.calbedor.videoplayer.widget.adview.util;

import android.text.TextUtils;

import com.calbedor.videoplayer.utils.LogUtil;
import com.calbedor.videoplayer.widget.adview.ADCardViewFactory;
import com.calbedor.videoplayer.widget.adview.VideoADCardView;
import com.calbedor.videoplayer.widget.adview.model.ADInfoModel;
import com.calbedor.videoplayer.widget.adview.model.ADStateRecord;
import com.calbedor.videoplayer.widget.videoplayer.AHVideoView;

import java.util.HashMap;

/**
 * 广告变化控制器
 */
public class ADController {
    private AHVideoView mAHVideoView;
    /**
     * Starts at -1 so the first call is never throttled, even when it falls in second 0.
     */
    private int mCurrentIntTime = -1; //播放到第几秒（整数形式）
    private int mTotalTime = 0; //总时长

    private VideoADCardView mVideoADCardView;
    private ADStateRecord mADStateRecord;
    private HashMap<Integer, ADInfoModel> mADInfoModelMap;

    /**
     * 更新广告
     *
     * @param isContentOrSmallAD 是否是贴片广告
     * @param AHVideoView        播放器
     * @param currentTime        当前时间（毫秒）
     * @param totalDuration      总时长（毫秒）
     */
    public void updateAD(boolean isContentOrSmallAD,
                         AHVideoView AHVideoView, int currentTime, int totalDuration) {
        // Non-positive positions are dropped, so second 0 is reached only for positions from 1 to
        // 999 ms.
        if (AHVideoView == null || currentTime <= 0) {
            return;
        }
        if (currentTime >= totalDuration) return;

        // Example: calls at 1200, 1800 and 2100 ms give seconds 1, 1 and 2, so the 1800 call
        // returns here. A seek back to a different second also passes this check.
        if (!(mCurrentIntTime == currentTime / 1000)) {//每秒只刷新一次
            mCurrentIntTime = currentTime / 1000;
        } else {
            return;
        }

        LogUtil.e("currentIntTime", "---" + mCurrentIntTime + "---");

        // Refreshed on every accepted call so the control methods below always use the current
        // player's card and record.
        mTotalTime = totalDuration;
        mAHVideoView = AHVideoView;
        mVideoADCardView = AHVideoView.mVideoADCardView;
        mADStateRecord = AHVideoView.getADStateRecord();

        // The second has already been recorded above, so a call that returns here still uses up
        // its second.
        if (mVideoADCardView == null || mADStateRecord == null) {
            return;
        }

        //没有贴片广告地址时，在第0秒上报
        ADInfoModel preADInfoModel = getADInfo(1);
        // With no usable pre-roll URL, the charge and PV start for key 1 happen here at second 0.
        // The per-second check keeps this to one report while playback stays in that second.
        if ((preADInfoModel == null || TextUtils.isEmpty(preADInfoModel.mUrl)) && mCurrentIntTime == 0) {
            mAHVideoView.mADViewPVCallBack.chargeOnce(1);
            //开始播放广告上报，开始计时
            mAHVideoView.mADViewPVCallBack.beginOncePV(1);
        }

        if (isContentOrSmallAD) { //贴片广告

            controlVideoAD();
        } else { //幕中广告
            controlMiddleAD();
        }
    }

    /**
     * 控制贴片广告
     */
    private void controlVideoAD() {
        // mTotalTime is the duration passed to updateAD. Example: 5000 ms shows seconds 0 to 4
        // with remaining values 5, 4, 3, 2 and 1.
        if (mCurrentIntTime >= 0 && mCurrentIntTime < mTotalTime / 1000) {

            //显示广告
            mAHVideoView.changeUiToVideoAD();
            //每秒刷新剩余时间
            mVideoADCardView.bindData(ADCardViewFactory.ADCardType.TEXT_WITH_TIMER, mTotalTime / 1000 - mCurrentIntTime);
            // In the last whole second, the close is scheduled 800 ms later rather than left to a
            // later call, which the currentTime >= totalDuration check could drop.
            if (mCurrentIntTime == (mTotalTime / 1000) - 1) {
                //最后一秒延时关闭广告
                final int delayMillis = 800;
                mVideoADCardView.postDelayed(new Runnable() {
                    @Override public void run() {
                        mVideoADCardView.finishAD();
                        VideoADUtil.closeADVideo();
                    }
                }, delayMillis);
            }
        }
    }

    /**
     * 控制幕中广告
     */
    private void controlMiddleAD() {
        final ADInfoModel ADInfoModel = getADInfo(2);
        if (ADInfoModel == null) return;

        // Requires an exact match with playtime, so a second that is never processed, for example
        // one skipped by a seek, never triggers the ad. The report is made before the content
        // check below, so it counts even when no image is shown.
        if (mCurrentIntTime == ADInfoModel.playtime) {
            mAHVideoView.mADViewPVCallBack.chargeOnce(2);
            //开始播放广告上报，开始计时
            mAHVideoView.mADViewPVCallBack.beginOncePV(2);

            // Without an image URL, a loaded bitmap and a positive duration, nothing is shown and
            // playback is not paused.
            if (TextUtils.isEmpty(ADInfoModel.imgurl) || ADInfoModel.bitmap == null || ADInfoModel.duration <= 0) {
                return;
            }
            mADStateRecord.mIsPlayingMiddleAD = true;
            VideoADUtil.pausePlayer();
            mVideoADCardView.bindData(ADCardViewFactory.ADCardType.FULL_IMAGE, ADInfoModel.duration, null);
        }
    }

    public void setADInfoList(HashMap<Integer, ADInfoModel> ADInfoModelMap) {
        mADInfoModelMap = ADInfoModelMap;
    }

    public HashMap<Integer, ADInfoModel> getADInfoList() {
        return mADInfoModelMap;
    }

    /**
     * Returns null when no map is set or the key is absent; callers treat null as no ad.
     */
    public ADInfoModel getADInfo(int index) {
        ADInfoModel ADInfoModel = null;
        if (mADInfoModelMap != null) {
            ADInfoModel = mADInfoModelMap.get(index);
        }

        return ADInfoModel;
    }

}
