/*
 * A process-wide singleton that owns at most one AHVideoBizView for landscape full-screen
 * playback. Each startFullScreen overload requests landscape orientation, builds a fresh view
 * through createAHVideoView, which first discards any earlier view, and then starts playback.
 * Teardown happens through onBackPressed, the default listener callbacks, removeAHVideoView or
 * onDestory, and each of these leaves the field null. onPause records whether the view seemed to
 * be playing, and onResume reads that record to decide whether to restart. The night mask of the
 * host BaseFragmentActivity is updated with false when a view is built and with true when it is
 * removed.
 */
package com.calbedor.mainlib.business.view.videoplayer.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.calbedor.mainlib.business.view.videoplayer.listener.AbstractOperateListener;
import com.calbedor.mainlib.business.view.videoplayer.listener.AbstractPlayStateListener;
import com.calbedor.mainlib.business.view.videoplayer.model.AHVideoViewSetting;
import com.calbedor.mainlib.business.view.videoplayer.model.MediaInfo;
import com.calbedor.mainlib.business.view.videoplayer.model.VideoBizViewData;
import com.calbedor.mainlib.business.view.videoplayer.widget.ahvideobizview.AHVideoBizView;
import com.calbedor.mainlib.common.helper.NightMaskViewHelper;
import com.calbedor.mainlib.core.BaseFragmentActivity;

/**
 * 直播全屏管理类
 *
 */
@Deprecated
public class AHDirectVideoFullScreenUtils {

    /**
     * Created lazily by getInstance and never cleared, so every caller shares one instance and its
     * view.
     */
    private static AHDirectVideoFullScreenUtils mInstance;

    /**
     * The single live full-screen view. It is null when no session is active, and every teardown
     * path sets it back to null.
     */
    private AHVideoBizView mAHVideoBizView;

    /**
     * Written by onPause from isGuessTheStatePlay and read by onResume. It keeps its last value
     * across sessions until the next onPause.
     */
    boolean mWantToPlay = false;

    private AHDirectVideoFullScreenUtils() {
    }

    /**
     * The second null check runs under the class lock, so two threads that both passed the first
     * check still create only one instance.
     */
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


    public void startFullScreen(Activity activity, @NonNull AHVideoViewSetting videoSetting,
                                @NonNull MediaInfo contentMediaInfo, AHDirectVideoFullScreenUtils.FullScreenOperateListener fullScreenOperateListener, AHDirectVideoFullScreenUtils.FullScreenPlayStateListener fullScreenPlayStateListener) {
        // Delegates to the full overload with an empty thumbnail URL.
        startFullScreen(activity, videoSetting, contentMediaInfo, fullScreenOperateListener, fullScreenPlayStateListener, "");
    }

    public void startFullScreen(Activity activity, @NonNull AHVideoViewSetting videoSetting,
                                @NonNull MediaInfo contentMediaInfo, AHDirectVideoFullScreenUtils.FullScreenOperateListener fullScreenOperateListener, AHDirectVideoFullScreenUtils.FullScreenPlayStateListener fullScreenPlayStateListener, String imageFullUrl) {

        // Landscape is requested before the view is created and before playback starts.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        createAHVideoView(activity, videoSetting, null, contentMediaInfo, imageFullUrl, fullScreenOperateListener, fullScreenPlayStateListener);

        if (mAHVideoBizView != null) {
            mAHVideoBizView.startPlay();
        }

    }

    public void startFullScreen(Activity activity, @NonNull AHVideoViewSetting videoSetting,
                                @NonNull MediaInfo contentMediaInfo) {

        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // Passes null for the view data, the thumbnail and both listeners, so createAHVideoView
        // installs the nested default listeners.
        createAHVideoView(activity, videoSetting, null, contentMediaInfo, null, null, null);

        if (mAHVideoBizView != null) {
            mAHVideoBizView.startPlay();
        }

    }

    public void startFullScreen(Activity activity, @NonNull AHVideoViewSetting videoSetting, @NonNull VideoBizViewData videoViewData) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // Only this overload supplies VideoBizViewData. Its content media info is null, while the
        // other overloads pass null view data instead.
        createAHVideoView(activity, videoSetting, videoViewData, null, null, null, null);

