/*
 * Manages a single full-screen video player view, shared app-wide through a lazily created
 * singleton. startVideoFullScreenPlay runs the setup steps in order: build the AHVideoView and set
 * the window's full-screen flags, attach the view over the activity's decor view, register the
 * listeners, then hand over media data and title. Playback is then started through
 * startPlayVideoAccordingToSetting, which plays directly on Wi-Fi and otherwise goes through a
 * mobile-data prompt. onBackPressed tears everything down and restores the window. Apart from
 * getInstance, createAHVideoView, startVideoFullScreenPlay and the getter, every public method
 * does nothing while no view exists.
 */
package com.calbedor.mainlib.business.view.advideoplayer;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.calbedor.commonlib.tools.ScreenUtils;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.common.constant.CommonConstants;
import com.calbedor.mainlib.common.helper.NightMaskViewHelper;
import com.calbedor.mainlib.core.BaseFragmentActivity;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.videoplayer.utils.NetworkHelpers;
import com.calbedor.videoplayer.utils.VideoPlayDialogUtils;
import com.calbedor.videoplayer.widget.adview.util.VideoADUtil;
import com.calbedor.videoplayer.widget.adview.view.VideoDefinitionView;
import com.calbedor.videoplayer.widget.videoplayer.AHVideoPlayOperateListener;
import com.calbedor.videoplayer.widget.videoplayer.AHVideoPlayerControler;
import com.calbedor.videoplayer.widget.videoplayer.AHVideoView;
import com.calbedor.videoplayer.widget.videoplayer.MediaInfo;

public class AHDirectVideoFullScreenUtils {

    /**
     * Shared instance, created on the first getInstance call.
     */
    private static AHDirectVideoFullScreenUtils mInstance;

    /**
     * The player currently on screen, or null when none is shown. Its context is cast to Activity
     * throughout, so it must be created with an Activity context.
     */
    private AHVideoView mAHVideoView;

    private AHDirectVideoFullScreenUtils() {
    }

    /**
     * Double-checked locking: the unlocked check skips synchronization once the instance exists,
     * and the locked check keeps two threads from each creating one.
     */
    public static AHDirectVideoFullScreenUtils getInstance() {
        if (null == mInstance) {
            synchronized (AHDirectVideoFullScreenUtils.class) {
                if (null == mInstance) {
                    mInstance = new AHDirectVideoFullScreenUtils();
                }
            }
        }
        return mInstance;
    }

    /**
     * Any player left from an earlier session is torn down first through onBackPressed, so only
     * one player exists at a time. The new view is marked full-screen, the night mask is updated
     * without a status refresh, and the window goes full-screen. The view is not yet attached at
     * this point; that happens in startFullscreen.
     */
    public void createAHVideoView(Context context) {
        if (mAHVideoView != null) {
            onBackPressed(); //意外情况，重新开始，先恢复，再重新播放
        }
        mAHVideoView = new AHVideoView(context);
        mAHVideoView.setContentVideoType(3);
        mAHVideoView.setId(R.id.full_screen_video);
        mAHVideoView.isFullScreen = true;//标识全屏
        mAHVideoView.mIsHasTopButton = true;
        if (mAHVideoView.bottomStartButton != null) {
            mAHVideoView.bottomStartButton.setSelected(true);
        }
        updateNightMaskView(false);
        full(true);
    }

    public AHVideoView getAHVideoView() {
        return mAHVideoView;
    }

    //0.移除全屏播放窗口
    public void removeAHVideoView() {
        if (mAHVideoView != null) {
            ViewGroup mRootView = (ViewGroup) ((Activity) mAHVideoView.getContext()).getWindow().getDecorView();
            mRootView.removeView(mAHVideoView);
            // full(false) runs before the field is cleared, because it reaches the window through
            // the view's context.
            full(false);
            mAHVideoView = null; //销毁
        }
    }

