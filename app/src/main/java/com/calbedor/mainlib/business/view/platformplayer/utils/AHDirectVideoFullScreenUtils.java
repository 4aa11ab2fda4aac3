/*
 * Keeps at most one full-screen AHBusinessVideoView in a lazily created singleton. Each
 * startFullScreen overload locks the activity to landscape and builds a fresh view through
 * createAHVideoView, which first resets any previous view. It may then hand the view to a
 * callback, and it starts playback. The host activity forwards onPause, onResume,
 * onConfigurationChanged and back presses here. onPause records whether the view was playing so
 * that onResume can restart it. The default operate listener sends the back button, back key and
 * full-screen button to onBackPressed, which leaves full screen and discards the view.
 */
package com.calbedor.mainlib.business.view.platformplayer.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.calbedor.common.player.listener.AbsOperateListener;
import com.calbedor.common.player.listener.AbsPlayStateListener;
import com.calbedor.common.player.model.AHVideoViewSetting;
import com.calbedor.common.player.model.VideoBizViewData;
import com.calbedor.common.player.widget.commvideo.videoview.AHCommVideoView;
import com.calbedor.mainlib.business.view.platformplayer.AHBusinessVideoView;
import com.calbedor.platform.player.model.MediaModel;

public class AHDirectVideoFullScreenUtils {

    private static AHDirectVideoFullScreenUtils mInstance;
    /**
     * The single view currently shown full screen, or null when there is none. createAHVideoView
     * replaces it, and removeAHVideoView, onBackPressed and onDestory clear it.
     */
    private AHBusinessVideoView mAHCommVideoView;

    /**
     * Creates the shared instance on first use, checking again under the class lock.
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

    private AHDirectVideoFullScreenUtils() {
    }

    /**
     * 全屏
     */
    public void startFullScreen(Activity context, @NonNull AHVideoViewSetting setting, @NonNull MediaModel model,
                                FullScreenOperateListener operateListener, FullScreenPlayStateListener playStateListener) {
        // Passes an empty string as the thumbnail URL, while the model-only and data-only
        // overloads pass null.
        startFullScreen(context, setting, model, operateListener, playStateListener, "");
    }

    public void startFullScreen(Activity context, @NonNull AHVideoViewSetting setting, @NonNull MediaModel model,
                                FullScreenOperateListener operateListener, FullScreenPlayStateListener playStateListener, String url) {
        // The url parameter becomes the view's thumbnail image URL. Landscape is requested before
        // the view is built, and it is onRestoreInstanceState that asks for portrait again.
        context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        createAHVideoView(context, setting, null, model, url, operateListener, playStateListener);
        if (mAHCommVideoView != null) {
            mAHCommVideoView.startPlay();
        }
    }

    /**
     * Works like the overload above, but the callback receives the new view after its settings and
     * listeners are applied and before startPlay, so its changes take effect ahead of playback.
     */
    public void startFullScreen(Activity context, @NonNull AHVideoViewSetting setting, @NonNull MediaModel model,
                                FullScreenOperateListener operateListener, FullScreenPlayStateListener playStateListener, String url, AHDirectVideoFullScreenCallback callback) {
        context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        createAHVideoView(context, setting, null, model, url, operateListener, playStateListener);
        if (callback != null) {
            callback.onOreateAHVideoViewAfter(mAHCommVideoView);
        }
        if (mAHCommVideoView != null) {
            mAHCommVideoView.startPlay();
        }
    }

    /**
     * No listeners are given here, so createAHVideoView installs the default
     * FullScreenOperateListener and FullScreenPlayStateListener, and the thumbnail URL is null.
     */
    public void startFullScreen(Activity context, @NonNull AHVideoViewSetting setting, @NonNull MediaModel model) {
        context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        createAHVideoView(context, setting, null, model, null, null, null);
        if (mAHCommVideoView != null) {
            mAHCommVideoView.startPlay();
        }
    }

    /**
     * Drives the view from VideoBizViewData instead of a MediaModel, so the model passed on is
     * null.
     */
    public void startFullScreen(Activity context, @NonNull AHVideoViewSetting setting, @NonNull VideoBizViewData data) {
        context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        createAHVideoView(context, setting, data, null, null, null, null);
        if (mAHCommVideoView != null) {
            mAHCommVideoView.startPlay();
        }
    }

    public void startFullScreen(Activity context, @NonNull AHVideoViewSetting setting, @NonNull VideoBizViewData data,AHDirectVideoFullScreenCallback callback) {
        context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        createAHVideoView(context, setting, data, null, null, null, null);
        if (callback != null) {
            callback.onOreateAHVideoViewAfter(mAHCommVideoView);
        }
        if (mAHCommVideoView != null) {
            mAHCommVideoView.startPlay();
        }
    }

