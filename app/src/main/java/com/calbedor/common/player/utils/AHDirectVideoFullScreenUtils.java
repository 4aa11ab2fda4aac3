/*
 * Process-wide singleton holding at most one AHCommVideoView for full-screen playback. Each
 * startFullScreen requests landscape, builds a new view through createAHVideoView, which first
 * resets and drops any previous one, and then starts play. Back, the back key and the full-screen
 * button, handled by the default FullScreenOperateListener or by onBackPressed, call
 * switchBigAndSmall(false) and drop the view. The host activity must forward onResume, onPause,
 * onDestory and onConfigurationChanged; mWantToPlay carries whether playback was running across a
 * pause.
 */
package com.calbedor.common.player.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.calbedor.common.player.listener.AbsOperateListener;
import com.calbedor.common.player.listener.AbsPlayStateListener;
import com.calbedor.common.player.model.AHVideoViewSetting;
import com.calbedor.common.player.model.MediaInfo;
import com.calbedor.common.player.model.VideoBizViewData;
import com.calbedor.common.player.widget.commvideo.videoview.AHCommVideoView;

public class AHDirectVideoFullScreenUtils {
    /**
     * Created on the first getInstance call and never cleared.
     */
    private static AHDirectVideoFullScreenUtils mInstance;
    /**
     * Null when no full-screen player exists; every method checks it before use.
     */
    private AHCommVideoView mAHCommVideoView;
    /**
     * Written in onPause and read in onResume to decide whether to restart play.
     */
    boolean mWantToPlay = false;

    private AHDirectVideoFullScreenUtils() {
    }

    public static AHDirectVideoFullScreenUtils getInstance() {
        if (mInstance == null) {
            synchronized (AHDirectVideoFullScreenUtils.class) {
                if (mInstance == null) {
                    mInstance = new AHDirectVideoFullScreenUtils();
                }
            }
        }
        return mInstance;
    }

