package com.calbedor.common.player.widget.commvideo.videoview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.calbedor.common.player.R;
import com.calbedor.common.player.listener.IOperateListener;
import com.calbedor.common.player.listener.VideoViewOverallSituationObserver;
import com.calbedor.common.player.model.AHVideoViewSetting;
import com.calbedor.common.player.model.DanmakuConfigInfo;
import com.calbedor.common.player.utils.LogUtils;
import com.calbedor.common.player.utils.ScreenOrientationManager;
import com.calbedor.common.player.utils.ScreenUtils;
import com.calbedor.common.player.utils.notchlib.INotchScreen;
import com.calbedor.common.player.utils.notchlib.NotchScreenManager;
import com.calbedor.common.player.widget.VideoAdjustView;
import com.calbedor.common.player.widget.commvideo.VideoPlayContentLayout;
import com.calbedor.common.player.widget.commvideo.bottombar.ICommVideoBottomBar;
import com.calbedor.danmaku.AHDanmakuView;
import com.calbedor.mediaplayer.utils.LogUtil;

/**
 * Player view that moves its video content between the inline container and the activity's decor
 * view when switching between normal and fullscreen. It also adjusts window flags, controls and
 * display-cutout padding for each mode.
 */
public class AHCommVideoView extends FrameLayout implements AHCommVideoViewContract.AHVideoBizViewUI, View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private static final String TAG = "AHLiveVideoBizView-View";

    ViewGroup videopalyer_layout;
    protected VideoPlayContentLayout videoplay_parent_content;
    FrameLayout topBar;
    FrameLayout bottomBar;
    View mMaskLayerViewTop;//上层遮罩View
    View mMaskLayerViewBottom;//下层遮罩View
    ProgressBar progressBarAlong;
    private ICommVideoBottomBar commVideoBottomBar;//底部VIEW
    private RelativeLayout mListLayout;
    View mCatonTip;
    ImageView mLockView;
    VideoAdjustView mVideoAdjustView;
    protected AHCommVideoViewPresenterImpl mPresenter;
    private IOperateListener mIOperateListener;

    private ImageView mDanmakuInputTv;
    private AHDanmakuView mDanmakuView;
    private int mDanmakuInputMarginRight;
    private boolean mUseDanmakuFunc;
    private boolean mIsOpenDanmaku;
    private DanmakuConfigInfo mDanmakuConfigInfo;
    private DanmakuConfigInfo mDefaultDanmakuConfigInfo;

    private AHVideoViewSetting mAHVideoViewNormalSetting;
    private AHVideoViewSetting mAHVideoViewFullScreenSetting;
    protected AHVideoViewSetting mAHVideoViewSetting;

    private boolean mIsFullScreen;
    private int mOrientation;
    private boolean mVerticalFullMode;
    boolean mIsLockVideo;
    boolean isReserveLayoutHandleLiuHai;
    private ScreenOrientationManager.OrientationCallBack mScreenOrientationCallBack;

    /**
     * Cutout mode restored by full(false) on API 28+. A value of -1 means there is nothing to
     * restore.
     */
    int oldLayoutInDisplayCutoutMode;
    /**
     * Time of the last screen configuration change, in milliseconds. Zero means none has been
     * recorded, so switches run at once.
     */
    protected long mConfigurationChangedTime;
    @SuppressLint("HandlerLeak")
    private Handler mHandler;
    /**
     * The delayed switch, if any, so cancelFullscreenAction can remove it.
     */
    SwitchBigAndSmallRunnable mSwitchBigAndSmallRunnable;

    /**
     * Carries the arguments of a switch that was postponed because a configuration change happened
     * less than 600 ms earlier.
     */
    protected class SwitchBigAndSmallRunnable implements Runnable {

        public boolean isFullScreen;
        public boolean switchByClick;
        public int orientation;

        public SwitchBigAndSmallRunnable(boolean isFullScreen, int orientation,
                                         boolean switchByClick) {
            this.isFullScreen = isFullScreen;
            this.switchByClick = switchByClick;
            this.orientation = orientation;
        }

        @Override
        public void run() {
            switchBigAndSmall(isFullScreen, orientation, switchByClick);
        }
    }

    public boolean isPause() {
        // Only presenter state 4 counts as paused. Every other state returns false.
        return mPresenter.getmCurrentState() == 4;
    }

    /**
     * While paused, the presenter decides, because a pause may be momentary before playback
     * resumes. While playing, this always returns true. In any other state, the presenter's guess
     * is returned as is.
     */
    public boolean isGuessTheStatePlay() {
        if (isPause()) {
            if (mPresenter.isGuessTheStatePlay()) {
                LogUtils.d(TAG, "----isGuessTheStatePlay=true [此时瞬间暂停状态, 但是等下就播放]");
                return true;
            } else {
                LogUtils.d(TAG, "----isGuessTheStatePlay=false [暂停]");
                return false;
            }
        } else if (isPlay()) {
            LogUtils.d(TAG, "----isGuessTheStatePlay=true  [播放]");
            return true;
        } else {
            LogUtils.d(TAG, "----isGuessTheStatePlay=" + mPresenter.isGuessTheStatePlay());
            return mPresenter.isGuessTheStatePlay();
        }
    }

    public void registerOrientation() {
        ScreenOrientationManager.getInstance(getHostContext()).registerMonitor(mScreenOrientationCallBack, this);
    }


    public void unregisterOrientation() {
        ScreenOrientationManager.getInstance(getHostContext()).unregisterMonitor(this);
    }

    /**
     * Posts the switch so it runs on the handler's thread after the current work. Fullscreen maps
     * to orientation 3 and normal to 0, and the switch is not marked as a click.
     */
    public void trySwitchBigAndSmall(final boolean isFullScreen) {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                trySwitchBigAndSmall(isFullScreen, isFullScreen ? 3 : 0, false);
            }
        });
    }

    protected void trySwitchBigAndSmall(boolean isFullScreen, int orientation, boolean switchByClick) {
        // Drops any pending delayed switch first, so only the latest request takes effect.
        cancelFullscreenAction();
        if (mConfigurationChangedTime != 0
                && System.currentTimeMillis() - mConfigurationChangedTime <= 600) { // 距离上次屏幕配置变化不足600ms时延迟处理
            mSwitchBigAndSmallRunnable = new SwitchBigAndSmallRunnable(isFullScreen, orientation, switchByClick);
            // Waits out the rest of the 600 ms window. For example, if the configuration changed
            // 250 ms ago, the switch runs 350 ms from now.
            long sleepTime = 600 - (System.currentTimeMillis() - mConfigurationChangedTime);
            LogUtils.i(TAG, "延迟---旋转屏幕方向请求:" + !isFullScreen() + "延迟时间: " + String.valueOf(sleepTime));
            mHandler.postDelayed(mSwitchBigAndSmallRunnable, sleepTime);
        } else {
            switchBigAndSmall(isFullScreen, orientation, switchByClick);
        }
    }

    /**
     * Removing a runnable that already ran or was never posted does nothing, so this is safe to
     * call repeatedly.
     */
    public void cancelFullscreenAction() {
        if (mSwitchBigAndSmallRunnable != null) {
            LogUtils.i(TAG, "取消---旋转屏幕方向请求:" + !isFullScreen());
            mHandler.removeCallbacks(mSwitchBigAndSmallRunnable);
        }
    }


    public void switchBigAndSmall(boolean isFullScreen) {
        switchBigAndSmall(isFullScreen, isFullScreen ? 3 : 0, false);
    }

    protected void switchBigAndSmall(boolean isFullScreen, int orientation, boolean switchByClick) {
        if (getVideoAdjustView() != null) {
            mVideoAdjustView.setVisibility(GONE);
            mVideoAdjustView.setBigScreen(isFullScreen);
        }

        // Vertical fullscreen skips the orientation checks and does not update mOrientation.
        if(mVerticalFullMode){
            changeUiToFullScreen(isFullScreen,orientation);
            full(isFullScreen);
            return;
        }

        LogUtils.e(TAG, "switchBigAndSmall:" + isFullScreen);
        // If the orientation is already the requested one, no UI change is made. Only the
        // orientation manager is synced.
        if (mOrientation == orientation) {
            LogUtils.e(TAG, "方向一致!!!"+orientation);
            ScreenOrientationManager.getInstance(getHostContext()).setCurrentOrientation(orientation, switchByClick);
            return;
        }

        if (isFullScreen) {
            // Flipping between the two fullscreen orientations 3 and 1 only rotates the screen.
            // The fullscreen UI is already in place, so it is not rebuilt.
            if (orientation == 3 && mOrientation == 1 || orientation == 1 && mOrientation == 3) {
                // 正反方向切换
                switchScreenOrientation(isFullScreen, orientation);
                mOrientation = orientation;
                ScreenOrientationManager.getInstance(getHostContext()).setCurrentOrientation(orientation, switchByClick);
            } else {
                // Takes the screenshot before anything is rotated or moved, and notifies observers
                // before the size change.
                saveScreenshot();
                VideoViewOverallSituationObserver.getInstance()
                    .onChangedScreenSizeBefore(getActivity(getHostContext()), isFullScreen);
                switchScreenOrientation(isFullScreen, orientation);
                changeUiToFullScreen(true, orientation);
                full(isFullScreen);

                // mOrientation must be updated only after changeUiToFullScreen. That method
                // returns early when the requested orientation equals mOrientation, so updating
                // first would skip the UI rebuild.
                mOrientation = orientation;
                ScreenOrientationManager.getInstance(getHostContext()).setCurrentOrientation(orientation, switchByClick);
            }
            
            // Uses the custom config's fullscreen text factor, falling back to the default config.
            // One of the two must be non-null.
            if (mUseDanmakuFunc && mDanmakuView != null) {
                mDanmakuView.setScaleTextSize(
                        (mDanmakuConfigInfo == null ? mDefaultDanmakuConfigInfo : mDanmakuConfigInfo).getFullScreenScaleTextSizeFactor());
            }
        } else {
            saveScreenshot();
            VideoViewOverallSituationObserver.getInstance()
                .onChangedScreenSizeBefore(getActivity(getHostContext()), isFullScreen);
            switchScreenOrientation(isFullScreen, orientation);
            changeUiToFullScreen(false, orientation);
            full(isFullScreen);

            mOrientation = orientation;
            ScreenOrientationManager.getInstance(getHostContext()).setCurrentOrientation(orientation, switchByClick);
            
            if (mUseDanmakuFunc && mDanmakuView != null) {
                // Normal size always resets the danmaku text scale to 1.0.
                mDanmakuView.setScaleTextSize(1.0f);
            }
        }
        // The projection view is turned off only when leaving fullscreen.
        if (!isFullScreen) {
            setProjectionView(false);
        }
    }

    protected void changeUiToFullScreen(boolean isFullScreen, int orientation) {
        LogUtils.i(TAG, "正在---旋转屏幕方向请求:" + !isFullScreen());
        long start = System.currentTimeMillis();
        LogUtils.i(TAG, "isSaveEnabled:" + isSaveEnabled()+",  ID="+getId());
        if (isFullScreen) {
            // Switches settings only if one is provided for the target mode. Otherwise the current
            // mAHVideoViewSetting stays, and it must not be null.
            if (mAHVideoViewFullScreenSetting != null) {
                mAHVideoViewSetting = mAHVideoViewFullScreenSetting;
            }
        } else {
            if (mAHVideoViewNormalSetting != null) {
                mAHVideoViewSetting = mAHVideoViewNormalSetting;
            }
        }
        //弹幕控件显示
        if (mAHVideoViewSetting.isShowDanmakuSwitch()) {
            commVideoBottomBar.getDanmakuSwitchView().setVisibility(
                    mUseDanmakuFunc ? VISIBLE : GONE);
            commVideoBottomBar.getDanmakuSwitchView().setSelected(mIsOpenDanmaku);
        } else {
            commVideoBottomBar.getDanmakuSwitchView().setVisibility(GONE);
        }

        if (mAHVideoViewSetting.isShowDanmakuInput()) {
            mDanmakuInputTv.setVisibility(mUseDanmakuFunc && mIsOpenDanmaku ? VISIBLE : GONE);
        } else {
            mDanmakuInputTv.setVisibility(GONE);
        }

        // This is called before setIsFullScreen, so the listener receives the state from before
        // the switch.
        if (mIOperateListener != null) {
            mIOperateListener.onChangedScreenSizeBefore(mIsFullScreen);
        }
        ViewGroup mDecorView = (ViewGroup) getActivity(getHostContext()).getWindow().getDecorView();
        setIsFullScreen(isFullScreen);
        if (isFullScreen) {
            // The same orientation means there is nothing to move. This also skips every control,
            // mask and cutout update below.
            if (orientation == mOrientation) return;

            // The content must have no parent before being added to the decor view. Besides the
            // inline container, it is detached from any other parent as well.
            videopalyer_layout.removeView(videoplay_parent_content);

            if (videoplay_parent_content.getParent() != null
                && videoplay_parent_content.getParent() instanceof ViewGroup) {
                ((ViewGroup) videoplay_parent_content.getParent()).removeView(
                    videoplay_parent_content);
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // If it is already in the decor view, only the match-parent params are re-applied,
            // which avoids adding it twice.
            if (mDecorView.indexOfChild(videoplay_parent_content) == -1) {
                mDecorView.addView(videoplay_parent_content, params);
            } else {
                videoplay_parent_content.setLayoutParams(params);
            }
            hideOrShowGesturesTipView(true);
        } else {
            // Removes without requesting a layout of the decor view. The content is re-added
            // inline only if it is missing there. A failure to add is logged, not thrown.
            mDecorView.removeViewInLayout(videoplay_parent_content);
            if (videopalyer_layout.indexOfChild(videoplay_parent_content) < 0) {
                try {
                    videopalyer_layout.addView(videoplay_parent_content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                hideOrShowGesturesTipView(false);
            }
        }
        commVideoBottomBar.getBottomStartButton().setOnClickListener(AHCommVideoView.this);
        hideOrShowBottomContainer(getCurrentUIState() == 2);
        hideOrShowTopContainer(getCurrentUIState() == 2
                || getCurrentUIState() == -1);
        // 锁定播放器
        if (!mAHVideoViewSetting.isLockScreen()) {
            hideOrShowLookView(false);
        } else if (mAHVideoViewSetting.isLockScreen() && !isShowLookView()
                && (getCurrentUIState() == 2)) {
            hideOrShowLookView(true);
        }
        // 锁定播放器ICON
        if (mIsLockVideo && !mAHVideoViewSetting.isLockScreen()) {
            mIsLockVideo = false;
            mLockView.setImageResource(R.drawable.ahlib_live_videoplayer_unlock);
        }

        hideOrShowVideoDefinitionSelect(getCurrentUIState() == 2
                || getCurrentUIState() == -1);
        // 清晰度按钮
        if (!mAHVideoViewSetting.isShowVideoDefinitionView()) {
            mListLayout.setVisibility(GONE);
            hideOrShowVideoDefinitionSelect(false);
        }
        // 倍速按钮
        if (!mAHVideoViewSetting.isShowVideoSpeedView()) {
            hideOrShowVideoSpeed(false);
        }
        // 播放列表
        hideOrShowPlayListView(mAHVideoViewSetting.isShowPlayListView());
        // 返回按钮
        getVideoDefinitionView().hideOrShowBack(mAHVideoViewSetting.isShowTopContainer());
        // 按全屏/非全屏调整遮罩高度与弹幕按钮样式
        if (isFullScreen()) {
            mMaskLayerViewTop.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPxInt(getHostContext(), 140f)));
            FrameLayout.LayoutParams bottomParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPxInt(getHostContext(), 140f));
            bottomParams.gravity = Gravity.BOTTOM;
            mMaskLayerViewBottom.setLayoutParams(bottomParams);
            commVideoBottomBar.setLargeSize(true);
            commVideoBottomBar.getDanmakuSwitchView().setImageResource(R.drawable.ahlib_comm_video_danmaku_switch_big_selector);
            // 横屏的输入间距 - 右间距
            mDanmakuInputTv.setImageResource(R.drawable.ahlib_comm_videoplayer_danmaku_intput_big);
            mDanmakuInputMarginRight = getResources().getDimensionPixelOffset(R.dimen.ahlib_common_player_danmakuinput_padding_right_landscape);
        } else {
            mMaskLayerViewTop.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPxInt(getHostContext(), 90f)));
            FrameLayout.LayoutParams bottomParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPxInt(getHostContext(), 90f));
            bottomParams.gravity = Gravity.BOTTOM;
            mMaskLayerViewBottom.setLayoutParams(bottomParams);
            commVideoBottomBar.setLargeSize(false);
            commVideoBottomBar.getDanmakuSwitchView()
                    .setImageResource(R.drawable.ahlib_comm_video_danmaku_switch_selector);
            mDanmakuInputTv.setImageResource(R.drawable.ahlib_comm_videoplayer_danmaku_intput);
            // 竖屏屏的输入间距 - 右间距
            mDanmakuInputMarginRight = getResources().getDimensionPixelOffset(R.dimen.ahlib_common_player_danmakuinput_padding_right_portrait);
        }
        // 不管横竖屏切换都要做下处理
        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) mDanmakuInputTv.getLayoutParams();
        marginParams.rightMargin = mDanmakuInputMarginRight;
        mDanmakuInputTv.setLayoutParams(marginParams);

        if (mIOperateListener != null) {
            // This is called after setIsFullScreen, unlike the call before the move.
            mIOperateListener.onChangedScreenSizeAfter(mIsFullScreen);
        }
        progressBarAlong.getLayoutParams().height = ScreenUtils.dpToPxInt(getHostContext(), isFullScreen ? 4f : 2f);
        LogUtils.i(TAG, "横屏UI花费时间:" + (System.currentTimeMillis() - start) / 1);
        commVideoBottomBar.notifyVideoPointVisible();
        // Runs last so the cutout margins are applied on top of the params set above.
        compatibleliuhai(isFullScreen);
    }

    protected void compatibleliuhai(final boolean isLiuHai) {
        // 处理刘海屏的兼容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            final Activity activity = getActivity(getHostContext());
            NotchScreenManager.getInstance().getNotchInfo(activity, new INotchScreen.NotchScreenCallback() {
                @Override
                public void onResult(INotchScreen.NotchScreenInfo notchScreenInfo) {
                    // Uses the tallest cutout rectangle. With no cutout, nothing is changed.
                    int extendInt = 0;
                    LogUtil.i(TAG, "Is this screen notch? " + notchScreenInfo.hasNotch);
                    if (notchScreenInfo.hasNotch) {
                        for (Rect rect : notchScreenInfo.notchRects) {
                            if (rect.height() > extendInt) {
                                extendInt = rect.height();
                            }
                        }
                        if (isLiuHai) {
                            // In vertical fullscreen the cutout sits at the top, so the offset
                            // becomes top padding. Otherwise it is applied as left padding.
                            if (isVerticalFullMode()) {
                                //全屏
                                topBar.setPadding(0, extendInt, 0, 0);
                                getVideoGesturesTipView().setPadding(0, extendInt, 0, 0);
                                if(isReserveLayoutHandleLiuHai) {
                                    FrameLayout.LayoutParams reserveParam = (FrameLayout.LayoutParams) getReserveLayout().getLayoutParams();
                                    reserveParam.topMargin = extendInt;
                                    getReserveLayout().setLayoutParams(reserveParam);
                                }
                            } else {
                                // 距离左边
                                mCatonTip.setPadding(extendInt, 0, 0, 0);
                                topBar.setPadding(extendInt, 0, 0, 0);
                                bottomBar.setPadding(extendInt, 0, 0, 0);
                                // 锁屏的按钮 - 距离左边 21dp 加刘海高度
                                FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) mLockView.getLayoutParams();
                                // For example, 21 dp plus an 80 px cutout gives dpToPx(21) + 80 as
                                // the left margin.
                                param.leftMargin = ScreenUtils.dpToPxInt(activity, 21f) + extendInt;
                                mLockView.setLayoutParams(param);
                                if(isReserveLayoutHandleLiuHai) {
                                    FrameLayout.LayoutParams reserveParam = (FrameLayout.LayoutParams) getReserveLayout().getLayoutParams();
                                    reserveParam.leftMargin = extendInt;
                                    getReserveLayout().setLayoutParams(reserveParam);
                                }
                            }
                        } else {
                            // Leaving fullscreen resets every cutout offset to zero, including the
                            // lock button's base 21 dp margin.
                            bottomBar.setPadding(0, 0, 0, 0);
                            topBar.setPadding(0, 0, 0, 0);
                            getVideoGesturesTipView().setPadding(0, 0, 0, 0);
                            mCatonTip.setPadding(0, 0, 0, 0);
                            // 锁屏的按钮 - 距离左边 21dp
                            FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) mLockView.getLayoutParams();
                            param.leftMargin = ScreenUtils.dpToPxInt(activity, 21f);
                            mLockView.setLayoutParams(param);
                            if(isReserveLayoutHandleLiuHai) {
                                FrameLayout.LayoutParams reserveParam = (FrameLayout.LayoutParams) getReserveLayout().getLayoutParams();
                                reserveParam.leftMargin = 0;
                                getReserveLayout().setLayoutParams(reserveParam);
                            }
                        }
                    }
                }
            });
        }
    }

    public void full(boolean enable) {
        Activity activity = getActivity(getHostContext());
        if (enable) {
            WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
            // FLAG_FULLSCREEN goes through the window attributes, while LAYOUT_NO_LIMITS uses
            // addFlags. The exit path reverses both.
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            activity.getWindow().setAttributes(attrs);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
                ((Activity) getHostContext()).getWindow().getDecorView().setSystemUiVisibility(View.GONE);
            } else if (Build.VERSION.SDK_INT >= 19) {
                ((Activity) getHostContext()).getWindow()
                        .getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            } else {
                ((Activity) getHostContext()).getWindow()
                        .getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
            videoplay_parent_content.setPadding(0, 0, 0, 0);
            // Lets the content draw into the cutout area and remembers the cutout mode for the
            // exit path.
            if (Build.VERSION.SDK_INT >= 28 && activity.getWindow().getAttributes() != null) {
                NotchScreenManager.getInstance().setDisplayInNotch(activity);
                this.oldLayoutInDisplayCutoutMode = activity.getWindow().getAttributes().layoutInDisplayCutoutMode;
            }
        } else {
            WindowManager.LayoutParams attr = activity.getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().setAttributes(attr);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            ((Activity) getHostContext()).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            // If the view is still flagged fullscreen after the bars return, the content is pushed
            // below the now-visible status bar.
            if (isFullScreen()) {
                videoplay_parent_content.setPadding(0, ScreenUtils.getStatusBarHeight(getHostContext()), 0,
                        0);
            } else {
                videoplay_parent_content.setPadding(0, 0, 0, 0);
            }
            // The cutout mode is restored only when a value was recorded.
            if (Build.VERSION.SDK_INT >= 28 && activity.getWindow().getAttributes() != null
                    && this.oldLayoutInDisplayCutoutMode != -1) {
                WindowManager.LayoutParams p = activity.getWindow().getAttributes();
                p.layoutInDisplayCutoutMode = oldLayoutInDisplayCutoutMode;
                activity.getWindow().setAttributes(p);
            }
        }
    }

}
