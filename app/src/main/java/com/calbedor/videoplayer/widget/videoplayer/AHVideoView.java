/*
 * A custom video player view that adds ad handling, definition switching, gesture dialogs, timed
 * control hiding and retry on top of AbsAHVideoView. The player reports each state through
 * onPlayStateChange, which updates shared flags and then calls one of the changeUiTo methods to
 * set which layers are visible. setMediaInfo decides whether the base class plays the pre-roll ad
 * or the content; when the ad completes, the pre-player listener is asked to start the content.
 * Two java.util.Timer tasks run off the main thread and post back through the Activity: one hides
 * the controls after 5 seconds, and one reports an error after 30 seconds stuck in preparing.
 */
package com.calbedor.videoplayer.widget.videoplayer;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.videoplayer.R;
import com.calbedor.videoplayer.utils.LogUtil;
import com.calbedor.videoplayer.utils.NetworkHelpers;
import com.calbedor.videoplayer.utils.ScreenOrientationManager;
import com.calbedor.videoplayer.utils.StringUtils;
import com.calbedor.videoplayer.utils.VideoDefinitionSPreferences;
import com.calbedor.videoplayer.widget.adview.ADViewPVCallBack;
import com.calbedor.videoplayer.widget.adview.ImageCallBack;
import com.calbedor.videoplayer.widget.adview.VideoADCardView;
import com.calbedor.videoplayer.widget.adview.model.ADStateRecord;
import com.calbedor.videoplayer.widget.adview.model.VideoInfo;
import com.calbedor.videoplayer.widget.adview.util.ADController;
import com.calbedor.videoplayer.widget.adview.util.VideoADUtil;
import com.calbedor.videoplayer.widget.adview.util.VideoDefinitionList;
import com.calbedor.videoplayer.widget.adview.view.VideoAdjustView;
import com.calbedor.videoplayer.widget.adview.view.VideoDefinitionView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Visibility always depends on mContentVideoType, isFullScreen and whether ad media is playing, so
 * a layout change usually has to be checked against each of those.
 */
public class AHVideoView extends AbsAHVideoView implements IVideoPlayStateDef, VideoDefinitionView.SwitchVideoDefinitionListener {

    private final static String TAG = "AHVideoView";

    /**
     * The public view fields are bound in init and stay null until it runs.
     */
    public ImageView thumbImageView;
    public TextView titleTextView;
    public View mTryBtn;
    public ImageView backButton;
    public View mMaskLayerView;
    public View mCenterLoadingLayout;
    private View mCover;
    private View mLoadFailLayout;
    private View mVideoGesturesTipView;

    /**
     * A cancelled java.util.Timer cannot schedule again, so each start method builds a new Timer
     * and task instead of reusing these.
     */
    protected Timer dissmissControlViewTimer;
    protected Timer mStopPreparingTimer;
    protected DismissControlViewTimerTask mDismissControlViewTimerTask;
    protected StopPreparingTimerTask mStopPreparingTimerTask;
    public ImageCallBack mImageCallBack;

    public VideoADCardView mVideoADCardView;
    public ADController mADController;
    /**
     * primaryMediaInfo is the content and preAdMediaInfo the optional pre-roll. isIsPlayingContent
     * compares against primaryMediaInfo by reference, while isPlayAdMediaInfo compares against
     * preAdMediaInfo by URL.
     */
    public MediaInfo primaryMediaInfo, preAdMediaInfo;
    public ADStateRecord mADStateRecord;
    public ADViewPVCallBack mADViewPVCallBack;
    /**
     * When false, setMediaInfo ignores preAdMediaInfo, and the ad card and ADController are never
     * touched.
     */
    public boolean mADEnabled = false;

    public AHVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AHVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AHVideoView(Context context) {
        this(context, null);
    }

    @Override
    public int getLayoutId() {
        if (mContentVideoType == 2) {
            return R.layout.videoplayer_full_screent_layout;
        } else if (mContentVideoType == 1) {
            return R.layout.videoplayer_final_page_layout;
        } else if (mContentVideoType == 3) {
            return R.layout.videoplayer_full_screent_layout;
        }
        return R.layout.videoplayer_list_layout;
    }

    /**
     * Picks what the base class plays. A saved record whose mIsPlayingContent is true resumes the
     * content directly. Otherwise the ad plays first when ads are on and an ad exists. So a record
     * restored through setADStateRecord must be set before this call to skip a pre-roll that
     * already played.
     */
    public void setMediaInfo(MediaInfo primaryMediaInfo, MediaInfo preAdMediaInfo) {
        this.primaryMediaInfo = primaryMediaInfo;
        this.preAdMediaInfo = preAdMediaInfo;

        // 如果有广告，先放广告
        if (mADStateRecord != null && mADStateRecord.mIsPlayingContent) {
            super.setMediaInfo(this.primaryMediaInfo);
        } else {
            if (mADEnabled) {
                // 广告可能会有
                if (this.preAdMediaInfo != null) {
                    // 广告有
                    super.setMediaInfo(this.preAdMediaInfo);
                } else {
                    super.setMediaInfo(this.primaryMediaInfo);
                }
            } else {
                super.setMediaInfo(this.primaryMediaInfo);
            }
        }

        if (mContentVideoType == 3) {
            // 目前全屏的，没有全屏按钮
            fullscreenButton.setVisibility(View.GONE);
            // With the fullscreen button gone, the total-time label is pinned to the right edge so
            // no gap is left where the button was.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) totalTimeTextView.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            totalTimeTextView.setLayoutParams(layoutParams);
        }

        // Refreshes the button icon on every call, because the same view instance can be reused in
        // or out of full screen.
        fullscreenButton.setImageResource(isFullScreen ? R.drawable.ahlib_videoplayer_icon_small : R.drawable.ahlib_videoplayer_icon_bigger);
    }

    /**
     * 设置连播的内容视频数据
     */
    public void setParentMediaInfo(MediaInfo mediaInfo) {
        // Only the base class media changes here; primaryMediaInfo and preAdMediaInfo keep their
        // old values. isIsPlayingContent therefore stays false unless the new object is the same
        // as primaryMediaInfo.
        super.setMediaInfo(mediaInfo);
    }

