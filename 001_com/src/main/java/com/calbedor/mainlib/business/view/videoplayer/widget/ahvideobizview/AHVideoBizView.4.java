package com.calbedor.mainlib.business.view.videoplayer.widget.ahvideobizview;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.sdk.SdkUtil;
import com.calbedor.mainlib.business.view.videoplayer.callback.VoideSpeedListener;
import com.calbedor.mainlib.business.view.videoplayer.listener.IOperateListener;
import com.calbedor.mainlib.business.view.videoplayer.model.AHVideoViewSetting;
import com.calbedor.mainlib.business.view.videoplayer.model.VideoBizViewData;
import com.calbedor.mainlib.business.view.videoplayer.rlist.RightListAdapter;
import com.calbedor.mainlib.business.view.videoplayer.rlist.RightListDataCall;
import com.calbedor.mainlib.business.view.videoplayer.widget.AHVideoPlaySeekBar;
import com.calbedor.mainlib.business.view.videoplayer.widget.VideoADView;
import com.calbedor.mainlib.business.view.videoplayer.widget.VideoAnimUtils;
import com.calbedor.mainlib.business.view.videoplayer.widget.VideoPlayContentLayout;
import com.calbedor.mainlib.business.view.videoplayer.widget.VideoTopBar;
import com.calbedor.mainlib.business.view.videoplayer.widget.videopoint.OnVideoPointItemClickListener;
import com.calbedor.mainlib.business.view.videoplayer.widget.videopoint.OnVideoPointVisibleListener;
import com.calbedor.mainlib.business.view.videoplayer.widget.videopoint.VideoPointEntity;
import com.calbedor.mainlib.business.view.videoplayer.widget.videopoint.VideoPointGroupLayout;
import com.calbedor.mainlib.business.view.videoplayer.widget.videopoint.VideoPointHolder;
import com.calbedor.mainlib.business.view.videoplayer.widget.videostateview.loading.DefaultVideoLoadingView;
import com.calbedor.mainlib.business.view.videoplayer.widget.videostateview.loading.IVideoLoadingView;
import com.calbedor.mainlib.business.view.videoplayer.widget.videostateview.play.DefaultVideoPlayView;
import com.calbedor.mainlib.business.view.videoplayer.widget.videostateview.play.IVideoPlayView;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mediaplayer.widget.player.IMediaPlayState;

/**
 * 播放器业务View
 */
public class AHVideoBizView extends FrameLayout implements AHVideoBizViewContract.AHVideoBizViewUI,View.OnClickListener,IMediaPlayState {
    /** 播放内容父布局. */
    public VideoPlayContentLayout videoplay_parent_content;
    FrameLayout mLoadingLayout;
    FrameLayout mPlayLayout;

    ViewGroup bottomContainer;

    /** 顶部悬浮框控件. */
    protected VideoTopBar topContainer;

    /** 控制bar中的start. */
    ImageView bottomStartButton;
    TextView currentTimeTextView;
    AHVideoPlaySeekBar progressBar;

    /**  底部播放条的tag控件. */
    VideoPointGroupLayout videoPointGroup;
    VideoPointHolder mVideoPointHolder;

    TextView totalTimeTextView;
    ImageView fullscreenButton;

    TextView titleTextView;
    View mMaskLayerView;
    View mMaskLayerViewBottom;

    /** 底部播放进度条PB. */
    ProgressBar progressBarAlong;
    ImageView backButton;

    private VideoADView mADView;

    /**网络请求失败背景图片. */
    AHPictureView mLoadingFailBgImg;
    private String mLoadingErrorBgUrl;

    /**
     * 判断是否是大图模式
     */
    private boolean isLargeSize;

    /** 右侧列表区域 */
    private RightListAdapter mRightListAdapter;
    private ListView mRightListView;
    private RelativeLayout mListLayout;

    /** 是否触摸的进度条. */
    boolean mTouchingProgressBar;


    FrameLayout bottomBar;
    FrameLayout topBar;

    /** 播放数据. */
    protected VideoBizViewData mVideoBizViewData;
    protected AHVideoBizViewPresenterImpl mPresenter;
    boolean isResetVideoView;
    private long defaultHideTime;//延迟消失时间

    /** 当前状态. */
    protected int mCurrentUIState;

    /** 视频标题. */
    String mVideoTitle;

    /**样式设置. */
    protected AHVideoViewSetting mAHVideoViewSetting;