    /**
     * The context is cast to Activity, so it must be one. The method only requests portrait
     * orientation and does not touch the video view.
     */
    public static void onRestoreInstanceState(Context context, Bundle savedInstanceState) {
        Activity activity = (Activity) context;
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Forwards the new configuration to the current full-screen view and does nothing when none is
     * held.
     */
    public static void onConfigurationChanged(Activity context, Configuration configuration) {
        AHDirectVideoFullScreenUtils utils = getInstance();
        if (utils.mAHCommVideoView != null) {
            utils.mAHCommVideoView.onConfigurationChanged(configuration);
        }
    }

    protected void createAHVideoView(Context context, @NonNull AHVideoViewSetting setting, @NonNull VideoBizViewData data, @NonNull MediaModel model, String thumbImageUrl, FullScreenOperateListener operateListener, FullScreenPlayStateListener playStateListener) {
        removeAHVideoView();
        mAHCommVideoView = new AHBusinessVideoView(context);

        mAHCommVideoView.initVideoViewData(data);
        mAHCommVideoView.setContentMediaModel(model);
        //横竖两个方向的设置数据，可能一些设置导致竖屏的代码行为受影响
        mAHCommVideoView.initVideoViewSetting(new AHVideoViewSetting().setIsResetBrightness(false), setting);
        mAHCommVideoView.setThumbImageUrl(thumbImageUrl);
        // The fallback listener means back and full-screen actions still leave full screen when
        // the caller supplies none.
        if (null == operateListener) {
            mAHCommVideoView.setVideoPlayOperateListener(new FullScreenOperateListener());
        } else {
            mAHCommVideoView.setVideoPlayOperateListener(operateListener);
        }
        if (null == playStateListener) {
            mAHCommVideoView.registerPlayBizStateListener(new FullScreenPlayStateListener());
        } else {
            mAHCommVideoView.registerPlayBizStateListener(playStateListener);
        }
        mAHCommVideoView.setFocusableInTouchMode(true);
        // Switching to the big mode here is undone by switchBigAndSmall(false) in onBackPressed.
        mAHCommVideoView.switchBigAndSmall(true);
    }

    /**
     * Resets and forgets the current view. Calling it again with no view held does nothing.
     */
    public void removeAHVideoView() {
        if (mAHCommVideoView != null) {
            mAHCommVideoView.resetVideoView();
            mAHCommVideoView = null;
        }
    }

    /**
     * Returns true when a full-screen view existed and has been closed, so the caller can treat
     * the back press as handled. Returns false when nothing is shown.
     */
    public boolean onBackPressed() {
        if (mAHCommVideoView != null) {
            mAHCommVideoView.switchBigAndSmall(false);
            removeAHVideoView();
            return true;
        }
        return false;
    }

    /**
     * Whether the view looked like it was playing when onPause last ran. onResume restarts
     * playback only when this is true.
     */
    boolean mWantToPlay = false;

    public void onResume() {
        if (mAHCommVideoView != null) {
            mAHCommVideoView.onResume();
            if (mWantToPlay) {
                mAHCommVideoView.startPlay();
            }
        }
    }

    /**
     * The playing state is read first, so it records the state from before onPause and stopPlay
     * run.
     */
    public void onPause() {
        if (mAHCommVideoView != null) {
            mWantToPlay = mAHCommVideoView.isGuessTheStatePlay();
            mAHCommVideoView.onPause();
            mAHCommVideoView.stopPlay();
        }
    }

    public void onDestory() {
        if (mAHCommVideoView != null) {
            mAHCommVideoView.resetVideoView();
            mAHCommVideoView = null;
        }
    }

    public AHCommVideoView getAHVideoView() {
        return mAHCommVideoView;
    }

    /**
     * Each handler calls onBackPressed on the singleton and returns true, so the back button, the
     * back key and the full-screen button all leave full screen.
     */
    public static class FullScreenOperateListener extends AbsOperateListener {
        @Override
        public boolean onClickBack() {//返回
            AHDirectVideoFullScreenUtils.getInstance().onBackPressed();
            return true;
        }
        @Override
        public boolean onKeyDownBack() {
            AHDirectVideoFullScreenUtils.getInstance().onBackPressed();
            return true;
        }

        @Override
        public boolean onClickFullScreen() {
            AHDirectVideoFullScreenUtils.getInstance().onBackPressed();
            return true;
        }
    }

    /**
     * Adds no overrides. It is the play-state listener used when the caller passes none.
     */
    public static class FullScreenPlayStateListener extends AbsPlayStateListener {
    }

    /**
     * Lets a caller configure the newly created view before playback begins.
     */
    public interface AHDirectVideoFullScreenCallback {
        void onOreateAHVideoViewAfter(AHBusinessVideoView AHCommVideoView);
    }
}