    /**
     * 切换到新的内容视频时返回true，地址或vid相同时返回false
     */
    public boolean setContentMediaInfo(MediaInfo mediaInfo) {
        if (mediaInfo == null) {
            return false;
        }

        // Empty defaults mean the first call, with no primaryMediaInfo yet, never counts as a
        // repeat.
        String lastVideoUrl = "";
        String lastVideoId = "";
        if (primaryMediaInfo != null) {
            lastVideoUrl = primaryMediaInfo.getUrl();
            lastVideoId = this.primaryMediaInfo.mVId;
        }

        String videoUrl = mediaInfo.getUrl();
        String videoId = mediaInfo.mVId;

        // The URL is checked first, then the vid. Either match ends the call. Example: the same
        // vid with a new URL still returns false at the second check. An empty previous URL or vid
        // is never treated as a match.
        if (!TextUtils.isEmpty(lastVideoUrl) && lastVideoUrl.equals(videoUrl)) {
            return false;
        }

        if (!TextUtils.isEmpty(lastVideoId) && lastVideoId.equals(videoId)) {
            return false;
        }

        // A null ad argument makes setMediaInfo fall through to the content in every branch, so no
        // pre-roll plays for a follow-on video.
        setMediaInfo(mediaInfo, null);
        return true;
    }

    public boolean isPlayAdMediaInfo() {
        // Compares URL strings, so an ad media object rebuilt with the same URL still counts as
        // the ad.
        return preAdMediaInfo != null && this.mVideoPlayerControler != null && preAdMediaInfo.getUrl().equals(this.mVideoPlayerControler.getMediaInfo().getUrl());
    }

    @Override
    public boolean isIsPlayingContent() {
        // Reference equality: a separate MediaInfo object carrying the same URL is not treated as
        // the content.
        return this.mVideoPlayerControler != null &&  this.mVideoPlayerControler.getMediaInfo() == primaryMediaInfo;
    }

    public void setADStateRecord(ADStateRecord mADStateRecord) {
        this.mADStateRecord = mADStateRecord;
    }

    public ADStateRecord getADStateRecord() {
        // Refreshes mIsPlayingContent from the live player before handing the record out, so a
        // caller that saves it and later passes it back gets the correct branch in setMediaInfo.
        if (mADStateRecord != null) {
            mADStateRecord.mIsPlayingContent = isIsPlayingContent();
        }
        return mADStateRecord;
    }

    @Override
    protected void init(Context context) {
        // super.init must run first because the findViewById calls below need the layout to be
        // inflated. Every id looked up here must exist in each layout that getLayoutId can return.
        super.init(context);

        mVideoADCardView = (VideoADCardView) findViewById(R.id.video_ad_card_view);
        titleTextView = (TextView) findViewById(R.id.title);
        // The title is capped at 75% of the screen width. setVideoTitle uses the same fraction to
        // compute its character limit.
        titleTextView.setMaxWidth((int) (mScreenWidth * 0.75));
        backButton = (ImageView) findViewById(R.id.back);
        mCover = findViewById(R.id.cover);
        thumbImageView = (ImageView) findViewById(R.id.thumb);

        mCenterLoadingLayout = findViewById(R.id.center_loading_layout);
        mLoadFailLayout = findViewById(R.id.load_fail_layout);
        mTryBtn = findViewById(R.id.btn_retry);
        topContainer = (ViewGroup) findViewById(R.id.layout_top);
        topTitleLayout = (ViewGroup) findViewById(R.id.top_title_layout);
        mVideoDefinitionView = (VideoDefinitionView) findViewById(R.id.video_definition_view);
        mVideoAdjustView = (VideoAdjustView) findViewById(R.id.video_adjust_view);
        mMaskLayerView = findViewById(R.id.mask_layer);
        mVideoGesturesTipView = findViewById(R.id.gestures_view);
        mVideoGesturesTipView.setOnClickListener(this);
        mVideoDefinitionView.setSwitchVideoListener(this);

        // Top bar and title start hidden unless the view is created directly in full screen.
        topContainer.setVisibility(isFullScreen ? VISIBLE : INVISIBLE);
        topTitleLayout.setVisibility(!isFullScreen ? INVISIBLE : VISIBLE);
        thumbImageView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        mTryBtn.setOnClickListener(this);

        // Leaves the view in the idle layout, with the thumbnail and the centre play button.
        changeUiToNormal();
    }

    /**
     * Set by a retry tap or a definition switch. It keeps STATE_IDLE from resetting the UI and
     * makes the next STATE_PLAYING seek to the saved position.
     */
    private boolean mIsClickEntry = false;
    public boolean mIsHasTopButton = false;
    public boolean mIsTurnToBig = false;
    public boolean mIsTurnToSmall = false;
    public boolean mIsTurnToH5 = false;
    public boolean mIsRequestingData = false;
    /**
     * mErrorPosition is written by changeUiToError and mRestorePosition by onSwitchListener. Both
     * are cleared after the seek in STATE_PLAYING.
     */
    public int mErrorPosition = 0;
    public int mRestorePosition = 0;
    /**
     * The single message code used to toggle the controls after a tap on the surface.
     */
    private int HANDLER_WHAT = 0;

    /**
     * Delays a single tap so that a second tap, detected in onClick, can remove the pending
     * message before the controls toggle.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == HANDLER_WHAT) {
                topOrBottomContainerShow();
            }
        }
    };

    /**
     * True between the pre-roll ending and the content preparing, so the STATE_IDLE in between
     * does not flash the normal UI.
     */
    public boolean mIsSwitchToContent = false;
    public boolean mIsNeedCountOnFirst = true;