    //1. 启动播放页面(全屏)
    public void startFullscreen() {
        if (mAHVideoView != null) {
            Context context = mAHVideoView.getContext();
            int width = ScreenUtils.getScreenWidth(context);
            int height = ScreenUtils.getScreenHeight(context);
            if (ScreenUtils.hasNavBar(context)) {//判断虚拟键盘，重新计算屏幕尺寸
                width += 10;
                height += 2;
            }
            // The view's height and width fields take the screen width and height swapped,
            // matching the swapped layout size below. The title is limited to three quarters of
            // that width, and the median is half of it.
            mAHVideoView.mScreenHeight = width;
            mAHVideoView.mScreenWidth = height;
            if (mAHVideoView.titleTextView != null) {
                mAHVideoView.titleTextView.setMaxWidth((int) (mAHVideoView.mScreenWidth * 0.75f));
            }
            mAHVideoView.mScreenMedian = mAHVideoView.mScreenWidth / 2;
            // With a navigation bar, the measured sizes were first enlarged by fixed amounts. On a
            // 1080x1920 screen without one, the view is laid out 1920 wide and 1080 tall.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(height, width);
            // The margins centre the swapped box on the screen: the left margin is (1080-1920)/2 =
            // -420 and the top is 420, which puts the centre at (540, 960).
            lp.setMargins((width - height) / 2, -(width - height) / 2, 0, 0);
            ViewGroup mRootView = (ViewGroup) ((Activity) mAHVideoView.getContext()).getWindow().getDecorView();
            mRootView.addView(mAHVideoView, lp);
        }
    }

    //2.设置播放器监听事件，视频的操作(全屏，返回，切换)、反馈事件、播放状态
    public void setVideoPlayOperateListener(AHVideoPlayOperateListener listener) {
        // A null listener throws only when a player exists; with no player, the call is ignored,
        // even with null. The next two setters follow the same rule.
        if (mAHVideoView != null) {
            if (listener != null) {
                mAHVideoView.setVideoPlayOperateListener(listener);
            } else {
                throw new IllegalArgumentException("AHVideoPlayOperateListener 不能为空！");
            }
        }
    }

    //3设置播放器回调监听
    public void setIAHMediaPlayerListener(AHVideoPlayerControler.IAHMediaPlayerListener listener) {
        if (mAHVideoView != null) {
            if (listener != null) {
                mAHVideoView.setIAHMediaPlayerListener(listener);
            } else {
                throw new IllegalArgumentException("IAHMediaPlayerListener 不能为空！");
            }
        }
    }

    //4.设置清晰度回调监听
    public void setSwitchVideoDefinitionPVListener(VideoDefinitionView.SwitchVideoDefinitionPV listener) {
        if (mAHVideoView != null) {
            if (listener != null) {
                mAHVideoView.setSwitchVideoDefinitionPVListener(listener);
            } else {
                throw new IllegalArgumentException("SwitchVideoDefinitionPV 不能为空！");
            }
        }
    }