    /** 对外接口. */
    private IOperateListener mIOperateListener;

    AHPictureView mLoadingBgImgView;

    IVideoLoadingView mVideoLoadingView;
    IVideoPlayView mVideoPlayView;

    OnVideoPointVisibleListener mVideoPointVisibleListener;
    OnVideoPointItemClickListener mVideoPointItemClickListener;

    private RightListDataCall mListDataCall;

    private String mLoadingBgUrl;

    View.OnTouchListener mProgressBarOnTouchListener;
    SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener;
    OnVideoPointItemClickListener mRecyclerItemClickListener;
    View.OnTouchListener mVideoPointOnTouchListener;
    VideoTopBar.SwitchVideoDefinitionListener mSwitchVideoDefinitionListener;

    @SuppressLint("HandlerLeak")
    private Handler mHandler;


    public IVideoLoadingView getLoadingLayout() {
        LogUtils.d("gaierlin", "getLoadingLayout "+(mVideoLoadingView == null ? " is null!" : " not null!"));
        return mVideoLoadingView;
    }

    public void setLoadingLayout(IVideoLoadingView loadingLayout) {
        // Clearing mLoadingLayout makes the getLoadingView call below empty fl_loading_layout and
        // attach the new view. Without it, the old view would stay on screen.
        mLoadingLayout = null;
        if(loadingLayout == null) {
            mVideoLoadingView = new DefaultVideoLoadingView(getHostApplicationContext());
        }else {
            if(mVideoLoadingView != loadingLayout) {
                mVideoLoadingView = loadingLayout;
            }
        }
        mLoadingBgImgView = mVideoLoadingView.getAHPictureView();
        getLoadingView();
    }

