package com.calbedor.common.player.widget.commvideo.videoview;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.calbedor.common.player.R;
import com.calbedor.common.player.callback.IShowVideo234GAlertCallback;
import com.calbedor.common.player.common.PlayerModel;
import com.calbedor.common.player.imageview.AHVideoImageView;
import com.calbedor.common.player.imageview.ImageInfo;
import com.calbedor.common.player.listener.InnerSimpleTvFocusEventChangeListener;
import com.calbedor.common.player.model.AHVideoViewSetting;
import com.calbedor.common.player.model.VideoInfo;
import com.calbedor.common.player.utils.LogUtils;
import com.calbedor.common.player.utils.NetUtil;
import com.calbedor.common.player.widget.VideoAnimUtils;
import com.calbedor.common.player.widget.commvideo.VideoPlayContentLayout;
import com.calbedor.common.player.widget.commvideo.bottombar.ICommVideoBottomBar;
import com.calbedor.common.player.widget.videostateview.error.DefaultTVVideoPlayerErrorView;
import com.calbedor.common.player.widget.videostateview.error.DefaultVideoErrorView;
import com.calbedor.common.player.widget.videostateview.error.IVideoErrorView;
import com.calbedor.common.player.widget.videostateview.initial.DefaultVideoInitialView;
import com.calbedor.common.player.widget.videostateview.initial.IVideoInitialView;
import com.calbedor.common.player.widget.videostateview.loading.DefaultVideoLoadingView;
import com.calbedor.common.player.widget.videostateview.loading.IVideoLoadingView;
import com.calbedor.common.player.widget.videostateview.play.DefaultVideoPlayView;
import com.calbedor.common.player.widget.videostateview.play.IVideoPlayView;
import java.util.List;

