/*
 * Moves a shared card-list player view into a card's layout in place of that card's own player
 * view, then restarts playback there. tryConvertVideoView drives this: it matches the card data's
 * video id against the player's media model, detaches the player, and calls getPlayerView.
 * getPlayerView carries over the state layouts, listeners, flags, tag and layout position.
 * tryConvertVideoView then updates the host context and starts play through AHCardListPlayManager.
 * Static helpers also decide auto-play from a stored play-type preference and the network state,
 * report playing or error states, and normalize video and series ids.
 */
package com.calbedor.mainlib.common.view.cardlist.common;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.calbedor.common.player.model.AHVideoViewSetting;
import com.calbedor.common.player.widget.commvideo.videoview.AHCommVideoView;
import com.calbedor.common.player.widget.videostateview.IVideoStateView;
import com.calbedor.common.player.widget.videostateview.complete.IVideoCompleteView;
import com.calbedor.common.player.widget.videostateview.error.IVideoErrorView;
import com.calbedor.common.player.widget.videostateview.initial.IVideoInitialView;
import com.calbedor.common.player.widget.videostateview.loading.IVideoLoadingView;
import com.calbedor.common.player.widget.videostateview.play.IVideoPlayView;
import com.calbedor.commontools.android.NetUtils;
import com.calbedor.main.article.view.cardview.VideoCardView_v4;
import com.calbedor.mainlib.business.view.platformplayer.AHBusinessVideoView;
import com.calbedor.mainlib.common.view.cardlist.AHCardListPlayManager;
import com.calbedor.mainlib.common.view.cardlist.model.CardListData;
import com.calbedor.platform.player.model.MediaModel;
import com.calbedor.videoplayer.utils.VideoDefinitionSPreferences;

public class NewContinuedPlayUtils {
    /**
     * Set to false by tryConvertVideoView after a successful swap and read through
     * isContinuedToList().
     */
    private static boolean isContinuedToList;
    /**
     * 替换播放view
     * @param oldView
     * @param newView  可为空，为空则从播放管理器获取，再替换
     * @return 替换后的播放view，无法替换时为null
     */
    public static AHBusinessVideoView getPlayerView(AHBusinessVideoView oldView, AHBusinessVideoView newView) {
        // Without a ViewGroup parent there is no slot to swap into, so null is returned and
        // nothing is moved.
        if (oldView != null && oldView.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) oldView.getParent();
            if (newView == null) {
                // When no replacement is given, the manager's shared view is used, and it takes
                // the old view's host context and media model.
                newView = AHCardListPlayManager.getInstance().getVideoView();
                newView.setHostContext(oldView.getHostContext());
                newView.setContentMediaModel(oldView.getContentMediaModel());
            }
            //设置初始化布局
            newView.initVideoViewSetting(oldView.getAHVideoViewNormalSetting(), oldView.getAHVideoViewFullScreenSetting());
            //设置播放完成布局
            IVideoCompleteView completeView = oldView.getCompleteLayout();
            // Each state layout is detached from its current parent before it is handed to
            // newView, since Android's addView rejects a child that already has a parent.
            clearIVideoStateView(completeView);
            newView.setCompleteLayout(completeView);
            //设置播放错误布局
            IVideoErrorView videoErrorView = oldView.getLoadFailLayout();
            clearIVideoStateView(videoErrorView);
            newView.setLoadFailLayout(videoErrorView);
            //设置初始化布局
            IVideoInitialView videoInitialView = oldView.getInitialLayout();
            clearIVideoStateView(videoInitialView);
            newView.setInitialLayout(videoInitialView);
            //设置加载布局
            IVideoLoadingView videoLoadingView = oldView.getLoadingLayout();
            clearIVideoStateView(videoLoadingView);
            newView.setLoadingLayout(videoLoadingView);
            //设置播放按钮布局
            IVideoPlayView videoPlayView = oldView.getPlayLayout();
            clearIVideoStateView(videoPlayView);
            newView.setPlayLayout(videoPlayView);

            // The old view drops its references to the layouts now owned by newView, so the same
            // layout objects are not held by both views.
            oldView.setCompleteLayout(null);
            oldView.setLoadFailLayout(null);
            oldView.setInitialLayout(null);
            oldView.setPlayLayout(null);
            oldView.setLoadingLayout(null);

            //设置移动网络提示回调
            newView.setShowVideo234GAlertCallback(oldView.getShowVideo234GAlertCallback());
            // Each callback is cleared on the old view once transferred, here and for the operate
            // and info-list listeners below, so only newView keeps it.
            oldView.setShowVideo234GAlertCallback(null);

            // The focus, quiet-play and touch-interception flags are copied so newView behaves
            // like the view it replaces.
            newView.setAutoGainFocusEnabled(oldView.isAutoGainFocusEnabled());
            newView.setQuietPlayMode(oldView.isQuietPlayMode());
            newView.setInterceptTouchEvent(oldView.isInterceptTouchEvent());

            newView.setTag(oldView.getTag());

            //设置播放状态回调
            replacePlayStateListener(oldView, newView);
            //设置播放操作回调
            newView.setVideoPlayOperateListener(oldView.getVideoPlayOperateListener());
            oldView.setVideoPlayOperateListener(null);

            //设置视频信息修改回调
            newView.setVideoInfoListModifyListener(oldView.getVideoInfoListModifyListener());
            oldView.setVideoInfoListModifyListener(null);

            newView.setClickable(oldView.isClickable());

            // Params are read before removeView so newView gets the same layout rules. newView is
            // inserted at oldView's old index, so it keeps its place among the parent's children.
            ViewGroup.LayoutParams layoutParams = oldView.getLayoutParams();
            int index = parent.indexOfChild(oldView);
            parent.removeView(oldView);

            parent.addView(newView, index, layoutParams);
            return newView;
        }