        if (mAHVideoBizView != null) {
            mAHVideoBizView.startPlay();
        }

    }


    /**
     * Casts the context to Activity, so a context that is not an Activity throws
     * ClassCastException. The bundle is not read; the orientation is simply set back to portrait.
     */
    public static void onRestoreInstanceState(Context context, Bundle savedInstanceState) {
        Activity activity = (Activity) context;
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Acts on whatever view the singleton currently holds and does nothing when none exists.
     */
    public static void onConfigurationChanged(final Activity activity, final Configuration newConfig) {
        AHVideoBizView AHVideoView = getInstance().getAHVideoView();
        if (AHVideoView != null) {
            AHVideoView.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Calls removeAHVideoView first, so the previous view is reset and its night mask restored
     * before the new one replaces it. It then applies view data, media info, a default setting
     * with brightness reset off alongside the caller's setting, the thumbnail URL and the
     * listeners. A null listener is replaced by the nested default class.
     */
    protected void createAHVideoView(Context context, @NonNull AHVideoViewSetting videoSetting,
                                     @NonNull VideoBizViewData videoViewData, @NonNull MediaInfo contentMediaInfo, String imageFullUrl, FullScreenOperateListener fullScreenOperateListener, FullScreenPlayStateListener fullScreenPlayStateListener) {

        removeAHVideoView();
        mAHVideoBizView = new AHVideoBizView(context);
        // 相关自定义设置
        mAHVideoBizView.initVideoViewData(videoViewData);
        //设置开播的播放器信息
        mAHVideoBizView.setContentMediaInfo(contentMediaInfo);
        mAHVideoBizView.initVideoViewSetting(new AHVideoViewSetting().setIsResetBrightness(false), videoSetting);
        mAHVideoBizView.setThumbImageUrl(imageFullUrl);

        // The default operate listener ends the session on a back click, the back key or a
        // full-screen click.
        if (fullScreenOperateListener == null) {
            mAHVideoBizView.setVideoPlayOperateListener(new AHDirectVideoFullScreenUtils.FullScreenOperateListener());
        } else {
            mAHVideoBizView.setVideoPlayOperateListener(fullScreenOperateListener);
        }

        if (fullScreenPlayStateListener == null) {
            mAHVideoBizView.registerPlayBizStateListener(new AHDirectVideoFullScreenUtils.FullScreenPlayStateListener());
        } else {
            mAHVideoBizView.registerPlayBizStateListener(fullScreenPlayStateListener);
        }

        mAHVideoBizView.setFocusableInTouchMode(true);
        // Runs after the field is assigned, because updateNightMaskView reads the view's context
        // and does nothing while the field is null.
        updateNightMaskView(false);

        // Enters the state that teardown paths undo with switchBigAndSmall(false) before removal.
        mAHVideoBizView.switchBigAndSmall(true);

    }


    /**
     * Does nothing when no view exists. The mask is updated before the field is nulled, because
     * updateNightMaskView needs the view's context.
     */
    public void removeAHVideoView() {
        if (mAHVideoBizView != null) {
            updateNightMaskView(true);
            mAHVideoBizView.resetVideoView();
            mAHVideoBizView = null;
        }
    }

    /**
     * Returns true when a full-screen view existed and was dismissed, so the caller can treat the
     * back press as handled. It returns false when there was nothing to close.
     */
    public boolean onBackPressed() {
        // 重置直播控件
        if (mAHVideoBizView != null) {
            mAHVideoBizView.switchBigAndSmall(false);
            removeAHVideoView();
            return true;
        }
        return false;
    }

    public void onResume() {
        if (mAHVideoBizView != null) {
            mAHVideoBizView.onResume();
            // Playback restarts only if the view was judged to be playing at the last onPause.
            if (mWantToPlay) {
                mAHVideoBizView.startPlay();
            }
        }
    }

    public void onPause() {
        if (mAHVideoBizView != null) {
            // The play state is captured before the view is paused and stopped, so it reflects the
            // state ahead of those calls.
            mWantToPlay = mAHVideoBizView.isGuessTheStatePlay();
            mAHVideoBizView.onPause();
            mAHVideoBizView.stopPlay();
        }
    }

    /**
     * Unlike removeAHVideoView, this skips both the night mask update and
     * switchBigAndSmall(false).
     */
    public void onDestory() {
        if (mAHVideoBizView != null) {
            mAHVideoBizView.resetVideoView();
            mAHVideoBizView = null;
        }
    }

    public AHVideoBizView getAHVideoView() {
        return mAHVideoBizView;
    }

    /**
     * Acts only when a view exists, its context is a BaseFragmentActivity and that activity's mask
     * helper is non-null. In any other case it does nothing.
     */
    public void updateNightMaskView(boolean isNight) {
        // 更新遮罩
        if (mAHVideoBizView != null && mAHVideoBizView.getContext() instanceof BaseFragmentActivity) {
            NightMaskViewHelper mNightMaskViewHelper = ((BaseFragmentActivity) mAHVideoBizView.getContext()).mNightMaskViewHelper;
            if (mNightMaskViewHelper != null) {
                mNightMaskViewHelper.updateNightMaskView(isNight);
            }
        }

    }


    /*===========================播放状态接口操作回调===============================*/

    public static class FullScreenPlayStateListener extends AbstractPlayStateListener {
        /**
         * Does nothing, so the default play-state listener ignores screen-size changes.
         */
        @Override
        public void onChangedScreenSizeAfter(boolean fullScreen) {
        }
    }

    /*===========================播放器操作回调===============================*/

    public static class FullScreenOperateListener extends AbstractOperateListener {

        /**
         * All three callbacks run the same teardown: leave big mode, remove the singleton's view,
         * and return true whether or not a view existed.
         */
        @Override
        public boolean onClickBack() {
            //主要是为了清理直播播放器
            AHVideoBizView AHVideoView = AHDirectVideoFullScreenUtils.getInstance().getAHVideoView();
            if (AHVideoView != null) {
                AHVideoView.switchBigAndSmall(false);
                AHDirectVideoFullScreenUtils.getInstance().removeAHVideoView();

            }
            return true;
        }

        /**
         * Handles the hardware back key with the same teardown as onClickBack.
         */
        @Override
        public boolean onKeyDownBack() {

            //主要是为了清理直播播放器
            AHVideoBizView AHVideoView = AHDirectVideoFullScreenUtils.getInstance().getAHVideoView();
            if (AHVideoView != null) {
                AHVideoView.switchBigAndSmall(false);
                AHDirectVideoFullScreenUtils.getInstance().removeAHVideoView();
            }
            return true;
        }

        /**
         * A full-screen click here closes and removes the view instead of toggling its size.
         */
        @Override
        public boolean onClickFullScreen() {
            //主要是为了清理直播播放器
            AHVideoBizView AHVideoView = AHDirectVideoFullScreenUtils.getInstance().getAHVideoView();
            if (AHVideoView != null) {
                AHVideoView.switchBigAndSmall(false);
                AHDirectVideoFullScreenUtils.getInstance().removeAHVideoView();
            }
            return true;
        }
    }
}