    /**
     * Lazily attaches the loading view into fl_loading_layout. A null mLoadingLayout is the signal
     * to clear that container and re-add the current view. After that, only the default background
     * is refreshed.
     */
    View getLoadingView() {
        LogUtils.d("gaierlin", "getLoadingView");
        if(mLoadingLayout == null) {
            mLoadingLayout = videoplay_parent_content.<FrameLayout>findViewById(R.id.fl_loading_layout);
            mLoadingLayout.removeAllViews();
            if(mVideoLoadingView==null){
                mVideoLoadingView = new DefaultVideoLoadingView(getHostApplicationContext());
            }
            mLoadingLayout.addView(mVideoLoadingView.getView(), new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            // 状态1为加载中
            LogUtils.d("gaierlin", "mCurrentUIState = "+mCurrentUIState+" is "+(mCurrentUIState==1?"VISIBLE":"INVISIBLE"));
            // State 1 means loading. A view attached in any other state starts hidden, so swapping
            // the layout mid-playback does not flash the loading view.
            mVideoLoadingView.getView().setVisibility(mCurrentUIState==1?View.VISIBLE:View.INVISIBLE);
        }
        mLoadingBgImgView = mVideoLoadingView.getAHPictureView();
        // The default drawable is applied only while no URL has been stored. Once a URL is set, it
        // is never overwritten here.
        if(TextUtils.isEmpty(mLoadingBgUrl)) {
            if(mLoadingBgImgView != null) {
                mLoadingBgImgView.setPictureResource(isLargeSize ? R.drawable.ahlib_video_loading_hs_bg_img : R.drawable.ahlib_video_loading_ss_bg_img);
            }
        }

        return mVideoLoadingView.getView();
    }

    public void setLoadingBackgroupUrl(String mLoadingBgUrl) {
        getLoadingView();
        if(mLoadingBgImgView != null) {
            // An empty URL leaves any earlier stored URL in place. The fallback goes to the view
            // background, not the picture resource.
            if(TextUtils.isEmpty(mLoadingBgUrl)) {
                mLoadingBgImgView.setBackgroundResource(isLargeSize ? R.drawable.ahlib_video_loading_hs_bg_img : R.drawable.ahlib_video_loading_ss_bg_img);
            }else {
                this.mLoadingBgUrl = mLoadingBgUrl;
                mLoadingBgImgView.setPictureUrl(mLoadingBgUrl);
            }
        }
    }
    public void setLoadingErrorBackgroupUrl(String loadingErrorBgUrl){
        getLoadingView();
        if(mLoadingFailBgImg != null) {
            if(TextUtils.isEmpty(loadingErrorBgUrl)) {
                mLoadingFailBgImg.setBackgroundResource(isLargeSize ? R.drawable.ahlib_video_loading_hs_bg_img : R.drawable.ahlib_video_loading_ss_bg_img);
            }else {
                mLoadingErrorBgUrl = loadingErrorBgUrl;
                mLoadingFailBgImg.setPictureUrl(mLoadingErrorBgUrl);
            }
        }
    }
    @Override
    public void changeUiToPlay() {
        Log.d("gaierlin", "********changeUiToPlay*********");
        // 状态2为播放中
        mCurrentUIState = 2;
        cancelStopPreparingTimer();
        getLoadFailView().setVisibility(View.INVISIBLE);
        getLoadingView().setVisibility(View.INVISIBLE);
        getInitialView().setVisibility(View.INVISIBLE);
        getCompleteView().setVisibility(View.INVISIBLE);
        getPlayView().setVisibility(View.VISIBLE);
        progressBar.setEnabled(true);
        mListLayout.setVisibility(View.GONE);
        hideOrShowSwitchDefinition(false);

        if(getAHVideoPlayBizStateListener()!=null){
            getAHVideoPlayBizStateListener().onChangeUiStateType(mCurrentUIState);
        }
        // The start button is recreated by initBottomBar, so its click listener is attached again
        // on each switch to play.
        bottomStartButton.setOnClickListener(this);
        hideGestureSlide();
        if (this.isFullScreen()){
            hideOrShowGesturesTipView(true);
        }
        // The thin bottom progress bar stands in for the bottom container. It appears only while
        // that container is hidden.
        if(mAHVideoViewSetting.isShowAlongProgressBar() && !getBottomContainerIsVisible()) {
            progressBarAlong.setVisibility(View.VISIBLE);
        }

        if(mAHVideoViewSetting.isShowCenterStartButton() && getBottomContainerIsVisible()) {
            LogUtils.d("gaierlin", "***********XXXXXXXXX*************");
            hideOrShowCenterStartButton(true);
        }

        // Marks that the view has left the reset state once playback UI is shown.
        isResetVideoView = false;
    }

    public IVideoPlayView getPlayLayout() {
        return mVideoPlayView;
    }

    public void setPlayLayout(IVideoPlayView playLayout) {
        mPlayLayout = null;
        if(playLayout == null) {
            mVideoPlayView = new DefaultVideoPlayView(getHostApplicationContext());
        }else {
            if(mVideoPlayView != playLayout) {
                mVideoPlayView = playLayout;
            }
        }

        getPlayView();
    }

    View getPlayView() {
        if(mPlayLayout == null) {
            mPlayLayout = videoplay_parent_content.<FrameLayout>findViewById(R.id.fl_play_layout);
            mPlayLayout.removeAllViews();
            if(mVideoPlayView==null){
                mVideoPlayView = new DefaultVideoPlayView(getHostApplicationContext());
            }
            mPlayLayout.addView(mVideoPlayView.getView(), new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            mVideoPlayView.getView().setVisibility(mCurrentUIState==2?View.VISIBLE:View.INVISIBLE);
        }
        return mVideoPlayView.getView();
    }


    /**
     * 延时隐藏bottom container 和 head container.
     */
    private void startDismissControlViewTimer() {

        // Removing pending message 2 first keeps at most one hide pending. Each call restarts the
        // full defaultHideTime countdown.
        cancelDismissControlViewTimer();
        mHandler.sendEmptyMessageDelayed(2, defaultHideTime);

    }
    /**
       * 取消隐藏bottom container 和 head container.
       */
     private void cancelDismissControlViewTimer() {
          mHandler.removeMessages(2);
      }
    /**
       * 初始化控制bar.
       */
    private void initBottomBar() {
         int mProgress = 0;
         int mDuration = 0;
         int lastFrameProgress = 0;
         String tNumber = "00:00";
         String cNumber = "00:00";
    
         // restore last state.
         if (progressBar != null) {
              mProgress = progressBar.getProgress();
              mDuration = progressBar.getMax();
              lastFrameProgress = progressBar.getSecondaryProgress();
          }
         // restore time text.
         if (totalTimeTextView != null) {
             tNumber = totalTimeTextView.getText().toString();
         }
         if (currentTimeTextView != null) {
             cNumber = currentTimeTextView.getText().toString();
         }
        if (bottomBar == null) {
    
             bottomBar =  findViewById(R.id.videoplayer_bottom_bar);
         }
         // Clears the previous inflation so repeated calls do not stack bottom bars.
         bottomBar.removeAllViews();
        LayoutInflater mInflater;
        mInflater = LayoutInflater.from(getHostApplicationContext());
        bottomBar.addView(mInflater.inflate(R.layout.ahlib_videoplayer_bottom_bar,null));
        bottomContainer =  bottomBar.findViewById(R.id.layout_bottom);

        //可视化播放点
        ViewGroup mVp_root = bottomBar.findViewById(R.id.video_point_root);
        // A new holder is built on every rebuild. It captures mVideoPointOnTouchListener and
        // mRecyclerItemClickListener as they are now, so those fields must be assigned before this
        // runs.
        mVideoPointHolder = new VideoPointHolder(getContext(), mVp_root, mVideoPointOnTouchListener);
        mVideoPointHolder.setItemClickListener(mRecyclerItemClickListener);

        bottomStartButton =  bottomBar.findViewById(R.id.bottom_start);
        bottomStartButton.setSelected(true);
        // 2.text initial.

        totalTimeTextView = bottomBar.findViewById(R.id.total);
        totalTimeTextView.setText(tNumber);
        currentTimeTextView =  bottomBar.findViewById(R.id.current);
        currentTimeTextView.setText(cNumber);
        // 3.seekbar progress initial.
         progressBar = bottomBar.findViewById(R.id.progress);
        // These listeners are also read from the fields at call time. Changing the fields later
        // does not affect an already built bar.
        progressBar.setOnTouchListener(mProgressBarOnTouchListener);
        progressBar.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
         // Max must be set before progress, because SeekBar clamps progress to the current max.
         // For example, on a fresh bar with max 100, setting progress 5000 first would clamp it to
         // 100, and a later setMax(60000) would not restore it.
         progressBar.setMax(mDuration);
         progressBar.setProgress(mProgress);
         progressBar.setSecondaryProgress(lastFrameProgress);

        videoPointGroup = bottomBar.findViewById(R.id.video_point_group);
        videoPointGroup.setVideoTotalMills(mDuration);
        mVideoPointHolder.setVpGroupLayout(videoPointGroup);
        mVideoPointHolder.setCurrentPlayTime(mProgress, false);

        setVideoPoint(mProgress);

        // 4.big screen button
        fullscreenButton =  bottomBar.findViewById(R.id.fullscreen);
        fullscreenButton.setOnClickListener(this);

        // mADView must be non-null here. It is given the freshly inflated widgets, so it is
        // re-bound on every rebuild.
        mADView.setCheckView(bottomContainer, mVideoPointHolder, videoPointGroup);
    }

    /**
     * init the top container.
     */
    private void initTopBar() {

        if (topBar == null) {

            topBar =  findViewById(R.id.videoplayer_list_top_bar);
        }
        // Like the bottom bar, the top bar is fully recreated. Existing child views and their
        // listeners are discarded.
        topBar.removeAllViews();
        // all top relative views here.
        // inner view:back_button+title_text
        topContainer = new VideoTopBar(getHostApplicationContext());
        topContainer.setRightListDataCall(mListDataCall);
        topBar.addView(topContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        /**
         *  反馈
         */
        topContainer.getmUserFeedBack().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showFeedbackDialogPopwindow();
                hideOrShowTopContainer(false);
                hideOrShowBottomContainer(false);
            }
        });
        /**
         * 清晰度切换监听
         */
        topContainer.setSwitchVideoListener(mSwitchVideoDefinitionListener);
        /**
         * 播放右侧列表用监听
         */
        topContainer.setVideoInfoListModifyListener(mPresenter);
        topContainer.setVoideSpeedListener(new VoideSpeedListener() {
            @Override
            public void onVoiceSpeed(String voiceSpeed) {
                setVoideSpeed(voiceSpeed);
            }
        });
        backButton = topContainer.backButton;
        backButton.setOnClickListener(this);
        titleTextView = topContainer.titleTextView;

        if(mVideoBizViewData != null) {
            topContainer.setmVideoInfos(mVideoBizViewData.getCopieslist());
        }

        // if AB version is "B",show feedback button.
        if ("B".equals(SdkUtil.getSdkABVersionSync("android_video_player_feedback_switch_v2"))) {
            topContainer.getmUserFeedBack().setVisibility(View.VISIBLE);

        } else {
            topContainer.getmUserFeedBack().setVisibility(View.GONE);
        }
        // The right-hand list adapter is replaced on every initTopBar call, so any earlier list
        // contents are dropped.
        mListLayout = findViewById(R.id.list_layout);
        mRightListView = (ListView) findViewById(R.id.right_list_view);
        mRightListAdapter = new RightListAdapter(getHostApplicationContext());
        mRightListView.setAdapter(mRightListAdapter);
    }