public class AHCommVideoView extends FrameLayout implements AHCommVideoViewContract.AHVideoBizViewUI,
		View.OnClickListener,
		SeekBar.OnSeekBarChangeListener {

	// UI states: 0 initial, 1 waiting, 2 playing, -1 failed
	protected VideoPlayContentLayout videoplay_parent_content;
	protected int mCurrentUIState;
	private PlayerModel mPlayerModel;
	private RelativeLayout mListLayout; //清晰度分类Layout
	protected AHVideoViewSetting mAHVideoViewSetting;//播放器的配置
	/**
	 * Cleared when the stall tip appears and set again when the loading view hides.
	 */
	boolean enableShowCatonTip;
	private InnerSimpleTvFocusEventChangeListener mErrorLayoutTvFocusEventListener;
	private String mVoideSpeed;
	boolean mUserLockVideo;
	private boolean isHiddenStateView;
	ProgressBar progressBarAlong;

    // message 0 hides the controls, message 2 is the dismiss timer
    @SuppressLint("HandlerLeak")
	private Handler mHandler;

	/**
	 * Delay in milliseconds before dismiss message 2 is delivered.
	 */
	private long defaultHideTime;
    protected AHCommVideoViewPresenterImpl mPresenter;

    /**
     * Holds the progress captured when playback was requested, so confirming a mobile network
     * alert resumes from that point.
     */
    class ShowVideo234GAlertCallbackImpl implements IShowVideo234GAlertCallback {
        int progress;

        public ShowVideo234GAlertCallbackImpl(int progress) {
            this.progress = progress;
        }

        @Override
        public void confirm() {
            // The flag is passed before it is cleared, so only the first confirm after an alert
            // sees it as true.
            mPresenter.tryStartPresenterPlay(mIs234GAlert, progress);
            if (mIs234GAlert) {
                mIs234GAlert = false;
            }
        }

        @Override
        public void cancel() {
            mobileNetworkIsStopPlay();
        }

        @Override
        public boolean onInterceptAlert() {
            return false;
        }
    }

	@Override
	public void changeUiToInitial() {
        changeUiToInitial(false);
	}
    public void changeUiToInitial(boolean force) {
		LogUtils.d("PlayerDebug","changeUi    ToInitial");
        // Returning to the initial state is skipped when already there, unless forced. When it
        // runs, playback speed is reset to "1x".
        if(mCurrentUIState != 0 || force) {
            mCurrentUIState = 0;
			mVoideSpeed = "1x";
			getTopBar().resetVideoSpeed();
			setVoideSpeed(mVoideSpeed);
			resetVideoViewUI(true);
            getInitialView().setVisibility(View.VISIBLE);
            if (getAHVideoPlayBizStateListener() != null) {
                getAHVideoPlayBizStateListener().onChangeUiStateType(mCurrentUIState);
            }
        }
	}




    //*********************    Error  ***********************
	private OnRetryButtonClickListener mOnRetryButtonClickListener;
    public IVideoErrorView getLoadFailLayout() {
        return mVideoErrorView;
    }

    public void setLoadFailLayout(IVideoErrorView mVideoErrorView) {
        // Nulling the container makes getLoadFailView rebuild and attach the new view. Passing
        // null installs a DefaultVideoErrorView.
        mLoadFailLayout = null;
        if (mVideoErrorView == null) {
            this.mVideoErrorView = new DefaultVideoErrorView(getHostApplicationContext());
        } else if (this.mVideoErrorView != mVideoErrorView) {
            this.mVideoErrorView = mVideoErrorView;
        }
        getLoadFailView();
    }

    public void setOnRetryButtonClickListener(OnRetryButtonClickListener l) {
        mOnRetryButtonClickListener = l;
    }

    public interface OnRetryButtonClickListener {
        public void onRetryButtonClick();
    }

    IVideoErrorView mVideoErrorView;
    FrameLayout mLoadFailLayout;
	AHVideoImageView mLoadingFailBgImg;
	private String mLoadingErrorBgUrl;
	/**
	 * Built lazily and rebuilt only after a setter nulls mLoadFailLayout. removeAllViews drops
	 * whatever error view was attached before, so the container never holds two. The default
	 * background is re-applied on every call while no error URL is stored.
	 */
	View getLoadFailView() {
        if (mLoadFailLayout == null) {
            mLoadFailLayout = (FrameLayout) videoplay_parent_content.findViewById(R.id.fl_load_fail_layout);
            mLoadFailLayout.removeAllViews();
            if (mVideoErrorView == null) {
				if(mPlayerModel == PlayerModel.NOMAL) {
					mVideoErrorView = new DefaultVideoErrorView(getHostApplicationContext());
				}else{
					mVideoErrorView = new DefaultTVVideoPlayerErrorView(getHostApplicationContext());
					((DefaultTVVideoPlayerErrorView)mVideoErrorView).setTvFocusEventListener(mErrorLayoutTvFocusEventListener);
				}
            }
            mLoadFailLayout.addView(mVideoErrorView.getView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mVideoErrorView.getView().setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
                    // A tap anywhere on the error view queues message 0 after 400 ms and closes
                    // the definition list if it is open.
                    mHandler.sendEmptyMessageDelayed(0, 400);
					if (mListLayout.getVisibility() == View.VISIBLE) {
						VideoAnimUtils.rightOutAnim(mListLayout);
					}
				}
			});
			mVideoErrorView.getReplayView().setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

                    // A registered retry listener replaces the built-in retry entirely. The
                    // default path does nothing without network and resumes from the current
                    // progress bar position.
                    if(mOnRetryButtonClickListener != null) {
						mOnRetryButtonClickListener.onRetryButtonClick();
						return;
					}

					if (!NetUtil.CheckNetState(getHostContext())) {
						return;
					}

					mPresenter.tryStartPlay(new ShowVideo234GAlertCallbackImpl(getProgressBarProgress()),getProgressBarProgress());
					setVoideSpeed(mVoideSpeed);

				}
			});
            // A freshly built view takes its visibility from the current state, so rebuilding
            // while failed (-1) keeps the error view showing.
            mVideoErrorView.getView().setVisibility(mCurrentUIState == -1 ? View.VISIBLE : View.INVISIBLE);
        }
		mLoadingFailBgImg = mVideoErrorView.getAHPictureView();
		if (TextUtils.isEmpty(mLoadingErrorBgUrl) ) {
			if (mLoadingFailBgImg != null) {
				mLoadingFailBgImg.setBackgroundResource(isLargeSize ? R.drawable.ahlib_live_video_loading_hs_bg_img : R.drawable.ahlib_live_video_loading_ss_bg_img);
			}
		}
        return mVideoErrorView.getView();
    }



    //*********************     llInit  ***********************
    IVideoInitialView mVideoInitialView;
    ViewGroup mInitialLayout;
    ImageInfo mInitialThumbImageInfo;
    String mInitialThumbImageUrl;
    boolean isRefreshInitialThumbImage;
    ImageView centerStartButton;

    public IVideoInitialView getInitialLayout() {
        return mVideoInitialView;
    }

    public void setInitialLayout(IVideoInitialView mVideoInitialView) {
        LogUtils.d("PlayerDebug", "*****setInitialLayout*****");
        mInitialLayout = null;
        if (mVideoInitialView == null) {
            this.mVideoInitialView = new DefaultVideoInitialView(getHostApplicationContext());
        } else if (this.mVideoInitialView != mVideoInitialView) {
            this.mVideoInitialView = mVideoInitialView;
        }
        getInitialView();
    }

    View getInitialView() {
        if (mInitialLayout == null) {
            mInitialLayout = (FrameLayout) videoplay_parent_content.findViewById(R.id.fl_initial_layout);
            mInitialLayout.removeAllViews();
            if (mVideoInitialView == null) {
                mVideoInitialView = new DefaultVideoInitialView(getHostApplicationContext());
            }
            mInitialLayout.addView(mVideoInitialView.getView(),
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mVideoInitialView.getView().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the whole initial view starts playback only when the setting allows
                    // more than the play button. The play button always starts it. Both paths go
                    // through centerStartButton so there is a single start path.
                    if(!mAHVideoViewSetting.isOnlyPlaybuttonPlay()){
						LogUtils.d("PlayerDebug","11111111111");
                        centerStartButton.performClick();
                    }
                }
            });
			mVideoInitialView.getPlayButtonView().setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					LogUtils.d("PlayerDebug","22222222222");
					centerStartButton.performClick();
				}
			});
            // Re-applies a remembered thumbnail to the newly attached initial view, with the
            // refresh flag set.
            if (!TextUtils.isEmpty(mInitialThumbImageUrl)) {
				isRefreshInitialThumbImage = true;
                setInitialThumbImageUrl(mInitialThumbImageUrl,mInitialThumbImageInfo);
            }
            // The visibility of a rebuilt initial view follows state 0.
            mVideoInitialView.getView().setVisibility(mCurrentUIState == 0 ? View.VISIBLE : View.INVISIBLE);
        }
        return mVideoInitialView.getView();
    }



	//*********************     LoadingPresenter  ***********************

    private boolean isLargeSize;
	IVideoLoadingView mVideoLoadingView;
	private String mLoadingBgUrl;
    FrameLayout mLoadingLayout;
    AHVideoImageView mLoadingBgImgView;
	long mShowLoadingViewTime;
    private List<VideoInfo> mVideoInfos;
    private VideoInfo mCurrentVideo;
    private long mLastShowCatonTipTimeMs;
    View mCatonTip;

    @Override
    public void changeUiToWait() {
        changeUiToWait(0);
    }

    public void changeUiToWaitWithoutTimer() {
        changeUiToWait(2);
    }

    @Override
    public void changeUiToGetUrlWait() {
        changeUiToWait(0, false);
    }

    @Override
    public void changeUiToWait(int type) {
        changeUiToWait(type, true);
    }

    // type 0: buffer loading style, 1: initial loading style, 2: no preparing timer
    public void changeUiToWait(int type, boolean z) {
        mCurrentUIState = 1;
        if (type == 0) {
            getLoadingLayout().bufferLoadingStyle();
        } else if (type == 1) {
            getLoadingLayout().initialLoadingStyle();
        }
        LogUtils.d("PlayerDebug", "************changeUiToWait~~~~~~~");
        // While state views are hidden, the state still becomes waiting but no loading view
        // appears.
        hideOrShowLoadingView(!isHiddenStateView);
        getLoadFailView().setVisibility(View.INVISIBLE);
        hideOrShowCenterStartButton(false);
        getInitialView().setVisibility(View.INVISIBLE);
        getPlayView().setVisibility(View.INVISIBLE);
        getCompleteView().setVisibility(View.INVISIBLE);
        mListLayout.setVisibility(View.GONE);
        hideOrShowSwitchDefinition(false);
        // Seeking is disabled and the bottom start button is detached while waiting.
        // changeUiToPlay restores both.
        commVideoBottomBar.getProgressBar().setEnabled(false);
        if (type != 2) {
            startStopPreparingTimer();
        }
        if (getAHVideoPlayBizStateListener() != null) {
            getAHVideoPlayBizStateListener().onChangeUiStateType(mCurrentUIState);
        }
        commVideoBottomBar.getBottomStartButton().setOnClickListener(null);
        hideGestureSlide();
        if (isFullScreen()) {
            full(true);
        }
        if (mAHVideoViewSetting.isShowAlongProgressBar() && !getBottomContainerIsVisible()) {
            progressBarAlong.setVisibility(View.VISIBLE);
        }
        // Re-applies the user's lock, since the steps above change control visibility.
        if (mAHVideoViewSetting.isLockScreen() && mUserLockVideo) {
            clickLockVideoing();
        }
    }

    @Override
    public void changeToPrepared() {
        LogUtils.d("AHLiveVideoBizView-View", "changeToPrepared");
        restartDanmaku();
    }

    public IVideoLoadingView getLoadingLayout() {
		LogUtils.d("PlayerDebug", "getLoadingLayout "+ (mVideoLoadingView ==null ? " is null!" : " not null!" ));
        return mVideoLoadingView;
    }

    public void setLoadingLayout(IVideoLoadingView mVideoLoadingView) {
        mLoadingLayout = null;
        if (mVideoLoadingView == null) {
            this.mVideoLoadingView = new DefaultVideoLoadingView(getHostApplicationContext());
        } else if (this.mVideoLoadingView != mVideoLoadingView) {
            this.mVideoLoadingView = mVideoLoadingView;
        }
		// Taken early, but getLoadingView reads it again from the same view.
		mLoadingBgImgView = this.mVideoLoadingView.getAHPictureView();
        getLoadingView();
    }

	/**
	 * Built lazily like the error view. Its visibility follows state 1. The default background is
	 * applied while no loading URL is stored.
	 */
	View getLoadingView() {
		LogUtils.d("PlayerDebug","getLoadingView");
        if (mLoadingLayout == null) {
            mLoadingLayout = (FrameLayout) videoplay_parent_content.findViewById(R.id.fl_loading_layout);
            mLoadingLayout.removeAllViews();
            if (mVideoLoadingView == null) {
                mVideoLoadingView = new DefaultVideoLoadingView(getHostApplicationContext());
            }
            mLoadingLayout.addView(mVideoLoadingView.getView(),
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			LogUtils.d("PlayerDebug","mCurrentUIState = " + mCurrentUIState + " is " + (mCurrentUIState == 1 ? "VISIBLE" : "INVISIBLE" ));
            mVideoLoadingView.getView().setVisibility(mCurrentUIState == 1 ? View.VISIBLE : View.INVISIBLE);
        }
		mLoadingBgImgView = mVideoLoadingView.getAHPictureView();
		if (TextUtils.isEmpty(mLoadingBgUrl)) {
			if (mLoadingBgImgView != null) {
				mLoadingBgImgView.setBackgroundResource(isLargeSize ? R.drawable.ahlib_live_video_loading_hs_bg_img : R.drawable.ahlib_live_video_loading_ss_bg_img);
			}
		}
        return mVideoLoadingView.getView();
    }

	public void setLoadingBackgroupUrl(String loadingBgUrl) {
		// The loading view must exist first so that mLoadingBgImgView is set. Without it the URL
		// would be ignored.
		getLoadingView();//必须初始化Loading布局
		if (mLoadingBgImgView != null) {
			// An empty URL shows the default background but keeps any URL stored before. Later
			// getLoadingView calls then skip the default.
			if (TextUtils.isEmpty(loadingBgUrl) ) {
				mLoadingBgImgView.setBackgroundResource(isLargeSize ? R.drawable.ahlib_live_video_loading_hs_bg_img : R.drawable.ahlib_live_video_loading_ss_bg_img);
			} else {
				mLoadingBgUrl = loadingBgUrl;
				mLoadingBgImgView.setImageUrl(mLoadingBgUrl);
			}
		}
	}

	// chooses the large or the small default loading background
	public void setLargeSize(boolean isLargeSize) {
		// Only backgrounds applied after this call use the new size. Backgrounds already shown are
		// left as they are.
		this.isLargeSize = isLargeSize;
	}

	/**
	 * Builds the error view first so that mLoadingFailBgImg is available. An empty URL keeps any
	 * URL stored before.
	 */
	public void setLoadingErrorBackgroupUrl(String loadingErrorBgUrl) {
		getLoadFailView();
		if (mLoadingFailBgImg != null) {
			if (TextUtils.isEmpty(loadingErrorBgUrl) ) {
				mLoadingFailBgImg.setBackgroundResource(isLargeSize ? R.drawable.ahlib_live_video_loading_hs_bg_img : R.drawable.ahlib_live_video_loading_ss_bg_img);
			} else {
				mLoadingErrorBgUrl = loadingErrorBgUrl;
				mLoadingFailBgImg.setImageUrl(mLoadingErrorBgUrl);
			}
		}
	}

    /**
     * Hiding re-arms the stall tip and removes it. Showing records when loading started.
     */
    private void hideOrShowLoadingView(boolean visible) {
        if (!visible) {
			if(getLoadingLayout() instanceof DefaultVideoLoadingView) {
                ((DefaultVideoLoadingView)getLoadingLayout()).resetLoadingSpeedUI();
            }
			enableShowCatonTip = true;
			hideCatonTip();
            getLoadingView().setVisibility(View.INVISIBLE);
        } else {
            getLoadingView().setVisibility(View.VISIBLE);
			mShowLoadingViewTime = System.currentTimeMillis();
        }
    }


	/**
	 * Shows at most once per loading episode and at most once per 60 000 ms, and only when a lower
	 * quality exists. A stored time of 0 means the tip has never been shown. The tip hides itself
	 * after 5000 ms.
	 */
	private void showCatonTip() {
        boolean showTip = true;
        if(mLastShowCatonTipTimeMs != 0 && (System.currentTimeMillis() - mLastShowCatonTipTimeMs) <= 60 * 1000){
            showTip = false;
        }
        if (getDownVideoInfo() != null && enableShowCatonTip && showTip) {
            enableShowCatonTip = false;
            VideoAnimUtils.leftInAnim(mCatonTip);
            mCatonTip.setVisibility(View.VISIBLE);
            mLastShowCatonTipTimeMs = System.currentTimeMillis();
            mHandler.postDelayed(hideCatonTipRunnable, 5000);
        }
    }

	//获取比当前清晰度低的视频
    private VideoInfo getDownVideoInfo() {
        if (mCurrentVideo != null && mVideoInfos != null && mVideoInfos.size() > 1) {
            for (int i = 0; i < mVideoInfos.size(); i++) {
                VideoInfo videoInfo = mVideoInfos.get(i);
                if (videoInfo.getQuality() < mCurrentVideo.getQuality()) {
                    return videoInfo;
                }
            }
        }
        return null;
    }

	Runnable hideCatonTipRunnable;

	private void hideCatonTip() {
        mCatonTip.setVisibility(View.GONE);
    }




    //*********************     PlayPresenter  ***********************
    IVideoPlayView mVideoPlayView;
    FrameLayout mPlayLayout;

    /**
     * Cancels the preparing timer that changeUiToWait started, so it cannot fire once playback
     * shows.
     */
    @Override
    public void changeUiToPlay() {
        LogUtils.d("PlayerDebug", "********changeUiToPlay*********");
        mCurrentUIState = 2;
        cancelStopPreparingTimer();
        getLoadFailView().setVisibility(View.INVISIBLE);
        hideOrShowLoadingView(false);
        getInitialView().setVisibility(View.INVISIBLE);
        getCompleteView().setVisibility(View.INVISIBLE);
        getPlayView().setVisibility(View.VISIBLE);
        commVideoBottomBar.getProgressBar().setEnabled(true);
        mListLayout.setVisibility(View.GONE);
        hideOrShowSwitchDefinition(false);
        if (getAHVideoPlayBizStateListener() != null) {
            getAHVideoPlayBizStateListener().onChangeUiStateType(mCurrentUIState);
        }
        commVideoBottomBar.getBottomStartButton().setOnClickListener(this);
        hideGestureSlide();
        if (isFullScreen()) {
            hideOrShowGesturesTipView(true);
        }
        if (mAHVideoViewSetting.isShowAlongProgressBar() && !getBottomContainerIsVisible()) {
            progressBarAlong.setVisibility(View.VISIBLE);
        }
        // The center button follows the bottom bar: it is shown only while the bottom container is
        // visible.
        if (mAHVideoViewSetting.isShowCenterStartButton() && getBottomContainerIsVisible()) {
            LogUtils.d("PlayerDebug", "***********XXXXXXXXX*************");
            hideOrShowCenterStartButton(true);
        }
    }

    public IVideoPlayView getPlayLayout() {
        return mVideoPlayView;
    }

    public void setPlayLayout(IVideoPlayView mVideoplayview) {
        mPlayLayout = null;
        if (mVideoplayview == null) {
            this.mVideoPlayView = new DefaultVideoPlayView(getHostApplicationContext());
        } else if (this.mVideoPlayView != mVideoplayview) {
            this.mVideoPlayView = mVideoplayview;
        }
        getPlayView();
    }

    View getPlayView() {
        if (mPlayLayout == null) {
            mPlayLayout = (FrameLayout) videoplay_parent_content.findViewById(R.id.fl_play_layout);
            mPlayLayout.removeAllViews();
            if (mVideoPlayView == null) {
                mVideoPlayView = new DefaultVideoPlayView(getHostApplicationContext());
            }
            mPlayLayout.addView(mVideoPlayView.getView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mVideoPlayView.getView().setVisibility(mCurrentUIState == 2 ? View.VISIBLE : View.INVISIBLE);
        }
        return mVideoPlayView.getView();
    }


    //*********************     Mask  ***********************

	View mMaskLayerView;
	View mMaskLayerViewTop;
	View mMaskLayerViewBottom;

	public void animMaskLayerView(boolean show) {
		// Mask visibility comes from the setting alone. The show flag only picks which slide
		// animations play.
		mMaskLayerView.setVisibility(getVideoViewSetting().isShowMaskLayer() ? View.VISIBLE: View.GONE);
		if (show) {
			VideoAnimUtils.bottomInAnim(mMaskLayerViewBottom);
			VideoAnimUtils.topInAnim(mMaskLayerViewTop);
		} else {
			VideoAnimUtils.bottomOutAnim(mMaskLayerViewBottom);
			VideoAnimUtils.topOutAnim(mMaskLayerViewTop);
		}
	}

    public void startDismissControlViewTimer() {
        // Removing pending message 2 first restarts the countdown and keeps only one dismiss
        // message queued.
        cancelDismissControlViewTimer();
        mHandler.sendEmptyMessageDelayed(2, defaultHideTime);
    }

    public void cancelDismissControlViewTimer() {
        mHandler.removeMessages(2);
    }

	//*******************   底部控制栏  ********************
    private ICommVideoBottomBar commVideoBottomBar; //底部控制栏

	//设置底部控制栏
	public void setBottomContainer(ICommVideoBottomBar commBottomBar){
		// The bottom bar must be set before any state change, because changeUiToWait and
		// changeUiToPlay use commVideoBottomBar directly.
		this.commVideoBottomBar = commBottomBar;
		initBottomBar();
		hideOrShowBottomContainer(false,true,true);
	}



}
