package com.calbedor.common.player.widget.commvideo.videoview;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.calbedor.common.player.R;
import com.calbedor.common.player.common.PlayerModel;
import com.calbedor.common.player.listener.IOperateListener;
import com.calbedor.common.player.model.AHVideoViewSetting;
import com.calbedor.common.player.model.VideoBizViewData;
import com.calbedor.common.player.rlist.CommRightListCall;
import com.calbedor.common.player.rlist.RightListAdapter;
import com.calbedor.common.player.utils.LogUtils;
import com.calbedor.common.player.utils.ScreenUtils;
import com.calbedor.common.player.widget.VideoAnimUtils;
import com.calbedor.common.player.widget.commvideo.bottombar.CommVideoBottomBar;
import com.calbedor.common.player.widget.commvideo.bottombar.ICommVideoBottomBar;
import com.calbedor.common.player.widget.commvideo.bottombar.TVPlayerBottomBar;
import com.calbedor.common.player.widget.commvideo.topbar.CommVideoTopBar;
import com.calbedor.common.player.widget.commvideo.topbar.ICommVideoTopBar;
import com.calbedor.common.player.widget.commvideo.videopoint.OnVideoPointItemClickListener;
import com.calbedor.common.player.widget.commvideo.videopoint.OnVideoPointVisibleListener;
import com.calbedor.common.player.widget.commvideo.videopoint.VideoPointEntity;
import com.calbedor.mediaplayer.utils.AHVideoPlayerUtils;
import java.util.List;