    @Override
    public void onPlayStateChange(MediaInfo mediaInfo, int playState, int targetState, Bundle args) {

        // While the hosting screen is not resumed, a new prepare is stopped at once. The return
        // skips all UI updates for that state.
        if(null != mPrePlayerListener && !mPrePlayerListener.isResume() && playState == STATE_PREPARING){
            stop();
            LogUtil.e("onPlayStateChange","stop preparing");
            return;
        }

        LogUtil.d("gaierlin", "activity - " + ((Activity) getContext()).getClass().getName()
                + " , playState = " +  playState + " , targetState = " + targetState);

        // Without an args bundle, errorDetail stays -1 and an error falls to the last branch.
        int errorWhat = 0, errorFrom = 0, errorDetail = -1;
        if (args != null) {
            errorWhat = args.getInt("errorWhat");
            errorFrom = args.getInt("errorFrom");
            errorDetail = args.getInt("errorDetail");
        }

        ArrayList<VideoInfo> mHasVideoDefinitionList = VideoDefinitionList.getInstance().getCopieslist();
        // The definition picker shows only for anti-chain media that offers more than one
        // definition. A null list or a list of size 1 or less hides it, and so does media whose
        // mIsAntiChain is false.
        mIsHideVideoDefinitionView = !(mMediaInfo != null && mMediaInfo.mIsAntiChain) || (mHasVideoDefinitionList == null || mHasVideoDefinitionList.size() <= 1);

        // Runs after mIsHideVideoDefinitionView is computed, so the base class and every branch
        // below read the same value for this state.
        super.onPlayStateChange(mediaInfo, playState, targetState, args);

        switch (playState) {
            // The error branch clears the request and switch flags so a later STATE_IDLE can reset
            // the UI. It also closes the definition picker and any open gesture dialogs.
            case STATE_ERROR:
                mIsPlayerError = true;
                mIsRequestingData = false;
                mIsSwitchToContent = false;
                if (errorDetail == 1) {
                    if (mAHVideoPlayOperateListener != null) {
                        // When errorDetail is 1 and a listener exists, the player stops and the
                        // listener takes over instead of the error layout being shown.
                        mVideoPlayerControler.stop();
                        mAHVideoPlayOperateListener.clickStartInMobile();
                    }

                } else if (errorDetail == 0) {
                    changeUiToError();
                } else {
                    changeUiToError();
                }

                setVideoDefinitionGone();
                dismissProgressDialog();
                dismissVolumDialog();
                dismissBrightnessDialog();
                break;
            case STATE_IDLE:
                mIsPlayerError = false;
                // Any pending retry, content switch, data request or definition switch keeps the
                // idle layout away, because those flows expect playback to resume.
                if (!mIsSwitchToContent && !mIsRequestingData && !mIsClickEntry && !isSwitchVideoDefinition) {
                    changeUiToNormal();
                }
                break;
            case STATE_PREPARING:
                mIsPlayerError = false;
                mIsSwitchToContent = false;
                // The preparing layout is shown for both ad and content; changeUiToPrepareingShow
                // decides which indicator appears.
                changeUiToPrepareingShow();
                break;
            case STATE_PREPARED:
                mIsPlayerError = false;
                mIsSwitchToContent = false;
                break;
            case STATE_PLAYING:
                mIsPlayerError = false;
                mIsRequestingData = false;
                mIsSwitchToContent = false;
                // Each time playback starts, the controls get a fresh 5-second window before they
                // hide.
                startDismissControlViewTimer();

                if (mIsClickEntry) {
                    mIsClickEntry = false;
                    // One pending seek per retry or switch. Example: a definition switch at 42000
                    // ms sets mRestorePosition to 42000, and playback of the new stream seeks
                    // there. After a retry, mErrorPosition is used instead.
                    VideoADUtil.seekPlayerTo(isSwitchVideoDefinition ? mRestorePosition : mErrorPosition);
                    mErrorPosition = 0;
                    mRestorePosition = 0;
                }

                // A stop that asked for restore resumes at mStopNeedRestorePosition, and the
                // stored position is reset to 0.
                if (mVideoPlayerControler.mIsStopNeedRestore) {
                    mVideoPlayerControler.mIsStopNeedRestore = false;
                    LogUtil.e("seek to time",  ""+mVideoPlayerControler.mStopNeedRestorePosition);
                    VideoADUtil.seekPlayerTo(mVideoPlayerControler.mStopNeedRestorePosition , true);
                    mVideoPlayerControler.mStopNeedRestorePosition = 0;
                }

                // A definition switch consumes its flag here and skips changeUiToPlayingShow, so
                // the controls are not re-shown by the switch.
                if (isSwitchVideoDefinition) {
                    isSwitchVideoDefinition = false;
                } else {
                    changeUiToPlayingShow();
                }
                break;
            case STATE_PAUSED:
                mIsSwitchToContent = false;
                mIsPlayerError = false;
                changeUiToPauseShow();
                cancelDismissControlViewTimer();
                // A mid-roll ad overrides the pause layout just applied, hiding the bars and the
                // centre button again.
                if (mADStateRecord != null && mADStateRecord.mIsPlayingMiddleAD) {
                    changeUiToMiddleAD();
                }
                break;
            case STATE_PLAYBACK_COMPLETED:
                mIsPlayerError = false;
                LogUtil.d("erlin","STATE_PLAYBACK_COMPLETED");
                // Reference comparison with preAdMediaInfo: only the pre-roll hands over to the
                // content. Any other completion shows the end layout and stops the player.
                if (mediaInfo == preAdMediaInfo) {
                    if (mVideoPlayerControler.mIsStopNeedRestore) {
                        // This break leaves the whole switch, so the definition views below stay
                        // as they are in this case.
                        break;
                    }
                    mIsSwitchToContent = true;
                    // 播放内容视频
                    mPrePlayerListener.startToPlay(false);
                } else {
                    changeUiToCompleteShow();
                    cancelDismissControlViewTimer();
                    VideoADUtil.stopPlayer();
                }

                mVideoDefinitionView.mVDLayout.setVisibility(View.GONE);
                mVideoDefinitionView.mVideoDefinitionList.setVisibility(View.GONE);
                break;
        }

        // The play button is re-enabled on every state and disabled again below only while
        // preparing from a non-zero position.
        bottomStartButton.setEnabled(true);
        if (playState == STATE_PREPARING) {
            if (mAHVideoPlayOperateListener != null) {
                mAHVideoPlayOperateListener.showDurationLabelView(false);
            }
            // Preparing from a non-zero position, as in a resume or retry, keeps the bottom bar up
            // for content. In full screen during a fast-forward or rewind it stays hidden instead.
            if (mCurrentPosition != 0) {
                bottomStartButton.setEnabled(false);
                if (!isPlayAdMediaInfo()) {
                    bottomContainerLayout.setVisibility(isFullScreen && isFastForwardORRewind ? INVISIBLE : VISIBLE);
                    bottomContainer.setVisibility(isFullScreen && isFastForwardORRewind ? INVISIBLE : VISIBLE);
                    if (mAHVideoPlayOperateListener != null) {
                        mAHVideoPlayOperateListener.onChangeTopBottomLayoutVisibility(0);
                    }
                    startDismissControlViewTimer();
                }
            }
            // Every preparing state restarts the 30-second watchdog, and any other state cancels
            // it, so only a prepare that is still running after 30 seconds reaches
            // StopPreparingTimerTask.
            startStopPreparingTimer();
        } else {
            cancelStopPreparingTimer();
        }

        // In full screen the top bar follows the bottom bar. For types 2 and 3 an error keeps the
        // top bar, with back and title, visible while hiding the bottom bar. All other cases hide
        // the top.
        if (isFullScreen && bottomContainer.getVisibility() == View.VISIBLE) {
            topContainer.setVisibility(View.VISIBLE);
            topTitleLayout.setVisibility(View.VISIBLE);
            mVideoDefinitionView.mVDLayout.setVisibility(mIsHideVideoDefinitionView ? View.GONE : View.VISIBLE);
            mVideoDefinitionView.setVideoDefinitionName();
        } else if (mIsPlayerError) {
            if (mContentVideoType == 3 || mContentVideoType == 2) {
                topContainer.setVisibility(View.VISIBLE);
                topTitleLayout.setVisibility(View.VISIBLE);
                mVideoDefinitionView.mVDLayout.setVisibility(mIsHideVideoDefinitionView ? View.GONE : View.VISIBLE);
                mVideoDefinitionView.setVideoDefinitionName();
                bottomContainer.setVisibility(INVISIBLE);
                bottomContainerLayout.setVisibility(INVISIBLE);
                mVideoDefinitionView.mVideoDefinitionList.setVisibility(View.GONE);
            }
        } else {
            topContainer.setVisibility(INVISIBLE);
            topTitleLayout.setVisibility(INVISIBLE);
        }

        // Double tap and swipe gestures are off while there is no playing stream. They turn on
        // only for content, so ads never get seek or volume gestures. For type 0 these settings
        // are never changed here.
        if (playState == STATE_ERROR || playState == STATE_IDLE || playState == STATE_PREPARED || playState == STATE_PREPARING) {
            if (mContentVideoType == 1 || mContentVideoType == 2 || mContentVideoType == 3) {
                setSupportDoubleTouch(false);
                setSupportGesture(false);
            }
        } else if (isIsPlayingContent()) {
            if (mContentVideoType == 1 || mContentVideoType == 2 || mContentVideoType == 3) {
                setSupportDoubleTouch(true);
                setSupportGesture(true);
            }
        }

        // Types 2 and 3 show the top bar and definition name as soon as preparing starts. While
        // playing, the definition entry shows only if the top bar is currently visible.
        if (playState == STATE_PREPARING) {
            if (mContentVideoType == 2 || mContentVideoType == 3) {
                topContainer.setVisibility(View.VISIBLE);
                topTitleLayout.setVisibility(View.VISIBLE);
                mVideoDefinitionView.mVDLayout.setVisibility(mIsHideVideoDefinitionView ? View.GONE : View.VISIBLE);
                mVideoDefinitionView.setVideoDefinitionName();
            }
        } else if (playState == STATE_PLAYING) {
            if (mContentVideoType == 2 || mContentVideoType == 3) {
                mVideoDefinitionView.mVDLayout.setVisibility(mIsHideVideoDefinitionView || topContainer.getVisibility() != View.VISIBLE ? View.GONE : View.VISIBLE);
                mVideoDefinitionView.setVideoDefinitionName();
            }
        }

        // The mask layer appears only for a paused content video, not for a paused ad.
        if (playState == STATE_PAUSED && isIsPlayingContent()) {
            mMaskLayerView.setVisibility(View.VISIBLE);
        } else {
            mMaskLayerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void changeUiToNormal() {
        // Forces the state to idle, so the dismiss timer task stops hiding controls.
        mCurrentState = STATE_IDLE;
        mCover.setVisibility(INVISIBLE);
        mLoadFailLayout.setVisibility(INVISIBLE);
        mCenterLoadingLayout.setVisibility(View.INVISIBLE);
        centerStartButton.setVisibility(VISIBLE);
        if (mContentVideoType == 0) {
            centerStartButton.setImageResource(R.drawable.videoplayer_click_play_selector);
        }
        thumbImageView.setVisibility(VISIBLE);

        bottomContainer.setVisibility(INVISIBLE);
        bottomContainerLayout.setVisibility(INVISIBLE);
        if (mAHVideoPlayOperateListener != null) {
            mAHVideoPlayOperateListener.onChangeTopBottomLayoutVisibility(4);
        }
        topContainer.setVisibility(INVISIBLE);
        topTitleLayout.setVisibility(INVISIBLE);

        if (mADEnabled) {
            mVideoADCardView.finishAD();
        }
        // Removing the video surface from its container drops the last frame, leaving the
        // thumbnail visible.
        videoViewContainer.removeAllViews();

        // Types 2 and 3 have no centre play button and keep both bars and the definition entry
        // visible even when idle.
        if (mContentVideoType == 2 || mContentVideoType == 3) {
            centerStartButton.setVisibility(INVISIBLE);

            topContainer.setVisibility(View.VISIBLE);
            topTitleLayout.setVisibility(View.VISIBLE);
            bottomContainer.setVisibility(View.VISIBLE);
            bottomContainerLayout.setVisibility(View.VISIBLE);
            mVideoDefinitionView.mVDLayout.setVisibility(mIsHideVideoDefinitionView ? View.GONE : View.VISIBLE);
            mVideoDefinitionView.setVideoDefinitionName();
        }
    }


    public void changeUiToPrepareingShow() {
        mCover.setVisibility(INVISIBLE);
        mLoadFailLayout.setVisibility(INVISIBLE);

        // While an ad plays inside the ad card, no loading spinner is drawn over it.
        if (isPlayAdMediaInfo() && mVideoADCardView.mIsInAD) {
            mCenterLoadingLayout.setVisibility(INVISIBLE);
        } else {
            if (isSwitchVideoDefinition) {
                // For type 3, or type 2 hosted in fullScreenActivity, a definition switch shows
                // its own switching overlay with a back button in place of the spinner. Other
                // cases keep the spinner and hide that overlay.
                if (mContentVideoType == 2 && fullScreenActivity != null
                        || mContentVideoType == 3) {
                    mCenterLoadingLayout.setVisibility(View.GONE);
                    mVideoDefinitionView.mVideoSwitchDefinitionLayout.setVisibility(View.VISIBLE);
                    mVideoDefinitionView.mVideoSwitchDefinition.setVisibility(View.VISIBLE);
                    mVideoDefinitionView.mBack.setVisibility(View.VISIBLE);
                } else {
                    mCenterLoadingLayout.setVisibility(VISIBLE);
                    mVideoDefinitionView.mVideoSwitchDefinitionLayout.setVisibility(View.GONE);
                    mVideoDefinitionView.mVideoSwitchDefinition.setVisibility(View.GONE);
                    mVideoDefinitionView.mBack.setVisibility(View.GONE);
                }
            } else {
                mCenterLoadingLayout.setVisibility(VISIBLE);
            }
        }

        bottomContainer.setVisibility(INVISIBLE);
        bottomContainerLayout.setVisibility(INVISIBLE);
        // The literals 0 and 4 passed to this listener are the values of View.VISIBLE and
        // View.INVISIBLE.
        if (mAHVideoPlayOperateListener != null) {
            mAHVideoPlayOperateListener.onChangeTopBottomLayoutVisibility(4);
        }
        centerStartButton.setVisibility(INVISIBLE);
        thumbImageView.setVisibility(INVISIBLE);

        if (mIsRequestingData) {
            if (mAHVideoPlayOperateListener != null) {

            }
        }
    }

    public void changeUiToPlayingShow() {
        mCover.setVisibility(INVISIBLE);
        mLoadFailLayout.setVisibility(INVISIBLE);
        mCenterLoadingLayout.setVisibility(View.INVISIBLE);
        mVideoDefinitionView.mVideoSwitchDefinitionLayout.setVisibility(View.GONE);
        mVideoDefinitionView.mVideoSwitchDefinition.setVisibility(View.GONE);
        mVideoDefinitionView.mBack.setVisibility(View.GONE);

        // Only type 0 keeps a centre button while playing, showing the pause icon. Other types
        // rely on the bottom bar.
        if (mContentVideoType == 0) {
            centerStartButton.setVisibility(VISIBLE);
            centerStartButton.setImageResource(R.drawable.videoplayer_click_pause_selector);
        } else {
            centerStartButton.setVisibility(View.INVISIBLE);
        }
        thumbImageView.setVisibility(INVISIBLE);
        boolean isShowLayout = true;
        // During a mid-roll ad the bars stay hidden and the listener is not told to show its
        // layout.
        if (mADStateRecord != null && mADStateRecord.mIsPlayingMiddleAD) {
            isShowLayout = false;
        }
        // Both bars are hidden first, then re-shown through setBottomContainerVisible, which may
        // keep them hidden once after a full-screen seek.
        bottomContainer.setVisibility(INVISIBLE);
        bottomContainerLayout.setVisibility(INVISIBLE);
        if (!isPlayAdMediaInfo() && isShowLayout) {
            setBottomContainerVisible();
        }
        if (mAHVideoPlayOperateListener != null && isShowLayout) {
            mAHVideoPlayOperateListener.onChangeTopBottomLayoutVisibility(0);
        }

        // The gesture tip shows in full screen for content until the user taps it once; onClick
        // stores that tap in preferences.
        if (isFullScreen && !VideoDefinitionSPreferences.getVideoPlayerGestureTip(getContext()) && isIsPlayingContent()) {
            mVideoGesturesTipView.setVisibility(View.VISIBLE);
        }
    }

    public void changeUiToPauseShow() {
        mCover.setVisibility(INVISIBLE);
        mLoadFailLayout.setVisibility(INVISIBLE);
        mCenterLoadingLayout.setVisibility(View.INVISIBLE);
        mVideoDefinitionView.mVideoSwitchDefinitionLayout.setVisibility(View.GONE);
        mVideoDefinitionView.mVideoSwitchDefinition.setVisibility(View.GONE);
        mVideoDefinitionView.mBack.setVisibility(View.GONE);

        // No centre button while the ad card is active. For type 3 the button's visibility is left
        // as it was.
        if (mVideoADCardView.mIsInAD) {
            centerStartButton.setVisibility(INVISIBLE);
        } else {
            if (mContentVideoType == 0) {
                centerStartButton.setVisibility(VISIBLE);
                centerStartButton.setImageResource(R.drawable.videoplayer_click_play_selector);
            } else if (mContentVideoType == 1) {
                centerStartButton.setVisibility(INVISIBLE);
            } else if (mContentVideoType == 2) {
                centerStartButton.setVisibility(INVISIBLE);
            }
        }

        thumbImageView.setVisibility(INVISIBLE);

        bottomContainer.setVisibility(INVISIBLE);
        bottomContainerLayout.setVisibility(INVISIBLE);
        if (!isPlayAdMediaInfo() && !mVideoADCardView.mIsInAD) {
            setBottomContainerVisible();
        }
        if (mAHVideoPlayOperateListener != null) {
            mAHVideoPlayOperateListener.onChangeTopBottomLayoutVisibility(0);
        }
    }

    private void changeUiToCompleteShow() {
        mCover.setVisibility(INVISIBLE);
        mLoadFailLayout.setVisibility(INVISIBLE);
        mCenterLoadingLayout.setVisibility(View.INVISIBLE);
        setVideoDefinitionGone();

        centerStartButton.setVisibility(VISIBLE);
        if (mContentVideoType == 0) {
            centerStartButton.setImageResource(R.drawable.videoplayer_click_play_selector);
        }
        thumbImageView.setVisibility(VISIBLE);

        // While the user drags the progress bar, the bars are left as they are so the drag is not
        // cut off.
        if (!mTouchingProgressBar) {
            bottomContainer.setVisibility(INVISIBLE);
            bottomContainerLayout.setVisibility(INVISIBLE);
            if (mAHVideoPlayOperateListener != null) {
                mAHVideoPlayOperateListener.onChangeTopBottomLayoutVisibility(4);
            }
            topContainer.setVisibility(INVISIBLE);
            topTitleLayout.setVisibility(INVISIBLE);
        }

        // A completed video in fullScreenActivity calls switchBigAndSmall, the same call the back
        // and fullscreen buttons make.
        if (isFullScreen && fullScreenActivity != null) {
            VideoADUtil.switchBigAndSmall(getContext());
        }
    }

    public void changeUiToError() {
        // The retry path sets mIsClickEntry, and the next STATE_PLAYING seeks to this saved
        // position.
        mErrorPosition = mCurrentPosition; // 记录播放失败的位置
        mLoadFailLayout.setVisibility(VISIBLE);
        mCover.setVisibility(VISIBLE);
        mCenterLoadingLayout.setVisibility(INVISIBLE);

        if (!mTouchingProgressBar) {
            bottomContainer.setVisibility(INVISIBLE);
            bottomContainerLayout.setVisibility(INVISIBLE);
            if (mAHVideoPlayOperateListener != null) {
                mAHVideoPlayOperateListener.onChangeTopBottomLayoutVisibility(4);
            }

            topContainer.setVisibility(INVISIBLE);
            topTitleLayout.setVisibility(INVISIBLE);
        }

        centerStartButton.setVisibility(INVISIBLE);
        thumbImageView.setVisibility(INVISIBLE);
        if (mADEnabled) {
            mVideoADCardView.finishAD();
        }
        // Drops the video surface so the failure layout and cover are not drawn over a stale
        // frame.
        removeVideoView();
    }

    /**
     * Hides all player chrome for an ad without changing the centre loading or thumbnail state.
     */
    public void changeUiToVideoAD() {
        topContainer.setVisibility(INVISIBLE);
        topTitleLayout.setVisibility(INVISIBLE);
        bottomContainer.setVisibility(INVISIBLE);
        bottomContainerLayout.setVisibility(INVISIBLE);
        centerStartButton.setVisibility(INVISIBLE);
        setVideoDefinitionGone();
        if (mAHVideoPlayOperateListener != null) {
            mAHVideoPlayOperateListener.onChangeTopBottomLayoutVisibility(4);
        }
    }

    public void changeUiToMiddleAD() {
        topContainer.setVisibility(INVISIBLE);
        topTitleLayout.setVisibility(INVISIBLE);
        bottomContainer.setVisibility(INVISIBLE);
        bottomContainerLayout.setVisibility(INVISIBLE);
        if (mAHVideoPlayOperateListener != null) {
            mAHVideoPlayOperateListener.onChangeTopBottomLayoutVisibility(4);
        }
        centerStartButton.setVisibility(INVISIBLE);
    }

    /**
     * Cancels any running countdown first, so only one dismiss task is pending at a time.
     */
    private void startDismissControlViewTimer() {
        cancelDismissControlViewTimer();
        dissmissControlViewTimer = new Timer();
        mDismissControlViewTimerTask = new DismissControlViewTimerTask();
        // The controls hide 5000 ms after this call unless another call restarts the countdown.
        dissmissControlViewTimer.schedule(mDismissControlViewTimerTask, 5000);
    }

    private void cancelDismissControlViewTimer() {
        if (dissmissControlViewTimer != null) {
            dissmissControlViewTimer.cancel();
        }
        if (mDismissControlViewTimerTask != null) {
            mDismissControlViewTimerTask.cancel();
        }
    }

    @Override
    public void onSwitchListener(boolean definition, VideoInfo videoInfo) {
        isSwitchVideoDefinition = true;
        mRestorePosition = mCurrentPosition;
        switchVideoDefinition(definition, videoInfo);
        mIsClickEntry = true;
    }

    @Override
    public void onBackView() {
        closeFullScreenPaused();
    }

    /**
     * Cancels any pending watchdog before starting a new one, so only one is armed per prepare.
     */
    private void startStopPreparingTimer() {
        cancelStopPreparingTimer();
        mStopPreparingTimer = new Timer();
        mStopPreparingTimerTask = new StopPreparingTimerTask();
        mStopPreparingTimer.schedule(mStopPreparingTimerTask, 30000);
    }

    public void cancelStopPreparingTimer() {
        if (mStopPreparingTimer != null) {
            mStopPreparingTimer.cancel();
        }
        if (mStopPreparingTimerTask != null) {
            mStopPreparingTimerTask.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Back in full screen leaves big-screen mode. Type 3 also finishes the screen through the
        // Activity back action.
        if (v.getId() == R.id.back) {
            if (isFullScreen && fullScreenActivity != null) {
                isBackFullScreen = true;
                closeFullScreenPaused();
                VideoADUtil.switchBigAndSmall(getContext());
            }

            if (mContentVideoType == 3) {
                ((Activity) getContext()).onBackPressed();
            }
        } else if (v.getId() == R.id.surface_container) {

            // While the ad plays, a tap on the video goes to the ad card and does not toggle
            // controls.
            if (isPlayAdMediaInfo()) {
                mVideoADCardView.onADClick();
                return;
            }

            // An open definition list is closed by the tap and nothing else happens.
            if (mVideoDefinitionView != null && mVideoDefinitionView.mVideoDefinitionList.getVisibility() == View.VISIBLE) {
                mVideoDefinitionView.mVideoDefinitionList.setVisibility(View.GONE);
                return;
            }

            if (mIsSupportDoubleTouch) {
                // With double tap on, the first tap waits 500 ms. A second tap inside that window
                // cancels the pending toggle and presses the bottom play button, which toggles
                // play and pause.
                if (isDoubleTouch()) {
                    mHandler.removeMessages(HANDLER_WHAT);
                    // View.callOnClick exists from API level 15, and performClick is the older
                    // fallback.
                    if (Build.VERSION.SDK_INT >= 15) {
                        bottomStartButton.callOnClick();
                    } else {
                        bottomStartButton.performClick();
                    }
                } else {
                    mHandler.sendEmptyMessageDelayed(HANDLER_WHAT, 500);
                }
            } else {
                mHandler.sendEmptyMessage(HANDLER_WHAT);
            }

        } else if (v.getId() == R.id.fullscreen) {
            // isBackFullScreen is set only when leaving full screen, before switchBigAndSmall
            // changes the mode.
            if (isFullScreen && fullScreenActivity != null) {
                isBackFullScreen = true;
            }
            closeFullScreenPaused();
            VideoADUtil.switchBigAndSmall(getContext());

            // The orientation request depends on the type and on the type the view had before.
            if (mContentVideoType == 1) {
                ScreenOrientationManager.getInstance(getContext()).setCurrentOrientation(3, true);
            } else if (mContentVideoType == 2 && mPreviousContentViewType == 1) {
                ScreenOrientationManager.getInstance(getContext()).setCurrentOrientation(0, true);
            }
        } else if (v.getId() == R.id.btn_retry) {
            // Without a network the retry tap is ignored and the error layout stays.
            if (!NetworkHelpers.isNetworkAvailable(getContext())) {
                return;
            }
            // Content without a URL cannot be resumed, so the listener is told to start from
            // scratch.
            if (TextUtils.isEmpty(primaryMediaInfo.getUrl())) {
                mPrePlayerListener.setNeedFromStartError(true);
            }

            // Restarting from scratch goes through the first-click callback and then asks the
            // pre-player listener to prepare. It plays only when that call returns true.
            if (mPrePlayerListener != null && mPrePlayerListener.isNeedFromStartError()) {
                if (mAHVideoPlayOperateListener != null) {
                    mAHVideoPlayOperateListener.onFirstClickStartButton();
                }

                if (mPrePlayerListener != null) {
                    if (mPrePlayerListener.preparedPlayer(this, false)) {
                        startToPlay();
                    }
                } else {
                    startToPlay();
                }
                return;
            }

            // A plain retry marks the click and the request so the intermediate idle state keeps
            // its UI. The following STATE_PLAYING seeks to mErrorPosition.
            mIsClickEntry = true;
            mIsRequestingData = true;
            startToPlay();
        } else if (v.getId() == R.id.gestures_view) {
            VideoDefinitionSPreferences.setVideoPlayerGestureTip(getContext(), true);
            mVideoGesturesTipView.setVisibility(View.GONE);
        }
    }

    /**
     * 改变播放进度
     */
    @Override
    protected void showProgressDialog(float deltaX, String seekTime, int seekTimePosition, String totalTime, int totalTimeDuration) {
        // A zero duration would divide by zero in the percentage below, so the dialog is skipped.
        if (totalTimeDuration == 0) {
            LogUtil.e(TAG, "totalTimeDuration cannot be zero!");
            return;
        }
        mVideoAdjustView.setProgressViewVisibility();
        // Integer percentage of the seek target. Example: seekTimePosition 45000 of
        // totalTimeDuration 180000 gives 4500000 / 180000 = 25.
        mVideoAdjustView.setProgressValue(seekTime, " / " + totalTime,
                (seekTimePosition * 100 / totalTimeDuration));

        // During a full-screen seek gesture the bars and definition views are hidden so they do
        // not cover the progress overlay.
        setFastFoRGoneBottomTopContainer();
    }

    @Override
    protected void dismissProgressDialog() {
        // The progress, volume and brightness dialogs share one adjust view, so each dismiss hides
        // all three.
        mVideoAdjustView.setVideoAdjustViewGone();
    }

    /**
     * 改变音量
     */
    @Override
    protected void showVolumDialog(float deltaY, int volumePercent) {
        mVideoAdjustView.setVolumeViewVisibility();
        mVideoAdjustView.setVolumeProgress(volumePercent);
    }

    @Override
    protected void dismissVolumDialog() {
        mVideoAdjustView.setVideoAdjustViewGone();
    }

    /**
     * 改变亮度
     */
    @Override
    protected void showBrightnessDialog(float percent, int brightnessPercent) {
        mVideoAdjustView.setBrightnessViewVisibility();
        mVideoAdjustView.setBrightnessProgress(brightnessPercent);
    }

    @Override
    protected void dismissBrightnessDialog() {
        mVideoAdjustView.setVideoAdjustViewGone();
    }

    @Override
    protected void setProgressAndTime(int progress, int secProgress) {
        // Runs on each progress update. When ads are on, the current position and secondary
        // progress go to ADController.updateAD, which drives the ad card.
        super.setProgressAndTime(progress, secProgress);
        if (mADEnabled) {
            // The card is given the current full-screen flag on each update, so it follows size
            // switches while an ad runs.
            mVideoADCardView.mIsFullScreen = isFullScreen;
            mADController.updateAD(isPlayAdMediaInfo(), this, mVideoPlayerControler.getCurrentPosition(), secProgress);
            if (mVideoADCardView.mIsInAD) {
                // While the card shows an ad for ad media, the listener is kept at View.VISIBLE on
                // every update.
                if (isPlayAdMediaInfo() && mAHVideoPlayOperateListener != null) {
                    mAHVideoPlayOperateListener.onChangeTopBottomLayoutVisibility(View.VISIBLE);
                }
            }
        }

    }

    public void setADEnabled(boolean enabled) {
        mADEnabled = enabled;

        // Each enable builds a new ADController but carries over the previous controller's ad info
        // list. If there was no previous controller, the new one gets a null list.
        if (mADEnabled) {
            // 设置广告会执行, 需要重置一下
            HashMap list = null;
            if (mADController != null) {
                list = mADController.getADInfoList();
            }

            mADController = new ADController();
            mADController.setADInfoList(list);
        }
    }

    public boolean isADEnabled() {
        return mADEnabled;
    }

    public void setThumbImageUrl(String thumbImageUrl) {
        // setImageCallBack must be called first, since the URL is handed to mImageCallBack to load
        // into the thumbnail.
        mImageCallBack.setImageUrl(thumbImageUrl, thumbImageView);
    }

    public void setImageCallBack(ImageCallBack iCallBack) {
        mImageCallBack = iCallBack;
        // Clears any previous thumbnail and shows the default logo until an image is set through
        // the callback.
        thumbImageView.setImageDrawable(null);
        thumbImageView.setBackgroundResource(R.drawable.ahlib_videoplayer_logo_default_big);
    }

    @Override
    public void onFirstClickStartButton() {
        if (mADEnabled) {
            // A fresh record per first start means setMediaInfo no longer sees mIsPlayingContent
            // from an earlier session.
            mADStateRecord = new ADStateRecord();
        }
    }

    /**
     * Clears the retry, request, switch and size flags and the saved error position, then stops
     * both timers so no delayed hide or prepare-timeout fires after the reset.
     */
    public void reset() {
        mIsNeedInterceptNextPlaying = false;
        mIsClickEntry = false;
        mIsRequestingData = false;
        mIsSwitchToContent = false;
        mIsTurnToBig = false;
        mIsTurnToSmall = false;
        mErrorPosition = 0;

        if (mADEnabled) {
            mVideoADCardView.finishAD();
        }

        if (mAHVideoPlayOperateListener != null) {
            mAHVideoPlayOperateListener.showDurationLabelView(true);
        }
        cancelStopPreparingTimer();
        cancelDismissControlViewTimer();
    }

    protected class DismissControlViewTimerTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer thread. The state check is done there, then the view changes are
            // posted to the main thread through the Activity. A non-Activity context skips the
            // hide.
            if (mCurrentState != STATE_IDLE && mCurrentState != STATE_ERROR
                    && mCurrentState != STATE_PLAYBACK_COMPLETED) {
                if (getContext() != null && getContext() instanceof Activity) {
                    ((Activity) getContext()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The controls stay up while the user drags the progress bar or while
                            // the definition list is open.
                            if (!mTouchingProgressBar
                                    && mVideoDefinitionView.mVideoDefinitionList.getVisibility() != View.VISIBLE) {
                                bottomContainer.setVisibility(INVISIBLE);
                                bottomContainerLayout.setVisibility(INVISIBLE);
                                if (mContentVideoType == 0) {
                                    centerStartButton.setVisibility(View.INVISIBLE);
                                }
                                if (mAHVideoPlayOperateListener != null) {
                                    mAHVideoPlayOperateListener.onChangeTopBottomLayoutVisibility(View.INVISIBLE);
                                }
                                topContainer.setVisibility(INVISIBLE);
                                topTitleLayout.setVisibility(INVISIBLE);
                                setVideoDefinitionGone();
                            }
                        }
                    });

                }
            }
        }
    }

    protected class StopPreparingTimerTask extends TimerTask {
        @Override
        public void run() {
            // Fires once, 30 seconds after preparing began, and reports an error only if the view
            // is still preparing at that moment.
            if (mCurrentState == STATE_PREPARING && getContext() != null && getContext() instanceof Activity) {
                ((Activity) getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        VideoADUtil.errorByNet(0);
                    }
                });
            }
        }
    }

    /**
     * Toggles the controls after a tap. A hidden centre button means the bars toggle: visible bars
     * hide unless the definition list is open, hidden bars show. A visible centre button is hidden
     * together with the bottom bar.
     */
    private void topOrBottomContainerShow() {
        if (centerStartButton != null && centerStartButton.getVisibility() != VISIBLE) {
            if (bottomContainer.getVisibility() == VISIBLE) {
                if (mAHVideoPlayOperateListener != null) {
                    mAHVideoPlayOperateListener.onChangeTopBottomLayoutVisibility(View.INVISIBLE);
                }
                // With the definition list open, only the listener is told to hide; the bars stay.
                boolean isLayout = !(mVideoDefinitionView.mVideoDefinitionList.getVisibility() == View.VISIBLE);
                if (isLayout) {
                    if (isFullScreen) {
                        topContainer.setVisibility(INVISIBLE);
                        topTitleLayout.setVisibility(INVISIBLE);
                        setVideoDefinitionGone();
                    }
                    bottomContainer.setVisibility(INVISIBLE);
                    bottomContainerLayout.setVisibility(INVISIBLE);
                    if (mContentVideoType == 0) {
                        centerStartButton.setVisibility(View.INVISIBLE);
                    }
                }

            } else {
                // The bars do not appear while a non-preparing spinner is showing, during ad
                // media, or in the error state.
                boolean isInLoading = mCenterLoadingLayout.getVisibility() == VISIBLE && mCurrentState != STATE_PREPARING;
                if (!isInLoading && !isPlayAdMediaInfo() && mCurrentState != STATE_ERROR) {
                    bottomContainer.setVisibility(VISIBLE);
                    bottomContainerLayout.setVisibility(VISIBLE);
                    if (mAHVideoPlayOperateListener != null) {
                        mAHVideoPlayOperateListener.onChangeTopBottomLayoutVisibility(View.VISIBLE);
                        // The hide countdown starts only when a listener is set, so without one
                        // the bars stay until the next tap.
                        startDismissControlViewTimer();
                    }
                    if (mContentVideoType == 0) {
                        if (mCurrentState != STATE_PREPARING) {
                            centerStartButton.setVisibility(VISIBLE);
                        }
                    }

                    if (isFullScreen) {
                        topContainer.setVisibility(View.VISIBLE);
                        topTitleLayout.setVisibility(View.VISIBLE);
                        mVideoDefinitionView.mVDLayout.setVisibility(mIsHideVideoDefinitionView ? View.GONE : View.VISIBLE);
                        mVideoDefinitionView.mVideoDefinitionList.setVisibility(View.GONE);
                    }
                }
            }
        } else if (centerStartButton != null && centerStartButton.getVisibility() == VISIBLE) {
            // Hides the centre button and the bottom bar; the top bar is left as it is in this
            // branch.
            bottomContainer.setVisibility(INVISIBLE);
            bottomContainerLayout.setVisibility(INVISIBLE);
            centerStartButton.setVisibility(INVISIBLE);
        }
    }

    /**
     * Hides all five definition views: the entry, the list and the switching overlay with its back
     * button.
     */
    private void setVideoDefinitionGone() {
        mVideoDefinitionView.mVDLayout.setVisibility(View.GONE);
        mVideoDefinitionView.mVideoDefinitionList.setVisibility(View.GONE);
        mVideoDefinitionView.mVideoSwitchDefinitionLayout.setVisibility(View.GONE);
        mVideoDefinitionView.mVideoSwitchDefinition.setVisibility(View.GONE);
        mVideoDefinitionView.mBack.setVisibility(View.GONE);
    }

    private void setBottomContainerVisible() {
        // isFastForwardORRewind is consumed here, so the bars stay hidden once after a full-screen
        // seek and show on the next call.
        if (isFullScreen && isFastForwardORRewind) {
            isFastForwardORRewind = false;
            bottomContainer.setVisibility(INVISIBLE);
            bottomContainerLayout.setVisibility(INVISIBLE);
        } else {

            bottomContainer.setVisibility(View.VISIBLE);
            bottomContainerLayout.setVisibility(View.VISIBLE);
        }
    }

    private void setFastFoRGoneBottomTopContainer() {
        if (isFullScreen && isFastForwardORRewind) {
            setVideoDefinitionGone();
            bottomContainer.setVisibility(INVISIBLE);
            bottomContainerLayout.setVisibility(INVISIBLE);
            topContainer.setVisibility(INVISIBLE);
            topTitleLayout.setVisibility(INVISIBLE);
        }
    }

    public void setVideoTitle(String mVideoTitle) {
        this.mVideoTitle = mVideoTitle;
        // Character limit = 75% of the screen width divided by the text size in pixels. Example:
        // width 1080 and text size 36 give 810 / 36 = 22.
        titleTextView.setText(StringUtils.limitStringLen(this.mVideoTitle,
                (int) (mScreenWidth * 0.75 / getResources().getDimensionPixelSize(R.dimen.video_player_textsize01))));
    }

    public void closeFullScreenPaused() {
        // Acts only in full screen and only when nothing is playing: paused, preparing, error or
        // idle. It notifies the big-screen callback once and clears both flags, so a second call
        // does nothing.
        if (isFullScreen && (STATE_PAUSED == mCurrentState || STATE_PREPARING == mCurrentState || STATE_ERROR == mCurrentState
                || STATE_IDLE == mCurrentState)) {
            if (isBigScreenStart && mVideoBigScreenCallback != null) {
                mVideoBigScreenCallback.onVideoBigScreenEnd();
                isBackFullScreen = false;
                isBigScreenStart = false;
            }
        }
    }

    public String getSessionId(){
        // Prefers the session of the media the base class holds, then falls back to the content's
        // session, and returns an empty string when neither has one.
        if(mMediaInfo != null && !TextUtils.isEmpty(mMediaInfo.getSessionId())){
            return mMediaInfo.getSessionId();
        }
        if(primaryMediaInfo != null && !TextUtils.isEmpty(primaryMediaInfo.getSessionId())){
            return primaryMediaInfo.getSessionId();
        }
        return "";
    }
}
