/*
 * Static helpers that act on whichever AHVideoView is the current listener of the
 * AHVideoPlayerControler singleton; most methods first resolve that view and return quietly if it
 * or the controller is null. Lifecycle hooks, screen switching, list visibility and seeking feed
 * into a few shared steps: stopNeedRestore and pauseNeedRestore store a resume position in the
 * controller and dispatch state 5, stopPlayer resets the view and controller on the UI thread, and
 * pauseFinally releases the display and removes the view. State is shared through fields on the
 * view (turn-to-big/small and H5 flags, positions) and on the controller (mIsStopNeedRestore,
 * mStopNeedRestorePosition). notifyOnPause returns early while a turn flag is set, and
 * notifyOnResume clears those flags.
 */
package com.calbedor.videoplayer.widget.adview.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.calbedor.videoplayer.utils.LogUtil;
import com.calbedor.videoplayer.utils.NetBroadcastReceiver;
import com.calbedor.videoplayer.utils.NetworkHelpers;
import com.calbedor.videoplayer.utils.ScreenOrientationManager;
import com.calbedor.videoplayer.utils.VideoPlayDialogUtils;
import com.calbedor.videoplayer.widget.adview.ADCardViewFactory;
import com.calbedor.videoplayer.widget.adview.ImageCallBack;
import com.calbedor.videoplayer.widget.adview.model.ADInfoModel;
import com.calbedor.videoplayer.widget.adview.view.ImageSuccessCallBack;
import com.calbedor.videoplayer.widget.videoplayer.AHVideoFullScreenActivity;
import com.calbedor.videoplayer.widget.videoplayer.AHVideoPlayerControler;
import com.calbedor.videoplayer.widget.videoplayer.AHVideoPlayerResizeTextureView;
import com.calbedor.videoplayer.widget.videoplayer.AHVideoView;
import com.calbedor.videoplayer.widget.videoplayer.AbsAHVideoView;
import com.calbedor.videoplayer.widget.videoplayer.IVideoPlayStateDef;

/**
 * 视频广告工具类
 */
public class VideoADUtil {
    /**
     * Returns null when the controller has no listener or the listener is not an AHVideoView.
     */
    public static AHVideoView getCurrentAHVideoView() {
        AHVideoView videoView = null;
        AHVideoPlayerControler controler = AHVideoPlayerControler.getInstance();
        AHVideoPlayerControler.IAHMediaPlayerListener playerListener = controler.getAHMediaPlayerListener();
        if (playerListener != null && playerListener instanceof AHVideoView) {
            videoView = (AHVideoView) playerListener;
        }

        return videoView;
    }

    public static void closeADVideo() {
        AHVideoView AHVideoView = getCurrentAHVideoView();
        if (AHVideoView != null) {
            // Called after the pre-roll card finishes; forwards a state change for preAdMediaInfo
            // with the fixed codes 5 and 3.
            AHVideoView.onPlayStateChange(AHVideoView.preAdMediaInfo, 5, 3, null);
        }
    }

    public static void idleCurrentPlayer() {
        AHVideoView AHVideoView = getCurrentAHVideoView();
        if (AHVideoView != null) {
            idlePlayer(AHVideoView);
        }
    }

    /**
     * Takes any AbsAHVideoView, so it can act on views other than the current one; null is
     * ignored.
     */
    public static void idlePlayer(AbsAHVideoView AHVideoView) {
        if (AHVideoView == null) {
            return;
        }

        if (AHVideoView.mCurrentState == IVideoPlayStateDef.STATE_PLAYING) {
            AHVideoView.changeUiToNormal();
        } else {
            AHVideoView.changeUiToNormal();
        }
    }

    public static void resumePlayer() {
        AHVideoPlayerControler.getInstance().resume();
    }

    /**
     * ADController calls this when a mid-roll image starts.
     */
    public static void pausePlayer() {
        AHVideoPlayerControler.getInstance().pause();
    }