    /**
     * 开始全屏
     * @param activity
     */
    public void startFullScreen(Activity activity, @NonNull AHVideoViewSetting ahVideoViewSetting, @NonNull MediaInfo mediaInfo, FullScreenOperateListener fullScreenOperateListener, FullScreenPlayStateListener fullScreenPlayStateListener) {
        // Same as the six-argument form with an empty thumb string.
        startFullScreen(activity, ahVideoViewSetting, mediaInfo, fullScreenOperateListener, fullScreenPlayStateListener, "");
    }
    public void startFullScreen(Activity activity, @NonNull AHVideoViewSetting ahVideoViewSetting, @NonNull MediaInfo mediaInfo, FullScreenOperateListener fullScreenOperateListener, FullScreenPlayStateListener fullScreenPlayStateListener, String thumb) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        createAHVideoView(activity, ahVideoViewSetting, null, mediaInfo, thumb, fullScreenOperateListener, fullScreenPlayStateListener);
        if (null != mAHCommVideoView) {
           mAHCommVideoView.startPlay();
        }
    }

    public void startFullScreen(Activity activity, @NonNull AHVideoViewSetting ahVideoViewSetting, @NonNull MediaInfo mediaInfo) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // Passing null listeners makes createAHVideoView install the default ones.
        createAHVideoView(activity, ahVideoViewSetting, null, mediaInfo, null, null, null);
        if (null != mAHCommVideoView) {
            mAHCommVideoView.startPlay();
        }
    }

    public void startFullScreen(Activity activity, @NonNull AHVideoViewSetting ahVideoViewSetting, @NonNull VideoBizViewData videoBizViewData) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // Uses the business data as the content source and passes null media info, the other of
        // the two allowed sources.
        createAHVideoView(activity, ahVideoViewSetting, videoBizViewData, null, null, null, null);
        if (null != mAHCommVideoView) {
            mAHCommVideoView.startPlay();
        }
    }

    /**
     * 状态恢复
     * @param context
     * @param savedInstanceState
     */
    public static void onRestoreInstanceState(final Context context, final Bundle savedInstanceState) {
        // The bundle is not read; only portrait is requested, and a context that is not an
        // Activity throws ClassCastException.
        Activity activityContext = (Activity) context;
        activityContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * 屏幕旋转
     * @param activityContext
     * @param newConfig
     */
    public static void onConfigurationChanged(final Activity activityContext, final Configuration newConfig) {
        // Forwarded only while a full-screen view exists; the activity argument is not used.
        if (getInstance().mAHCommVideoView != null) {
            getInstance().mAHCommVideoView.onConfigurationChanged(newConfig);
        }
    }

    /**
     *
     * @param context
     * @param ahVideoViewSetting
     * @param videoBizViewData
     * @param mediaInfo videoBizViewData 和 mediaInfo 二选一传入
     * @param thumb
     */
    protected void createAHVideoView(Context context, @NonNull AHVideoViewSetting ahVideoViewSetting, @NonNull VideoBizViewData videoBizViewData, @NonNull MediaInfo mediaInfo, String thumb, FullScreenOperateListener fullScreenOperateListener, FullScreenPlayStateListener fullScreenPlayStateListener) {
        // Any earlier view is reset and dropped first, so only one full-screen view exists at a
        // time.
        removeAHVideoView();
        mAHCommVideoView = new AHCommVideoView(context);
        mAHCommVideoView.initVideoViewData(videoBizViewData);
        mAHCommVideoView.setContentMediaInfo(mediaInfo);
        // A setting with brightness reset turned off is passed along with the caller's setting;
        // how the two combine is decided inside initVideoViewSetting.
        mAHCommVideoView.initVideoViewSetting(new AHVideoViewSetting()
                        .setIsResetBrightness(false)
                , ahVideoViewSetting);

        mAHCommVideoView.setThumbImageUrl(thumb);
        // A null listener is replaced by a default one that closes the view on back or the
        // full-screen button.
        if (fullScreenOperateListener == null) {
            mAHCommVideoView.setVideoPlayOperateListener(new FullScreenOperateListener());
        }else {
            mAHCommVideoView.setVideoPlayOperateListener(fullScreenOperateListener);
        }
        if (fullScreenPlayStateListener == null) {
            mAHCommVideoView.registerPlayBizStateListener(new FullScreenPlayStateListener());
        }else {
            mAHCommVideoView.registerPlayBizStateListener(fullScreenPlayStateListener);
        }
        mAHCommVideoView.setFocusableInTouchMode(true);
        // No parent layout is given here; the view is only handed to switchBigAndSmall(true).
        mAHCommVideoView.switchBigAndSmall(true);
    }

    /**
     * 移除播放器
     */
    public void removeAHVideoView() {
        if (null != mAHCommVideoView) {
            // The view is reset before the reference is dropped, so it does not go on running
            // unreferenced.
            mAHCommVideoView.resetVideoView();
            mAHCommVideoView = null;
        }
    }

    /**
     * Returns true only when a player was open and has now been closed, so the caller can skip its
     * own back handling.
     */
    public boolean onBackPressed() {
        if (null != mAHCommVideoView) {
            mAHCommVideoView.switchBigAndSmall(false);
            removeAHVideoView();
            return true;
        }
        return false;
    }

    public void onResume() {
        if (null != mAHCommVideoView) {
            mAHCommVideoView.onResume();
            // Play restarts only if the view was judged to be playing at the last pause.
            if (mWantToPlay){
                mAHCommVideoView.startPlay();
            }
        }
    }

    public void onPause() {
        if (null != mAHCommVideoView) {
            // The playing state is recorded before stopPlay, which would otherwise change it.
            mWantToPlay = mAHCommVideoView.isGuessTheStatePlay();
            mAHCommVideoView.onPause();
            mAHCommVideoView.stopPlay();
        }
    }

    /**
     * Same release as removeAHVideoView, without calling switchBigAndSmall(false).
     */
    public void onDestory() {
        if (null != mAHCommVideoView) {
            mAHCommVideoView.resetVideoView();
            mAHCommVideoView =  null;
        }
    }

    /**
     * 获取当前播放器
     * @return
     */
    public AHCommVideoView getAHVideoView() {
        return mAHCommVideoView;
    }

    /**
     * Each handler acts on the singleton's current view, not on a view it was attached to, and
     * returns true even when no view exists.
     */
    public static class FullScreenOperateListener extends AbsOperateListener {
        @Override
        public boolean onClickBack() {
            if (null != getInstance().mAHCommVideoView) {
                getInstance().mAHCommVideoView.switchBigAndSmall(false);
                getInstance().removeAHVideoView();
            }
            return true;
        }

        @Override
        public boolean onKeyDownBack() {
            if (null != getInstance().mAHCommVideoView) {
                getInstance().mAHCommVideoView.switchBigAndSmall(false);
                getInstance().removeAHVideoView();
            }
            return true;
        }

        @Override
        public boolean onClickFullScreen() {
            if (null != getInstance().mAHCommVideoView) {
                getInstance().mAHCommVideoView.switchBigAndSmall(false);
                getInstance().removeAHVideoView();
            }
            return true;
        }
    }

    /**
     * Empty subclass used as the default play-state listener.
     */
    public static class FullScreenPlayStateListener extends AbsPlayStateListener {
    }

}