    public VideoTopBar getTopBar(){
        // The top bar is created on first access. Callers of getTopBar never receive null.
        if(topContainer==null){
            initTopBar();
        }
        return topContainer;
    }
    /**底部和头部有一个显示，则都隐藏，如果都隐藏，则都显示 */
    private void topOrBottomContainerShow(){
    	// mDisplay is true only when both containers are hidden, so the call toggles them
    	// together.
    	boolean mDisplay=!getBottomContainerIsVisible()&&!getTopontainerIsVisible();
        // A hide requested while the user is dragging the progress bar is ignored, so the controls
        // stay visible during the drag.
        if(!mDisplay&&mTouchingProgressBar){
        	return;
        }
        // In looking mode, only the look view is toggled. The containers and mask are left
        // untouched.
        if(isLooking()){
			hideOrShowLookView(!isShowLookView());
			return;
        }
        hideOrShowLookView(mDisplay);
        LogUtils.d("gaierlin", "finallyVisible = " + mDisplay);
    	hideOrShowTopContainer(mDisplay);
    	hideOrShowBottomContainer(mDisplay);
        animMaskLayerView(mDisplay);
    }
    /** 获取底部bottom container状态 */
    private boolean getBottomContainerIsVisible(){
    	// Needs initBottomBar to have run, because bottomContainer is null until then.
    	return (bottomContainer.getVisibility()==View.VISIBLE);
    }
    