public class AHCommVideoView extends FrameLayout implements AHCommVideoViewContract.AHVideoBizViewUI,
        View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    protected AHCommVideoViewPresenterImpl mPresenter;

    protected ViewGroup bottomContainer;

    protected VideoBizViewData mVideoBizViewData;

    /**
     * View的UI布局状态
     */
    protected int mCurrentUIState;

    protected AHVideoViewSetting mAHVideoViewSetting;

    private ListView mRightListView;
    private RightListAdapter mRightListAdapter;

    /**
     * 视频的标题
     */
    String mVideoTitle;

    /**
     * 底部其中的一个UI,手柄可以拖动改变视频播放精度
     */
    FrameLayout bottomBar;

    FrameLayout topBar;

    private IOperateListener mIOperateListener;

    /**
     * 在seekbar拖动的时候不接受外部的设置值，拖动优先原则
     */
    private boolean isChangeProgressSeekbarByKeyEvent = false;
    boolean mTouchingProgressBar;//是否是拖动UI

    View.OnTouchListener mProgressBarOnTouchListener;

    /**
     * 收费标记，底部UI占位的View
     */
    View mMaskLayerView;

    /**
     * 收费标记，底部UI占位的View
     */
    View mMaskLayerViewBottom;

    ProgressBar progressBarAlong;

    /**
     * 视频循环播放
     */
    protected boolean mIsLooper;
    /**
     * 设置过最大值之后才更新二级进度
     */
    boolean mIsSetProgressBarMax;

    private long mLastTime;

    /**
     * 底部栏分析的时候，当前播放时间和总时间，做个缓存一下，判断长度，长度有改变，重新布局一下
     */
    String oldCurrentTime = "00:00", oldTotalTime = "00:00";
    //标题的view
    private ICommVideoTopBar topContainer;
    private ICommVideoBottomBar commVideoBottomBar;

    //播放速度
    private String mVoideSpeed;

    private CommRightListCall mListDataCall;

    private RelativeLayout mListLayout;

    private PopupWindow mProjectionWindowTips;

    private PlayerModel mPlayerModel;

    private void initBottomBar() {

        int currentProgress = 0;
        int totalProgress = 0;
        int bufferProgress = 0;

        if (commVideoBottomBar != null && commVideoBottomBar.getProgressBar() != null) {
            currentProgress = commVideoBottomBar.getProgressBar().getProgress();
            totalProgress = commVideoBottomBar.getProgressBar().getMax();
            bufferProgress = commVideoBottomBar.getProgressBar().getSecondaryProgress();
        }

        // 读取一次 子View 状态，如果有需要，在添加 到自定义的 View 中
        String currentTimeString = "00:00";
        // The text read from the total-time view is written back to the total-time view at line
        // 168, and the current-time text returns to its own view at line 169, so each view keeps
        // its own text across a rebuild.
        if (commVideoBottomBar != null && commVideoBottomBar.getTotalTimeTextView() != null) {
            currentTimeString = commVideoBottomBar.getTotalTimeTextView().getText().toString();
        }
        String totalTimeString = "00:00";
        if (commVideoBottomBar != null && commVideoBottomBar.getCurrentTimeTextView() != null) {
            totalTimeString = commVideoBottomBar.getCurrentTimeTextView().getText().toString();
        }

        // bottom_bar
        if (bottomBar == null) {
            bottomBar = (FrameLayout) findViewById(R.id.videoplayer_bottom_bar);
        }

        // A view can have only one parent, so the holder is emptied before the existing or new bar
        // is added again; this lets initBottomBar run more than once with the same
        // commVideoBottomBar.
        bottomBar.removeAllViews();

        // 自定义的 View 优先
        if (commVideoBottomBar == null) {
            // When no bar was supplied, mPlayerModel must be NOMAL or TV; any other value leaves
            // commVideoBottomBar null for the calls that follow.
            if (mPlayerModel == PlayerModel.NOMAL) {
                commVideoBottomBar = new CommVideoBottomBar(getHostContext());
            } else if (mPlayerModel == PlayerModel.TV) {
                commVideoBottomBar = new TVPlayerBottomBar(getHostContext());
            }
            commVideoBottomBar.setAHCommVideoView(this);
        }

        bottomBar.addView(commVideoBottomBar.getView());

        /**
         * 取出bottomContainer
         */
        bottomContainer = (ViewGroup) bottomBar.findViewById(R.id.layout_bottom);

        /**
         * 底部开始按钮默认最开始的时候一定处于选中状态，
         */
        commVideoBottomBar.getBottomStartButton().setSelected(true);

        commVideoBottomBar.getTotalTimeTextView().setText(currentTimeString);
        commVideoBottomBar.getCurrentTimeTextView().setText(totalTimeString);

        commVideoBottomBar.getProgressBar().setOnTouchListener(mProgressBarOnTouchListener);
        commVideoBottomBar.getProgressBar().setOnSeekBarChangeListener(this);

        // Max is restored before progress because ProgressBar clamps progress and secondary
        // progress to the current max. With a max still at 0, a saved progress of 30000 would be
        // clamped.
        commVideoBottomBar.getProgressBar().setMax(totalProgress);
        commVideoBottomBar.getProgressBar().setProgress(currentProgress);
        commVideoBottomBar.getProgressBar().setSecondaryProgress(bufferProgress);

        commVideoBottomBar.getBottomStartButton().setOnClickListener(this);
        commVideoBottomBar.getFullscreenButton().setOnClickListener(this);
        commVideoBottomBar.getDanmakuSwitchView().setOnClickListener(this);

        commVideoBottomBar.setVideoTotalMills(totalProgress);
        //刷新里程碑
        setVideoPoint(currentProgress);
    }

    private ImageView mDanmakuInputTv;

    /**
     * A newly supplied top bar is built in place and hidden at once, with no animation.
     */
    public void setTopContainer(ICommVideoTopBar topContainer) {
        this.topContainer = topContainer;
        initTopBar();
        hideOrShowTopContainer(false, true);
    }

    private void initTopBar() {
        if (topBar == null) {
            topBar = (FrameLayout) findViewById(R.id.videoplayer_list_top_bar);
        }
        topBar.removeAllViews();
        if (topContainer == null) {
            topContainer = new CommVideoTopBar(getHostApplicationContext());
        }
        topContainer.setCommRightListDataCall(mListDataCall);
        topBar.addView(topContainer.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        topContainer.getBlackImageView().setOnClickListener(this);
        if (topContainer.getScreenProjection() != null) {
            topContainer.getScreenProjection().setOnClickListener(this);
        }

        if (mVideoBizViewData != null) {
            setmVideoInfos(mVideoBizViewData.getCopieslist());
        }
        mListLayout = (RelativeLayout) findViewById(R.id.list_layout);
        mRightListView = (ListView) findViewById(R.id.right_list_view);

        mRightListAdapter = new RightListAdapter(getHostApplicationContext());
        mRightListView.setAdapter(mRightListAdapter);


        initVideoSpeedData();
    }


    /**
     * Builds the top bar on first use, so callers never receive null from here.
     */
    public ICommVideoTopBar getTopBar() {
        if (topContainer == null) {
            initTopBar();
        }
        return topContainer;
    }

    /**
     * 视频View
     * 隐藏or显示状态栏,将状态栏和bottomBar的显示情况绑在一起，
     */
    private void topOrBottomContainerShow() {

        // True only when both bars are hidden, so a tap shows them; if either bar is visible, the
        // tap hides both.
        boolean finallyVisible = !(getBottomContainerIsVisible() || getTopontainerIsVisible());

        // While the progress bar is being dragged, a request to hide is ignored and the bars stay
        // up.
        if (!finallyVisible && mTouchingProgressBar) {
            //正在使用bottombar的progressBar的时候，sectionBar不能隐藏
            return;
        }

        if (isLooking()) {
            //点击重播 和 重头开看按钮的时候，状态栏不能消失的很快
            hideOrShowLookView(!isShowLookView());
        } else {
            hideOrShowLookView(finallyVisible);
            LogUtils.d("gaierlin", "finallyVisible = " + finallyVisible);
            hideOrShowTopContainer(finallyVisible);
            hideOrShowBottomContainer(finallyVisible);
            animMaskLayerView(finallyVisible);
        }
    }

    /**
     * Requires initBottomBar to have run, because bottomContainer is only assigned there.
     */
    public boolean getBottomContainerIsVisible() {
        return bottomContainer.getVisibility() == View.VISIBLE;
    }

    public boolean getTopontainerIsVisible() {
        return topContainer.getView().getVisibility() == View.VISIBLE;
    }


    @Override
    public void hideOrShowBottomContainer(boolean isVisible) {
        hideOrShowBottomContainer(isVisible, true);
    }

    public void hideOrShowBottomContainer(boolean isVisible, boolean isNotify) {
        hideOrShowBottomContainer(isVisible, isNotify, false);
    }

    public void hideOrShowBottomContainer(boolean isVisible, boolean isNotify, boolean animType) {
        hideOrShowBottomContainer(isVisible, isNotify, animType, true);
    }

    /**
     * 播放时底部的栏在隐藏和显示的时候，播放按钮的状态和总播放时长已经全屏按钮状态伴随变化
     *
     * @param isVisible true:显示底部栏  false：隐藏底部栏
     */
    public void hideOrShowBottomContainer(boolean isVisible, boolean isNotify, boolean animType, boolean autoCancel) {
        // A listener that returns true takes over completely: none of the steps below run,
        // including the progressBarAlong and timer updates.
        if (mIOperateListener != null) {
            //方便外层单独处理这个方案，返回true外层自己处理了这个功能，不用再走View内部的逻辑
            if (mIOperateListener.onChangeBottomContainerDisplay(isVisible)) {
                return;
            }
        }

        // Showing is allowed only in UI states 1 and 2; hiding is always allowed.
        if (isVisible) {
            if (getCurrentUIState() != 2
                    && getCurrentUIState() != 1) {
                return;
            }
        }

        //获取当前控制条唯一的位置在播放进度的上方
        if (mAHVideoViewSetting.isShowAlongProgressBar()) {
            if (!isVisible) {
                if (mCurrentUIState == 1 || mCurrentUIState == 2) {
                    progressBarAlong.setVisibility(View.VISIBLE);
                }
            } else {
                LogUtils.d("gaierlin", "*****************hideOrShowBottomContainer isVisible = " + isVisible);
                progressBarAlong.setVisibility(View.GONE);
            }
        } else {
            LogUtils.d("gaierlin", "*****************hideOrShowBottomContainer isVisible = " + isVisible);
            progressBarAlong.setVisibility(View.GONE);
        }

        // Passing autoCancel as false shows the bar without starting the auto-dismiss timer.
        if (isVisible && mAHVideoViewSetting.isShowBottomContainer() && autoCancel) {
            startDismissControlViewTimer();
        }

        // The timer has already been started above, but in the looking state the containers
        // themselves are not shown.
        if (isVisible && isLooking()) {
            return;
        }

        if (2 == getCurrentUIState()) {
            hideOrShowCenterStartButton(isVisible);
        }

        // With the bottom container disabled in settings, it is hidden whatever isVisible says.
        // animType true hides it at once; false uses the out animation.
        if (!mAHVideoViewSetting.isShowBottomContainer()) {
            if (animType) {
                bottomContainer.setVisibility(View.GONE);
                mMaskLayerView.setVisibility(View.GONE);
                hideOrShowDanmakuInputIcon(false);
            } else {
                VideoAnimUtils.bottomOutAnim(bottomContainer);
                commVideoBottomBar.onBottomOutAnimStart();
                VideoAnimUtils.bottomOutAnim(mMaskLayerViewBottom);
                hideOrShowDanmakuInputIcon(false);
            }
        } else {
            if (animType) {
                bottomContainer.setVisibility(isVisible ? View.VISIBLE : View.GONE);
                hideOrShowDanmakuInputIcon(isVisible);
                if (getCurrentUIState() == 2) {
                    mMaskLayerView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
                }
                // setPlayTime skips its work while the container is hidden, so the time text is
                // refreshed when the bar becomes visible.
                if (isVisible) {
                    setPlayTime(mPresenter.getPosition(),mPresenter.getDuration());
                }
            } else {
                mMaskLayerView.setVisibility(getVideoViewSetting().isShowMaskLayer() ? View.VISIBLE : View.GONE);
                if (isVisible) {
                    VideoAnimUtils.bottomInAnim(bottomContainer);
                    VideoAnimUtils.bottomInAnim(mMaskLayerViewBottom);
                } else {
                    VideoAnimUtils.bottomOutAnim(bottomContainer);
                    commVideoBottomBar.onBottomOutAnimStart();
                    VideoAnimUtils.bottomOutAnim(mMaskLayerViewBottom);
                }
                hideOrShowDanmakuInputIcon(isVisible);
                if (getCurrentUIState() == 2) {
                    animMaskLayerView(isVisible);
                }
                if (isVisible) {
                    setPlayTime(mPresenter.getPosition(),mPresenter.getDuration());
                }
            }
        }

        //底部栏的切换按钮选定
        commVideoBottomBar.getFullscreenButton().setImageResource(isFullScreen() ? R.drawable.ahlib_live_videoplayer_icon_small : R.drawable.ahlib_live_videoplayer_icon_bigger);

        if (!mAHVideoViewSetting.isShowBottomPlayButton()) {
            commVideoBottomBar.getBottomStartButton().setVisibility(View.GONE);
        } else {
            commVideoBottomBar.getBottomStartButton().setVisibility(mAHVideoViewSetting.isShowBottomPlayButton() ? View.VISIBLE : View.GONE);
        }

        if (mIOperateListener != null && isNotify) {
            /**
             * 本地 回调监听
             */
            mIOperateListener.onChangeTopBottomLayoutVisibility(isVisible);
        }

        commVideoBottomBar.notifyVideoPointVisible();
    }

    private void hideOrShowTopContainer(boolean isVisible, boolean animType) {
        if (mIOperateListener != null) {
            // When the top container is disabled in settings, the listener is always told false,
            // so a handling listener can hide its own top bar.
            if (mIOperateListener.onChangeTopContainerDisplay(mAHVideoViewSetting.isShowTopContainer() ? isVisible : false)) {
                //如果mAHVideoViewSetting.isShowTopContainer() == ture,手动触发上层处理事件
                //一般情况下是需要隐藏 topBar的栏，所以在isShowTopContainer是false的时候，告诉外部，我是需要隐藏topBar的View
                //方便外层单独处理这个方案，返回true外层自己处理了这个功能，不用再走View内部的逻辑
                return;
            }
        }

        if (isVisible) {
            if (isLooking()) {
                return;
            }
            // The top bar may be shown in UI states 2, 1 and -1, one more state than the bottom
            // bar accepts.
            if (getCurrentUIState() != 2
                    && getCurrentUIState() != 1
                    && getCurrentUIState() != -1) {
                return;
            }
            if (mAHVideoViewSetting.isShowTopContainer()) {
                startDismissControlViewTimer();
            }
        }

        hideOrShowVideoDefinitionSelect(isVisible);

        if (!mAHVideoViewSetting.isShowTopContainer()) {
            // INVISIBLE rather than GONE keeps the top bar's layout space.
            topContainer.getView().setVisibility(View.INVISIBLE);
        } else {
            if (animType) {
                topContainer.getView().setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
            } else {
                if (isVisible) {
                    VideoAnimUtils.topInAnim(topContainer.getView());
                } else {
                    VideoAnimUtils.topOutAnim(topContainer.getView());
                }
            }
        }

        if (!mAHVideoViewSetting.isShowTitleText()) {
            //控制是否显示标题
            topContainer.getTitleTextView().setVisibility(View.INVISIBLE);
        } else {
            topContainer.getTitleTextView().setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        }

        topContainer.getTitleTextView().setText(mVideoTitle);

        hideOrShowVideoSpeed(isVisible);

        hideOrShowPlayListView(isVisible);

        // The projection button is hidden on every hide. On show, it appears, with its tip, only
        // when projection is enabled in settings.
        if (!isABCloseScreenProjection()) {
            if (!isVisible || mAHVideoViewSetting.isScreenProjection()) {
                getTopBar().getScreenProjection().setVisibility(isVisible ? View.VISIBLE : View.GONE);
                if (isVisible) {
                    showProjectionTip();
                } else {
                    if (mProjectionWindowTips != null) {
                        mProjectionWindowTips.dismiss();
                    }
                }
            }
        } else {
            getTopBar().getScreenProjection().setVisibility(View.GONE);
        }
    }

    @Override
    public void hideOrShowTopContainer(boolean isVisible) {
        hideOrShowTopContainer(isVisible, false);
    }

    /**
     * 设置里程碑click监听
     */
    public void setVideoPointItemClickListener(OnVideoPointItemClickListener<VideoPointEntity> listener) {

        commVideoBottomBar.setVideoPointItemClickListener(listener);
    }

    public void setVideoPointVisibleListener(OnVideoPointVisibleListener listener) {
        commVideoBottomBar.setVideoPointVisibleListener(listener);
    }

    /**
     * 设置里程碑数据
     */
    @Override
    public void setVideoPointData(List<VideoPointEntity> data) {
        commVideoBottomBar.setVideoPointData(data);
    }

    /**
     * 控制里程碑显示 隐藏
     */
    public void showVideoPointView(boolean visible) {
        commVideoBottomBar.showVideoPointView(visible);
    }

    private void setVideoPoint(int currentTime, boolean isShow) {
        commVideoBottomBar.setVideoPoint(currentTime, isShow);
    }

    private void setVideoPoint(int currentTime) {
        commVideoBottomBar.setVideoPoint(currentTime, true);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (commVideoBottomBar != null && commVideoBottomBar.getCurrentTimeTextView() != null) {
            // While the key-event flag is set, the time text is left as it is.
            if (isChangeProgressSeekbarByKeyEvent) {
                return;
            }
            // seek bar 滑动的时候，调用的方法
            commVideoBottomBar.getCurrentTimeTextView().setText(AHVideoPlayerUtils.stringForTime(progress));
        }
    }

    /**
     * The danmaku input and switch are disabled for the whole drag; onStopTrackingTouch enables
     * them again.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        //拖动进度条的时候隐藏右侧列表
        mListLayout.setVisibility(View.GONE);
        mDanmakuInputTv.setEnabled(false);
        getCommVideoBottomBar().getDanmakuSwitchView().setEnabled(false);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int progress = commVideoBottomBar.getProgressBar().getProgress();
        onStopDragProgress(progress);
        mDanmakuInputTv.setEnabled(true);
        getCommVideoBottomBar().getDanmakuSwitchView().setEnabled(true);
    }

    /**
     * 停止拖动进度条的时候
     */
    public void onStopDragProgress(int progress) {
        // A finished drag is applied only in UI state 2; in other states the seek is dropped.
        if (mCurrentUIState != 2) {
            return;
        }
        // The bars, time text and markers are updated first, then the listener is told, and only
        // after that is the player seeked.
        setUiToPlay(false);

        //点击进度条，手动滑动进度条都用 这两处

        commVideoBottomBar.getProgressBar().setProgress(progress);
        progressBarAlong.setProgress(progress);

        commVideoBottomBar.getCurrentTimeTextView().setText(AHVideoPlayerUtils.stringForTime(progress));

        setVideoPoint(progress);

        startDismissControlViewTimer();
        //拖动SeekBar
        if (mIOperateListener != null) {
            mIOperateListener.onChangeProgressBar(progress);
        }

        mPresenter.seekPlayerTo(progress);
        //弹幕处理
        long playTime = (long) (progress / parseSpeed(mVoideSpeed));
        seekDanmaku(playTime);

        // When paused, the danmaku is paused again after the seek, with 40 passed as the delay.
        if (isPause()) {
            delayPauseDanmaku(40);
        }

        LogUtils.d("AHLiveVideoBizView-View", "progressBar拖动:" + progress);
    }


    /**
     * 获取SeekBar progress
     */
    @Override
    public int getProgressBarProgress() {
        // Returns 0 when the bar or its progress bar does not exist.
        if (commVideoBottomBar != null && commVideoBottomBar.getProgressBar() != null) {
            return commVideoBottomBar.getProgressBar().getProgress();
        }
        return 0;
    }

    /**
     * 获取SeekBar max
     */
    @Override
    public int getProgressBarMax() {
        if (commVideoBottomBar != null && commVideoBottomBar.getProgressBar() != null) {
            return commVideoBottomBar.getProgressBar().getMax();
        }
        return 0;
    }

    /**
     * 获取二级缓存Progress
     */
    @Override
    public int getProgressBarSecondaryProgress() {
        if (commVideoBottomBar != null && commVideoBottomBar.getProgressBar() != null) {
            return commVideoBottomBar.getProgressBar().getSecondaryProgress();
        }
        return 0;
    }

    /**
     * 给底部栏Bar的 ProgressBar 设置当前播放进度
     */
    @Override
    public void setProgressBarProgress(final int position) {
        // The update is posted so it runs on the view's thread. The drag flags are checked when
        // the runnable runs, not when it was posted, so a drag that began in between takes
        // priority.
        commVideoBottomBar.getProgressBar().post(new Runnable() {
            @Override
            public void run() {
                if (!mTouchingProgressBar && !isChangeProgressSeekbarByKeyEvent) {
                    if (getAHVideoPlayBizStateListener() != null) {
                        getAHVideoPlayBizStateListener().onChangeProgressBarProgress(position);
                    }
                    LogUtils.d("AHLiveVideoBizView-View", "setProgressBarProgress :" + position);
                    commVideoBottomBar.getProgressBar().setProgress(position);
                    progressBarAlong.setProgress(position);
                    setVideoPoint(position);
                }
            }
        });
    }

    /**
     * 给底部栏Bar的 ProgressBar 设置最大值
     */
    @Override
    public void setProgressBarMax(final int max) {
        // mIsSetProgressBarMax opens the gate for secondary progress updates; runnables posted
        // earlier to the same queue run before this one.
        commVideoBottomBar.getProgressBar().post(new Runnable() {
            @Override
            public void run() {
                commVideoBottomBar.getProgressBar().setMax(max);

                commVideoBottomBar.setVideoTotalMills(max);

                progressBarAlong.setMax(max);
                mIsSetProgressBarMax = true;
            }
        });
    }

    /**
     * 给底部栏Bar的 ProgressBar 设置二级缓存
     */
    @Override
    public void setProgressBarSecondaryProgress(final int secondaryProgress) {
        commVideoBottomBar.getProgressBar().post(new Runnable() {
            @Override
            public void run() {
                // Secondary progress is dropped until a max has been set, because a value set
                // against the old max would be clamped.
                if (mIsSetProgressBarMax) {
                    commVideoBottomBar.getProgressBar().setSecondaryProgress(secondaryProgress);
                    progressBarAlong.setSecondaryProgress(secondaryProgress);
                }
            }
        });
    }

    /**
     * 给底部栏Bar的 ProgressBar 设置当前的播放时长，和总时常
     */
    @Override
    public void setPlayTime(String currentTimeStr, String totalTimeStr) {
        // 设置 手动拖动 bar 中的的「当前时间」「总时间」的时间的view 最小宽度，为了各个时间排布的较为整齐
        if (bottomContainer.getVisibility() != View.VISIBLE) {
            // The time text is not updated while the bottom bar is hidden;
            // hideOrShowBottomContainer refreshes it on show.
            return;
        }
        // During a drag, onProgressChanged owns the current-time text, so player updates are
        // skipped here. The cached strings also stay unchanged.
        if (!mTouchingProgressBar) {
            // Min width is recalculated only when the string length changes. For example, a change
            // from "59:59" (5 chars) to an hour form of 7 or more chars picks the wider dp value.
            // The cache starts at "00:00", so a first 5-char string keeps the default width.
            if (oldCurrentTime.length() != currentTimeStr.length()) {
                int minWidth = 0;
                if (currentTimeStr.length() >= 7) {
                    minWidth = ScreenUtils.dpToPxInt(getHostContext(), mPlayerModel == PlayerModel.NOMAL ? 52f : 58f);
                } else {
                    minWidth = ScreenUtils.dpToPxInt(getHostContext(), mPlayerModel == PlayerModel.NOMAL ? 33f : 37f);
                }
                commVideoBottomBar.getCurrentTimeTextView().setMinWidth(minWidth);
            }
            if (oldTotalTime.length() != totalTimeStr.length()) {
                int minWidth = 0;
                if (totalTimeStr.length() >= 7) {
                    minWidth = ScreenUtils.dpToPxInt(getHostContext(), mPlayerModel == PlayerModel.NOMAL ? 47f : 58f);
                } else {
                    minWidth = ScreenUtils.dpToPxInt(getHostContext(), mPlayerModel == PlayerModel.NOMAL ? 33f : 37f);
                }
                commVideoBottomBar.getTotalTimeTextView().setMinWidth(minWidth);
            }

            commVideoBottomBar.getTotalTimeTextView().setText(totalTimeStr);
            oldCurrentTime = currentTimeStr;
            oldTotalTime = totalTimeStr;

            commVideoBottomBar.getCurrentTimeTextView().setText(currentTimeStr);
        }
    }

    /**
     * @param currentPosition 当前播放进度
     * @param mediaDuration   总时长
     */
    @Override
    public void setPlayTime(final int currentPosition, final int mediaDuration) {
        LogUtils.d("AHLiveVideoBizView-View", "onProgress-->" + currentPosition + "--duration:" + mediaDuration + ",lastTime:" + mLastTime);
        // 进度比上一次小，视为重新开始播放
        if (currentPosition < mLastTime) {
            mIsLooper = true;
            passIPToMainThread();
        }

        // mLastTime is updated before the visibility check, so it follows every tick even while
        // the bar is hidden.
        mLastTime = currentPosition;

        if (bottomContainer.getVisibility() != View.VISIBLE) {
            return;
        }

        String currentTimeStr = AHVideoPlayerUtils.stringForTime(currentPosition);
        String totalTimeStr = AHVideoPlayerUtils.stringForTime(mediaDuration);

        setPlayTime(currentTimeStr, totalTimeStr);
    }

}