    //停止播放
    public static void stopPlayer() {//当前播放Container退出时
        // Both this try and the inner one print and swallow exceptions, so a failure leaves any
        // steps already done in place.
        try {
            LogUtil.e("stopPlayer", "stopPlayer");

            AHVideoView ahVideoView = VideoADUtil.getCurrentAHVideoView();
            final AHVideoPlayerControler videoPlayerControler = AHVideoPlayerControler.getInstance();
            if (ahVideoView == null || videoPlayerControler == null) {
                return;
            }
            Context context = ahVideoView.getContext();
            // An Activity context is needed to post to the UI thread; with any other context
            // nothing is stopped.
            if (context == null || !(context instanceof Activity)) {
                return;
            }
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override public void run() {
                    try {
                        ahVideoView.reset();
                        // The controller is stopped only when not idle. Clearing the restore flag
                        // and position next means a later notifyOnResume will not restart
                        // playback, and the last step detaches the listener from the controller.
                        if (videoPlayerControler.getState() != IVideoPlayStateDef.STATE_IDLE) {
                            videoPlayerControler.stop();
                        }
                        ahVideoView.changeUiToNormal();
                        videoPlayerControler.mIsStopNeedRestore = false;
                        videoPlayerControler.mStopNeedRestorePosition = 0;
                        videoPlayerControler.setAHMediaPlayerListenerNull();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 输出状态到播放监听
     *
     * @param newState 状态
     */
    public static void dispatchStateOut(int newState) {
        // Goes to the view's own listener, not the controller, with newState passed as both state
        // arguments and the view's mMediaInfo.
        AHVideoView AHVideoPlayerResizeTextureView = getCurrentAHVideoView();
        if (AHVideoPlayerResizeTextureView == null) return;
        if (AHVideoPlayerResizeTextureView.mIAHMediaPlayerListener != null) {
            AHVideoPlayerResizeTextureView.mIAHMediaPlayerListener.onPlayStateChange(
                    AHVideoPlayerResizeTextureView.mMediaInfo, newState, newState, null);
        }
    }

    /**
     * Writes into the current view's state record; with no current view it does nothing.
     */
    public static void setMiddleADStateRecord(boolean isPlayingMiddleAD, boolean isResetedRecord, int middleLeftTime) {
        AHVideoView AHVideoView = getCurrentAHVideoView();
        if (AHVideoView != null) {
            AHVideoView.getADStateRecord().mIsPlayingMiddleAD = isPlayingMiddleAD;
            AHVideoView.getADStateRecord().mMiddleLeftTime = middleLeftTime;
        }
    }

    /**
     * The intent carries only data, with no action or component, so it resolves to an activity
     * registered for this scheme. A null showShare is sent as the string "null".
     */
    public static void invokeInsideBrowser(Context context, String url, Boolean showShare) {
        Uri.Builder builder = Uri.parse("autohomeinside://insidebrowser/").buildUpon();
        builder.appendQueryParameter("url", url);
        builder.appendQueryParameter("showsharebtn", String.valueOf(showShare));

        Uri uri = builder.build();

        Intent weiXinIntent = new Intent();
        weiXinIntent.setData(uri);

        context.startActivity(weiXinIntent);
    }

    public static ADInfoModel getADInfoModel(ADCardViewFactory.ADCardType ADCardType) {
        // Maps a card type to a map key: FULL_IMAGE gives 2, and TEXT_WITH_TIMER or any other
        // type, including null, gives 1.
        return getADInfoModel(ADCardViewFactory.ADCardType.TEXT_WITH_TIMER != ADCardType ?
                ((ADCardViewFactory.ADCardType.FULL_IMAGE == ADCardType) ?
                        2 //FULL_IMAGE
                        : 1)
                : 1);//TEXT_WITH_TIMER
    }

    /**
     * Null when there is no current view, the view has no ADController, or the key has no entry.
     */
    public static ADInfoModel getADInfoModel(int index) {
        ADInfoModel ADInfoModel = null;
        AHVideoView AHVideoPlayerResizeTextureView = getCurrentAHVideoView();
        if (AHVideoPlayerResizeTextureView != null) {
            ADController ADController = AHVideoPlayerResizeTextureView.mADController;
            if (ADController != null) {
                ADInfoModel = ADController.getADInfo(index);
            }
        }
        return ADInfoModel;
    }

    /**
     * 切换大小屏
     */
    public static void switchBigAndSmall(Context context) {
        LogUtil.e("switchBigAndSmall", "switchBigAndSmall");
        AHVideoView ahVideoView = VideoADUtil.getCurrentAHVideoView();
        AHVideoPlayerControler controler = AHVideoPlayerControler.getInstance();

        if (context == null || ahVideoView == null || controler == null) {
            return;
        }

        // For states 1 and 2 the position is saved for a later restore, state 3 uses the
        // controller's screen-switch pause, and state 4 stops a full-image mid-roll card if one is
        // showing.
        switch (ahVideoView.mCurrentState) {
            case 1:
            // During a definition switch the saved position comes from mRestorePosition; otherwise
            // it comes from the progress bar.
            case 2:

                //记录当前播放进度
                ahVideoView.mCurrentPosition = ahVideoView.isSwitchVideoDefinition ? ahVideoView.mRestorePosition : ahVideoView.progressBar.getProgress();
                // On one specific device model the player is paused instead of stopped; either way
                // the position is stored for restore.
                if (Build.MODEL.contains("vivo X7")) {
                    pauseNeedRestore(ahVideoView.mCurrentPosition);
                } else {
                    stopNeedRestore(ahVideoView.mCurrentPosition);
                }
                break;
            case 3:
                controler.pauseBySwitchScreen();
                break;
            case 4:

                if (ahVideoView.mADEnabled && ahVideoView.mVideoADCardView.mIsInAD
                        && ahVideoView.mVideoADCardView.mCurrentType == ADCardViewFactory.ADCardType.FULL_IMAGE) {
                    ADCardViewFactory.getInstance().stopMiddleAD(context, ahVideoView);
                }

                controler.setDisplay(null);
                break;
            default:
                break;
        }

        // The display is cleared for every state before the preparing timer is cancelled, the
        // orientation listener is unregistered and the screen is switched.
        controler.setDisplay(null);
        ahVideoView.cancelStopPreparingTimer();

        ahVideoView.unregisterOrientation();

        //接下来要切换视频屏幕
        if (ahVideoView.isFullScreen) {
            //切换到小屏
            ahVideoView.mIsTurnToSmall = true;
            ahVideoView.mIsTurnToBig = false;

            // Leaving full screen means finishing the full-screen activity; if none is recorded,
            // only the flags change.
            if (ahVideoView.fullScreenActivity != null) {
                ahVideoView.fullScreenActivity.finishFullActivity();
            }

        } else {
            //切换到全屏幕
            ahVideoView.mIsTurnToBig = true;
            ahVideoView.mIsTurnToSmall = false;
            // Entering full screen opens a new activity through switchToFullScreen.
            switchToFullScreen(context);
        }
    }

    /**
     * 切换到全屏
     */
    public static void switchToFullScreen(Context context) {
        // The display is cleared even when there is no current view, but the activity is launched
        // only with a view, using its mContentVideoType.
        AHVideoPlayerControler controler = AHVideoPlayerControler.getInstance();
        if (context == null || controler == null) {
            return;
        }
        controler.setDisplay(null);
        AHVideoView ahVideoView = VideoADUtil.getCurrentAHVideoView();
        if (ahVideoView != null) {
            AHVideoFullScreenActivity.invoke(context, ahVideoView.mContentVideoType);
        }
    }

    /**
     * 当被通知时恢复
     *
     * @param activity
     */
    public static void notifyOnResume(Context activity) {
        LogUtil.e("notifyOnResume", "notifyOnResume");
        // While the mobile-data alert is showing, all of resume is skipped, including the
        // orientation and flag resets below.
        if (VideoPlayDialogUtils.isVideo234GAlertShowing(activity)) {
            //流量提醒展示中
            return;
        }
        AHVideoView AHVideoView = getCurrentAHVideoView();
        AHVideoPlayerControler controler = AHVideoPlayerControler.getInstance();
        if (AHVideoView == null || controler == null) {
            return;
        }

        //出错时，返回页面时的view显示出对应的状态信息
        if (AHVideoView.mCurrentState == IVideoPlayStateDef.STATE_ERROR) {
            // mErrorPosition is saved and restored around changeUiToError, so its earlier value
            // survives that call and becomes mCurrentPosition.
            int tempPos = AHVideoView.mErrorPosition;
            AHVideoView.changeUiToError();
            AHVideoView.mErrorPosition = tempPos;
            AHVideoView.mCurrentPosition = AHVideoView.mErrorPosition;
        }

        // The orientation listener is enabled for video type 1, or for type 2 when the previous
        // type was 1.
        if (AHVideoView.mContentVideoType == 1
                ||
                (AHVideoView.mContentVideoType == 2
                        && AHVideoView.mPreviousContentViewType == 1)) {
            //按视频类型启用屏幕方向监听
            ScreenOrientationManager.getInstance(activity).enable();
        }

        // 重置大小屏切换标记
        if (AHVideoView.mIsTurnToBig || AHVideoView.mIsTurnToSmall) {
            // Clearing these here lets the next notifyOnPause pause normally again.
            AHVideoView.mIsTurnToBig = false;
            AHVideoView.mIsTurnToSmall = false;
        }

        // If the resumed context does not own the current view, playback is stopped and nothing is
        // restored.
        if (AHVideoView.getContext() != activity) {
            VideoADUtil.stopPlayer();
            return;
        }

        if (AHVideoView.mPrePlayerListener != null) {
            AHVideoView.mPrePlayerListener.setIsResume(true);
        }

        // Re-adds the view that pauseFinally removed.
        AHVideoView.addVideoView();

        // Restarts only when the controller's mIsStopNeedRestore is set, which stopPlayer clears.
        // If the mobile-data alert is shown instead, playback stays stopped.
        if (controler.mIsStopNeedRestore) { // 需要恢复播放时

            if (VideoPlayDialogUtils.showVideo234GAlert(AHVideoView.getContext())) {
                return;
            }

            AHVideoView.startToPlay();
        }
    }

    /**
     * 当被通知时暂停
     *
     * @param activity
     */
    public static void notifyOnPause(Context activity) {
        LogUtil.e("notifyOnPause", "notifyOnPause");

        // Disabled before the null checks, so it happens even with no current view.
        ScreenOrientationManager.getInstance(activity).disable();//退出页面
        AHVideoView AHVideoView = getCurrentAHVideoView();
        AHVideoPlayerControler controler = AHVideoPlayerControler.getInstance();

        if (AHVideoView == null || controler == null) {
            return;
        }
        if (AHVideoView.mPrePlayerListener != null) {
            AHVideoView.mPrePlayerListener.setIsResume(false);
        }

        // During a screen switch nothing is paused and pauseFinally is skipped, so the display and
        // view stay attached.
        if (AHVideoView.mIsTurnToSmall || AHVideoView.mIsTurnToBig) {
            return;//不进行暂停
        }

        //跳转H5时
        if (AHVideoView.mIsTurnToH5) {
            // The H5 flag is used up here: this pause only stops a full-image mid-roll and returns
            // without pausing or releasing the display.
            AHVideoView.mIsTurnToH5 = false;

            if (AHVideoView.mADEnabled && AHVideoView.mVideoADCardView.mIsInAD
                    && AHVideoView.mVideoADCardView.mCurrentType == ADCardViewFactory.ADCardType.FULL_IMAGE) {
                ADCardViewFactory.getInstance().stopMiddleAD(activity, AHVideoView);
            }

            //不暂停，直接返回
            return;
        }
        // isMobileOnPause has side effects. On mobile data in states 1 to 4 it already saves
        // progress, stops for restore and returns true, so this switch runs only in the other
        // cases.
        if (!isMobileOnPause(activity, AHVideoView)) { // 不是移动网络下的暂停

            switch (AHVideoView.mCurrentState) {
                case 1:
                case 2:
                case 3:

                    if (AHVideoView.mADEnabled && AHVideoView.mVideoADCardView.mIsInAD
                            && AHVideoView.mVideoADCardView.mCurrentType == ADCardViewFactory.ADCardType.TEXT_WITH_TIMER) {//正处于小广告过程中

                        // During a timer card the saved value is 1, which stopNeedRestore always
                        // allows to overwrite an earlier position.
                        stopNeedRestore(1);

                    } else {//其他时刻，走的是正常视频播放流程

                        //记录当前播放进度
                        AHVideoView.mCurrentPosition = AHVideoView.progressBar.getProgress();
                        if (Build.MODEL.contains("vivo X7")) {

                            pauseNeedRestore(AHVideoView.mCurrentPosition);

                        } else {

                            stopNeedRestore(AHVideoView.mCurrentPosition);
                        }
                    }

                    break;
                // State 4 saves no position; it only stops a full-image mid-roll card if one is
                // showing.
                case 4:

                    if (AHVideoView.mADEnabled && AHVideoView.mVideoADCardView.mIsInAD
                            && AHVideoView.mVideoADCardView.mCurrentType == ADCardViewFactory.ADCardType.FULL_IMAGE) {
                        ADCardViewFactory.getInstance().stopMiddleAD(activity, AHVideoView);
                    }

                    break;
                default:
                    break;
            }
        }

        // Reached on every path that did not return above.
        pauseFinally();
    }

    /**
     * A null context is ignored; otherwise the orientation manager is released and the network
     * receiver is unregistered for this context.
     */
    public static void notityOnDestroy(Context activity) {
        if (activity == null) {
            return;
        }
        //退出应用
        ScreenOrientationManager.getInstance(activity).release();
        NetBroadcastReceiver.getInstance().unregisterNetBroadcastReceiver(activity);
    }

    /**
     * 暂停播放器
     */
    public static void pauseFinally() {
        // 回收surface资源
        AHVideoView AHVideoView = getCurrentAHVideoView();
        AHVideoPlayerControler controler = AHVideoPlayerControler.getInstance();
        if (AHVideoView == null || controler == null) {
            return;
        }
        controler.setDisplay(null);
        AHVideoView.removeVideoView();

        if (AHVideoView.mADViewPVCallBack != null) {
            // Forces the ad PV callback to push its pending data when the view is paused.
            AHVideoView.mADViewPVCallBack.forcePush();
        }
    }

    /**
     * 将控制器正常返回
     */
    public static void onReturnPlayer() {

        AHVideoView AHVideoView = getCurrentAHVideoView();
        AHVideoPlayerControler controler = AHVideoPlayerControler.getInstance();
        if (AHVideoView == null || controler == null) {
            return;
        }

        // Only paused views are handled; in any other state the pause reason is left as it is.
        if (AHVideoView.mCurrentState != IVideoPlayStateDef.STATE_PAUSED) {
            return;
        }

        // Only pause reason 3 resumes and seeks back to mCurrentPosition, with the next playing
        // event intercepted. If the alert is shown instead, the method returns before the reason
        // is cleared, so the reason stays for a later call.
        if (controler.getPauseReason() == 3) {
            // 按暂停原因恢复播放
            if (VideoPlayDialogUtils.showVideo234GAlert(AHVideoView.getContext())) {
                return;
            } else {
                controler.resume();
                seekPlayerTo(AHVideoView.mCurrentPosition, true);
            }
        }

        // 清除暂停原因
        controler.clearPauseReason();
    }

    /**
     * 停止控制器,并存储播放位置
     */
    public static void stopNeedRestore(int savedInt) {
        AHVideoView AHVideoView = getCurrentAHVideoView();
        AHVideoPlayerControler controler = AHVideoPlayerControler.getInstance();
        if (AHVideoView == null || controler == null) {
            return;
        }

        //停止控制器
        controler.stopNeedRestore();

        //记录值为0时才设置，
        //或者当前值为1（贴片广告中）时覆盖
        if (controler.mStopNeedRestorePosition == 0 || savedInt == 1) {
            // Example: with a stored 0, a call with 42000 stores 42000; a later call with 50000
            // keeps 42000; a call with 1 always overwrites. The first saved position wins until
            // something resets it to 0, as stopPlayer does.
            controler.mStopNeedRestorePosition = savedInt;
        }
        dispatchStateOut(5);
    }

    /**
     * 暂停控制器,并存储播放位置
     */
    public static void pauseNeedRestore(int savedInt) {
        AHVideoView AHVideoView = getCurrentAHVideoView();
        AHVideoPlayerControler controler = AHVideoPlayerControler.getInstance();
        if (AHVideoView == null || controler == null) {
            return;
        }

        // Same storing rule and state dispatch as stopNeedRestore, but the controller is paused
        // instead of stopped.
        controler.pauseNeedRestore();

        //记录值为0时才设置，
        //或者当前值为1（贴片广告中）时覆盖
        if (controler.mStopNeedRestorePosition == 0 || savedInt == 1) {
            controler.mStopNeedRestorePosition = savedInt;
        }
        dispatchStateOut(5);
    }

    /**
     * 进入onpause之前判断
     *
     * @param context
     * @return 是否是移动网络暂停
     */
    private static boolean isMobileOnPause(Context context, AHVideoView AHVideoView) {
        AHVideoPlayerControler controler = AHVideoPlayerControler.getInstance();
        if (AHVideoView == null || controler == null) {
            return false;
        }

        // Screen switches never count as mobile-data pauses.
        if (AHVideoView.mIsTurnToBig ||
                AHVideoView.mIsTurnToSmall) {
            return false;
        }
        if (!NetworkHelpers.isMobile(context)) {
            return false;
        }
        // Returns true only on mobile data in states 1 to 4, after saving progress and stopping
        // for restore; other states return false with no side effects.
        boolean result = true;
        switch (AHVideoView.mCurrentState) {
            case 1:
            case 2:
            case 3:
            case 4:
                //记录当前播放进度
                AHVideoView.mCurrentPosition = AHVideoView.progressBar.getProgress();
                stopNeedRestore(AHVideoView.mCurrentPosition);
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    /**
     * @param position
     * @param isNeedInterceptNextPlaying 是否拦截自己下次播放
     */
    public static void seekPlayerTo(int position, boolean isNeedInterceptNextPlaying) {
        AHVideoView ahVideoView = VideoADUtil.getCurrentAHVideoView();
        if (ahVideoView != null) {
            // The flag is set only when a view exists; the seek below does its own null checks.
            ahVideoView.mIsNeedInterceptNextPlaying = isNeedInterceptNextPlaying;
        }
        seekPlayerTo(position);
    }

    /**
     * seek到指定位置
     *
     * @param position 位置（毫秒）
     */
    public static void seekPlayerTo(int position) {

        AHVideoView AHVideoView = getCurrentAHVideoView();
        AHVideoPlayerControler controler = AHVideoPlayerControler.getInstance();
        if (AHVideoView == null || controler == null) {
            return;
        }

        // Example: with mid-roll playtime 30, a seek to 30500 ms gives 30500/1000 == 30, so the
        // seek goes to 29000 ms. Playtime 0 is excluded because it would give -1000.
        ADInfoModel ADInfoModel = VideoADUtil.getADInfoModel(2);

        //seek到幕中广告的秒数时，退回一秒
        if (ADInfoModel != null &&
                position / 1000 == ADInfoModel.playtime && ADInfoModel.playtime > 0) {

            //playtime为0时，playtime-1为负数，不能seek
            position = (ADInfoModel.playtime - 1) * 1000;
        }

        // The progress bar gets the possibly adjusted position, so it matches the player.
        controler.seekTo(position);

        //同步进度条
        AHVideoView.progressBar.setProgress(position);
    }

    /**
     * A null callback or empty URL makes this a no-op. The fetch runs on AsyncTask's background
     * thread, and the bitmap, which may be null, is delivered on the main thread.
     */
    public static void loadImageBitmap(final String imageUrl, final ImageCallBack imageCallBack, final ImageSuccessCallBack imageSuccessCallBack) {
        if (TextUtils.isEmpty(imageUrl) || imageCallBack == null || imageSuccessCallBack == null) {
            return;
        }

        AsyncTask<String, Bitmap, Bitmap> asyncTask = new AsyncTask<String, Bitmap, Bitmap>() {

            @Override
            protected Bitmap doInBackground(String... bitmaps) {
                return imageCallBack.getBitmapByUrl(imageUrl);

            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                imageSuccessCallBack.onImageSuccess(bitmap);
            }
        };

        asyncTask.execute();

    }

    /**
     * Example: at density 2.0, 10 dp gives 20 px. A null context returns -1.
     */
    public static float dpToPx(Context context, float dp) {
        if (context == null) {
            return -1;
        }
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static int dpToPxInt(Context context, float dp) {
        // Adds 0.5 before truncating to round. Example: 3 dp at density 1.5 gives 4.5 + 0.5, so 5.
        // A null context gives (int)(-0.5), which is 0.
        return (int) (dpToPx(context, dp) + 0.5f);
    }

    public static void errorByNet(int errorCode) {
        AHVideoPlayerControler controler = AHVideoPlayerControler.getInstance();
        if (controler == null) {
            return;
        }
        controler.errorByNet(errorCode);
    }

    /*****
     * 可视范围控制
     *
     * @param start
     * @param end
     */
    public static void notifyVisibleItemRange(Context context, int start, int end) {
        AHVideoView AHVideoView = getCurrentAHVideoView();
        if (AHVideoView == null) {
            return;
        }
        // Only the view belonging to the calling context is affected.
        if (AHVideoView.getContext() != context) {
            return;
        }
        int pos = AHVideoView.mListPosition;
        // The range is inclusive. Example: position 5 is visible for 3 to 5 but not for 6 to 9.
        boolean isVisible = (pos >= start) && (pos <= end);
        if (!isVisible) {
            AHVideoView AHVideoViewByReflection = getCurrentAHVideoView();
            AHVideoPlayerControler controler = AHVideoPlayerControler.getInstance();
            if (AHVideoViewByReflection == null || controler == null) {
                return;
            }

            // A view that is full screen or switching screens keeps playing when scrolled out of
            // range.
            if (AHVideoViewByReflection.isFullScreen || AHVideoViewByReflection.mIsTurnToBig || AHVideoViewByReflection.mIsTurnToSmall) {
                return;
            }

            // Observers are told state 5 before the player is stopped.
            dispatchStateOut(5);
            stopPlayer();
            return;
        }
    }

    /**
     * 终止播客播放
     */
    public static void stopRadio(Context mContext) {
        Uri uri_radio = Uri.parse("content://com.calbedor.main.radio.data.messages/pausemessage").buildUpon().build();
        // Only the provider call's side effect matters; the returned type is discarded.
        mContext.getContentResolver().getType(uri_radio);
    }

    /**
     * 横竖屏播放控制
     *
     * @param width
     * @param height
     */
    public static void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // Fits the video into its RelativeLayout parent by ratio and applies the size only when
        // the view is an AHVideoPlayerResizeTextureView.
        if (mp == null || width <= 0 || height <= 0) {
            return;
        }
        AHVideoView ahVideoView = VideoADUtil.getCurrentAHVideoView();
        if (ahVideoView == null) {
            return;
        }

        View view = ahVideoView.videoView;

        if (view == null) {
            return;
        }
        RelativeLayout videoParent = (RelativeLayout) view.getParent();
        if (videoParent == null) {
            return;
        }
        int parentWidth = videoParent.getWidth();
        int parentHeight = videoParent.getHeight();

        float videoRatio = (width * 1f / height);
        float containerRatio = (parentWidth * 1f / parentHeight);
        // Exact float equality means no resize is needed.
        if (videoRatio == containerRatio) {
            return;
        }
        Point fitSize = new Point(0, 0);

        // Example: a 1280x720 video (ratio 1.78) in a 1920x1000 parent (ratio 1.92) is landscape
        // and narrower, so its height is fixed to 1000 and its width becomes 1777. A 1920x1080
        // video in a 1080x1920 parent takes the else branch: width 1080 and height 607.
        if ((videoRatio > containerRatio && (width <= height))
                || (videoRatio < containerRatio && (width > height))) {
            fitSize.set((int) (parentHeight * videoRatio), parentHeight);
        } else {
            fitSize.set(parentWidth, (int) (parentWidth * (height * 1f / width)));
        }

        if (view instanceof AHVideoPlayerResizeTextureView) {
            ((AHVideoPlayerResizeTextureView) view).setVideoSize(fitSize);
        }
    }

    /**
     * listview 中根据 listPosition 停止播放
     *
     * @param listPosition
     * @param ahvideoview
     */
    public static void stopVideoPlayByListView(int listPosition, AHVideoView ahvideoview) {
        AHVideoView currentAHVideoView = VideoADUtil.getCurrentAHVideoView();
        if (ahvideoview == null || currentAHVideoView == null) {
            return;
        }
        // Example: with the current view at position 4, a call with 7 and that same view stops it,
        // while a call with 4 does nothing.
        if (currentAHVideoView.mListPosition == listPosition) {
            // 如果是当前播放的视频
            return;
        }

        // A different view at another position is left alone; only the current view is stopped.
        if (ahvideoview == currentAHVideoView) {
            // 停止当前播放
            AHVideoPlayerControler controler = AHVideoPlayerControler.getInstance();
            if (controler == null) {
                return;
            }

            dispatchStateOut(5);
            VideoADUtil.stopPlayer();
        }

    }

}