    /** 获取topbar是否显示 */
    private boolean getTopontainerIsVisible(){
    	return (topContainer.getVisibility()==View.VISIBLE);
    }




    /**
     * 显示或隐藏底部.
     *
     * @param isVisible
     *            是否可见
     */

    @Override
    public void hideOrShowBottomContainer(boolean isVisible) {
        hideOrShowBottomContainer(isVisible,true,false);
    }
    public void hideOrShowBottomContainer(boolean isVisible,boolean isResponseListener) {
        hideOrShowBottomContainer(isVisible,isResponseListener,false);
    }
    public void hideOrShowBottomContainer(boolean isVisible,boolean isResponseListener,boolean isImmediately) {
        // A listener returning true takes over the change. Nothing below runs, including the
        // dismiss timer and the listener notification.
        if(mIOperateListener!=null&&mIOperateListener.onChangeBottomContainerDisplay(isVisible)){
            return;
        }
        //防止出现准备播放和错误时出现的加载动画出现后底部出现
        if(isVisible && getCurrentUIState()!=2&&getCurrentUIState()!=1){
            return;
        }

        // The thin progress bar is shown only on a hide, in state 1 or 2, with the setting
        // enabled. Every other path removes it.
        if(mAHVideoViewSetting.isShowAlongProgressBar() && !isVisible) {
            if(mCurrentUIState == 1 || mCurrentUIState == 2) {
                progressBarAlong.setVisibility(View.VISIBLE);
            }
        }else {
            LogUtil.d("gaierlin", "*****************hideOrShowBottomContainer isVisible = "+isVisible);
            progressBarAlong.setVisibility(View.GONE);
        }
        // reset show time if is gone.
        if (isVisible&&mAHVideoViewSetting.isShowBottomContainer()) {
            startDismissControlViewTimer();
        }
        // In looking mode, a show request stops after the timer is scheduled, leaving the
        // container hidden.
        if(isVisible && isLooking()){return;}

        if(2 == getCurrentUIState()){
            hideOrShowCenterStartButton(isVisible);
        }

        // When the setting disables the bottom container, it is always hidden, even if isVisible
        // is true.
        if(!mAHVideoViewSetting.isShowBottomContainer()) {
            if(isImmediately){
                bottomContainer.setVisibility(View.GONE);
                mMaskLayerView.setVisibility(View.GONE);
            }else{
                VideoAnimUtils.bottomOutAnim(bottomContainer);
                // Message 4 is posted alongside every animated hide, in both branches.
                mHandler.sendEmptyMessage(4);
                VideoAnimUtils.bottomOutAnim(mMaskLayerViewBottom);
            }
        }else{
            if(isImmediately){//isImmediately 立即执行
                bottomContainer.setVisibility(isVisible ? View.VISIBLE : View.GONE);
                if(2 == getCurrentUIState()){
                    mMaskLayerView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
                }
                if(isVisible){
                    // On show, the time labels are refreshed from the presenter so they are not
                    // stale after being hidden.
                    setPlayTime(mPresenter.getPosition(), mPresenter.getDuration());
                }
            }else{
                mMaskLayerView.setVisibility(getVideoViewSetting().isShowMaskLayer() ? View.VISIBLE : View.GONE);
                if(isVisible) {
                    VideoAnimUtils.bottomInAnim(bottomContainer);
                    VideoAnimUtils.bottomInAnim(mMaskLayerViewBottom);
                } else {
                    VideoAnimUtils.bottomOutAnim(bottomContainer);
                    mHandler.sendEmptyMessage(4);
                    VideoAnimUtils.bottomOutAnim(mMaskLayerViewBottom);
                }
                if(2 == getCurrentUIState()){
                    animMaskLayerView(isVisible);
                }
                if(isVisible) {
                    setPlayTime(mPresenter.getPosition(), mPresenter.getDuration());
                }
            }
        }
        fullscreenButton.setImageResource(isFullScreen() ? R.drawable.ahlib_videoplayer_icon_small
                : R.drawable.ahlib_videoplayer_icon_bigger);

        // The bottom start button is visible only when the setting allows it.
        if(!mAHVideoViewSetting.isShowBottomPlayButton()) {
            bottomStartButton.setVisibility(View.GONE);
        }else {
            bottomStartButton.setVisibility(mAHVideoViewSetting.isShowBottomPlayButton() ? View.VISIBLE : View.GONE);
        }

        // Callers can pass false to change visibility without notifying mIOperateListener.
        if(mIOperateListener != null && isResponseListener) {
            mIOperateListener.onChangeTopBottomLayoutVisibility(isVisible);
        }

        notifyVideoPointVisible();
    }