    //5.2G/3G流量提醒
    public void showVideo234GAlert() {
        // Gives up when the network check fails or no player exists, and does not open a second
        // prompt while one is already showing.
        if (!NetUtil.CheckNetState() || mAHVideoView == null) {
            return;
        }
        Context context = mAHVideoView.getContext();
        if (VideoPlayDialogUtils.isVideo234GAlertShowing(context)) {
            return;
        }
        if (!CommonConstants.getVideo234GAlert() && NetUtil.isMobileNet(context)) {// 2G 3G网络状态,该用户从未允许播放过，那么进行提示
            final VideoPlayDialog mVideoDialog = new VideoPlayDialog(context);
            mVideoDialog.setDialogAngle(-90);
            mVideoDialog.setMessage("您正在使用非wifi网络，播放将会产生流量费用");
            // Accepting plays without Wi-Fi and stores the acceptance, so later calls go straight
            // to the else branch; cancelling only closes the prompt.
            mVideoDialog.setOkBtnClickListener("确定", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mAHVideoView.startToPlayNoWifi();
                    CommonConstants.setVideo234GAlert(true);
                    mVideoDialog.dismiss();
                }
            });
            mVideoDialog.setCancelBtnClickListener("取消", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mVideoDialog.dismiss();
                }
            });
            mVideoDialog.show();
        } else {
            mAHVideoView.startToPlayNoWifi();
        }
    }

    //5.设置视频播放数据
    public void setPlayData(boolean isADEnabled, MediaInfo mediaInfo, String imgUrl) {
        // A null mediaInfo leaves the player untouched. commonInit runs after the media info is
        // set, and a null or empty image URL becomes an empty string.
        if (mAHVideoView != null && mediaInfo != null) {
            mAHVideoView.setADEnabled(isADEnabled);
            mAHVideoView.mIsHasTopButton = true;
            mAHVideoView.setContentMediaInfo(mediaInfo);
            AHVideoViewInit.commonInit(mAHVideoView);
            mAHVideoView.setThumbImageUrl(TextUtils.isEmpty(imgUrl) ? "" : imgUrl); //设置截图
        }
    }

    // 销毁资源：1 .移除全屏播放窗口，停止播放 . 2. 删除回调监听  3.还原视频Activity
    public void onBackPressed() {
        // The night mask is refreshed before removeAHVideoView because updateNightMaskView returns
        // early once the field is null. The listeners are removed before the view is detached and
        // dropped.
        if (mAHVideoView != null) {
            updateNightMaskView(true);
            VideoADUtil.dispatchStateOut(5);
            VideoADUtil.stopPlayer();
            mAHVideoView.removeIAHMediaPlayerListener();
            mAHVideoView.removeVideoPlayOperateListener();
            removeAHVideoView();
        }
    }

    //开始
    public void onResume() {
        // Forwards resume, and below pause, to VideoADUtil, but only while a player exists.
        if (mAHVideoView != null) {
            VideoADUtil.notifyOnResume(mAHVideoView.getContext());
        }
    }

    //停止
    public void onPause() {
        if (mAHVideoView != null) {
            VideoADUtil.notifyOnPause(mAHVideoView.getContext());
        }
    }


    //播放步骤具体方法实现
    public void startVideoFullScreenPlay(Context context, String videoTitle, AHVideoPlayerControler.IAHMediaPlayerListener playerListener
            , AHVideoPlayOperateListener operateListener, VideoDefinitionView.SwitchVideoDefinitionPV videoDefinitionPvListener
            , boolean isADEnabled, MediaInfo mediaInfo, String imgUrl) {
        //1.初始视频播放界面
        createAHVideoView(context);
        //2.全屏显示播放界面
        startFullscreen();
        //3.设置监听事件
        setIAHMediaPlayerListener(playerListener);
        //4.设置操作监听事件
        setVideoPlayOperateListener(operateListener);
        //5.设置清晰度监听事件
        setSwitchVideoDefinitionPVListener(videoDefinitionPvListener);
        //6.传递数据源
        setPlayData(isADEnabled, mediaInfo, imgUrl);
        //7.设置媒体名称
        setVideoTitle(videoTitle);
    }

    public void setVideoTitle(String videoTitle) {
        if (mAHVideoView != null) {
            // A null or empty title is shown as an empty string.
            mAHVideoView.setVideoTitle(TextUtils.isEmpty(videoTitle) ? "" : videoTitle);
        }
    }

    /**
     * Sets or clears FLAG_FULLSCREEN through the window attributes and FLAG_LAYOUT_NO_LIMITS
     * through addFlags and clearFlags, so true and false undo each other. It requires a non-null
     * player, since it reaches the window through the view's context.
     */
    private void full(boolean enable) {
        if (enable) {
            WindowManager.LayoutParams lp = ((Activity) mAHVideoView.getContext()).getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            ((Activity) mAHVideoView.getContext()).getWindow().setAttributes(lp);
            ((Activity) mAHVideoView.getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        } else {
            WindowManager.LayoutParams attr = ((Activity) mAHVideoView.getContext()).getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ((Activity) mAHVideoView.getContext()).getWindow().setAttributes(attr);
            ((Activity) mAHVideoView.getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * Public entry for starting playback once data is set; it delegates to startPlay.
     */
    public void startPlayVideoAccordingToSetting() {
        startPlay();
    }

    private void startPlay() {
        // With no player or no network, nothing happens. Wi-Fi plays automatically, and any other
        // connection goes through the mobile-data prompt.
        if (mAHVideoView == null || !NetworkHelpers.isNetworkAvailable(mAHVideoView.getContext())) {
            return;
        }
        if (NetworkHelpers.isWifi(mAHVideoView.getContext())) {
            mAHVideoView.autoToPlay();
        } else {
            showVideo234GAlert();
        }
    }


    /**
     * 更新夜间/日间模式的蒙层（切换状态时使用）
     */
    public void updateNightMaskView(boolean needReFreshNightMaskViewStatus) {
        // The mask helper lives on BaseFragmentActivity, so players hosted by other activities
        // skip the update.
        if (mAHVideoView == null || !(mAHVideoView.getContext() instanceof BaseFragmentActivity)) {
            return;
        }
        NightMaskViewHelper nightMaskViewHelper = ((BaseFragmentActivity) mAHVideoView.getContext()).mNightMaskViewHelper;
        if (nightMaskViewHelper != null) {
            nightMaskViewHelper.updateNightMaskView(needReFreshNightMaskViewStatus);
        }
    }

}