        return null;
    }

    private static void replacePlayStateListener(AHBusinessVideoView oldView, AHBusinessVideoView newView) {
    }

    public static void updateContext(AHBusinessVideoView videoView, Context hostActivity) {
        // A null view or context leaves everything unchanged.
        if (videoView == null || hostActivity == null) {
            return;
        }
        videoView.setHostContext(hostActivity);
        // Screen keep-on is only requested when the context is an Activity and the view is in the
        // complete-show or preparing-show UI state.
        if (hostActivity instanceof Activity) {
            if (videoView.getCurrentUIState() == AHCommVideoView.UI_STATE_COMPLETESHOW || videoView.getCurrentUIState() == AHCommVideoView.UI_STATE_PREPAREINGSHOW) {
                videoView.keepScreenOn((Activity) hostActivity, true);
            }
        }
    }

    /**
     * Removes a state layout's view from whatever parent holds it, casting that parent to
     * ViewGroup; null layouts and unattached views are left alone.
     */
    private static void clearIVideoStateView(IVideoStateView iVideoCompleteView) {
        if (iVideoCompleteView != null && iVideoCompleteView.getView().getParent() != null) {
            ((ViewGroup) (iVideoCompleteView.getView().getParent())).removeView(iVideoCompleteView.getView());
        }
    }

    /**
     * @param videoCardView
     * @param entity
     * @return 可进行互替，若替换为true
     */
    public static boolean tryConvertVideoView(VideoCardView_v4 videoCardView, CardListData entity) {
        // Public entry point that looks up the manager's shared player; returns false when there
        // is no player or no card data.
        AHBusinessVideoView playVideoView = AHCardListPlayManager.getInstance().getVideoView();
        if (playVideoView == null || entity == null) {
            return false;
        }
        return tryConvertVideoView(videoCardView, playVideoView, entity);
    }

    /**
     * @param videoCardView
     * @param playVideoView
     * @param entity
     * @return 可进行互替，若替换为true
     */
    private static boolean tryConvertVideoView(VideoCardView_v4 videoCardView, AHBusinessVideoView playVideoView, CardListData entity) {
        if (videoCardView == null || playVideoView == null || entity == null) {
            return false;
        }
        // Any exception during the swap, such as a failed cast, makes the method return false.
        try {
            //若数据不同，无法互替
            String newVId = obtainVid(entity.videoId);
            if (!isEqualData(newVId, playVideoView.getContentMediaModel())) {
                return false;
            }
            // The shared player is detached from its current parent first, so getPlayerView can
            // add it under the card.
            if (playVideoView.getParent() != null) {
                ((ViewGroup) playVideoView.getParent()).removeView(playVideoView);
            }
            //替换playVideoView到要播放的cardView下
            AHBusinessVideoView oldCardView = (AHBusinessVideoView) videoCardView.getViewHolder().getVideoFather().getChildAt(1);
            AHBusinessVideoView newShowVideoView = getPlayerView(oldCardView, playVideoView);

            // This runs before the null check, so the shared player takes the card's host context
            // even when getPlayerView returns null.
            updateContext(playVideoView, oldCardView.getHostContext());
            if (newShowVideoView == null) {
                return false;
            }
            //获取当前进度
            int progress = playVideoView.getProgressBarProgress();
            //加载播放view
            AHCardListPlayManager.getInstance().singlePlay(newShowVideoView, null, false);
            if (progress > 0) {
                newShowVideoView.startPlay();
            } else {
                newShowVideoView.startPlay(progress);
            }

            //隐藏角标及底部栏
            newShowVideoView.hideOrShowLookView(false);
            newShowVideoView.hideOrShowBottomContainer(false);
            // After the swap, child index 1 holds the view that getPlayerView inserted at the old
            // view's index, so this reads the newly placed player.
            AHBusinessVideoView oldSmallView = (AHBusinessVideoView) videoCardView.getViewHolder().getVideoFather().getChildAt(1);
            oldSmallView.hideOrShowBottomContainer(false);
            // This final setting turns off the title text, bottom container, along progress bar
            // and mask layer.
            newShowVideoView.initVideoViewSetting(new AHVideoViewSetting().setIsShowTitleText(false).setIsShowBottomContainer(false).setIsShowAlongProgressBar(false).setIsShowMaskLayer(false));


            //进入互替场景，标示false
            isContinuedToList = false;
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    /**
     * Normalizes a null or empty id to "", so callers never get null.
     */
    public static String obtainVid(String videoId) {
        return TextUtils.isEmpty(videoId) ? "" : videoId;
    }

    /**
     * Returns "" for a null view or a view without a media model; otherwise returns whatever
     * getVid gives.
     */
    public static String obtainVid(AHBusinessVideoView videoView) {
        MediaModel mediaModel = videoView != null ? videoView.getContentMediaModel() : null;
        return mediaModel != null ? mediaModel.getVid() : "";
    }


    public static boolean isContinuedToList() {
        return isContinuedToList;
    }

    /**
     * 是否允许自动播放
     */
    public static boolean isAutoPlay(Context context) {
        if (context == null) {
            return false;
        }
        // The preference is read with the application context. Play type 2 never auto-plays, type
        // 1 needs Wi-Fi, type 0 needs any available network, and any other value never auto-plays.
        int playType = VideoDefinitionSPreferences.getVideoPlayType(context.getApplicationContext());
        return playType != 2
                && (NetUtils.isWifiNet(context) && playType == 1
                || NetUtils.isNetAvailable(context) && playType == 0);
    }

    /**
     * 是否正在播放
     */
    public static boolean isPlaying(AHBusinessVideoView videoView) {
        if (videoView == null) {
            return false;
        }
        // The view counts as playing when it reports play in UI state 2, or when it is in UI state
        // 1 with progress above zero.
        int uIState = videoView.getCurrentUIState();
        return (videoView.isPlay() && uIState == 2)
                || (videoView.getProgressBarProgress() > 0 && uIState == 1);
    }

    /**
     * 是否出错
     */
    public static boolean isError(AHBusinessVideoView videoView) {
        if (videoView == null) {
            return false;
        }
        // Only the UI_STATE_ERROR state counts as an error; a null view returns false.
        return videoView.getCurrentUIState() == AHCommVideoView.UI_STATE_ERROR;
    }

    public static boolean isEqualData(String vid, MediaModel mediaModel) {
        // An empty vid or a null model gives false, so two missing ids never count as equal.
        if (!TextUtils.isEmpty(vid) && mediaModel != null) {
            return vid.equals(mediaModel.getVid());
        }
        return false;
    }

    public static String obtainFirstSeriesId(String seriesId) {
        if (TextUtils.isEmpty(seriesId)) {
            return "";
        }
        // Returns the text before the first comma, so "12,34" gives "12" and ",5" gives ""; a
        // string without a comma is returned whole.
        return seriesId.contains(",") ? seriesId.substring(0, seriesId.indexOf(",")) : seriesId;
    }
}