    /**
     * 显示或隐藏头部.
     *
     * @param isVisible
     *            是否可见
     * @param isImmediately
     *            是否立即执行(不使用动画)
     */
    private void hideOrShowTopContainer(boolean isVisible, boolean isImmediately) {
        // When the setting disables the top container, the listener is always told false, whatever
        // was requested.
        if(mIOperateListener!=null
                && mIOperateListener.onChangeTopContainerDisplay(mAHVideoViewSetting.isShowTopContainer()?isVisible:false)){
            return;
        }
        // The looking check runs before the state check, so looking mode blocks showing in every
        // state.
        if (isVisible && isLooking()) {
            //要展示时发现是looking状态,直接返回不处理
            return;
        }

        //防止出现准备播放和错误时出现的加载动画出现后顶部出现
        if(isVisible && getCurrentUIState() != 2 && getCurrentUIState() != 1 && getCurrentUIState() != -1){
            return;
        }

        if (isVisible&&mAHVideoViewSetting.isShowTopContainer()) {
            startDismissControlViewTimer();
        }

        hideOrShowVideoDefinitionSelect(isVisible);
        // A disabled top container is forced INVISIBLE rather than GONE, so it keeps its layout
        // space.
        if(!mAHVideoViewSetting.isShowTopContainer()){
            topContainer.setVisibility(View.INVISIBLE);
        }else if(isImmediately){
            topContainer.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        }else if(isVisible){
            VideoAnimUtils.topInAnim(topContainer);
        }else{
            VideoAnimUtils.topOutAnim(topContainer);
        }
        if(!mAHVideoViewSetting.isShowTitleText()){
            titleTextView.setVisibility(View.INVISIBLE);
        }else{
            titleTextView.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        }
        // The title text is reapplied on every call, so later changes to mVideoTitle appear on the
        // next show or hide.
        titleTextView.setText(mVideoTitle);

        hideOrShowVideoSpeed(isVisible);
        hideOrShowPlayListView(isVisible);

    }
    /**
     * 显示或隐藏头部.
     *
     * @param isVisible
     *            是否可见
     */

    @Override
    public void hideOrShowTopContainer(boolean isVisible) {
        hideOrShowTopContainer(isVisible,false);
    }

    public void setVideoPointItemClickListener(OnVideoPointItemClickListener<VideoPointEntity> listener) {
        mVideoPointItemClickListener = listener;
    }

    public void setVideoPointVisibleListener(OnVideoPointVisibleListener listener) {
        mVideoPointVisibleListener = listener;
    }

}
