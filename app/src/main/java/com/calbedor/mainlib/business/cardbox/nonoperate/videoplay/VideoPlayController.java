/*
 * Drives an inline video card: it shows a thumbnail and a big play button, and on a tap it
 * resolves a playable URL and plays it in the player view that the base controller supplies. A URL
 * comes either straight from the entity, preferring the high-quality one on Wi-Fi, or from an
 * address lookup by vid that stores the resolved URL back into the entity. Player callbacks such
 * as prepare, size change, progress, buffering, completion and error move the overlays through
 * five UI states via changeUIBySate. A Handler hides the control bar five seconds after it is
 * shown. initVideoData must be called before taps or startPlay do anything, and
 * releaseMediaController ends the controller's use of the player and the lookup.
 */
package com.calbedor.mainlib.business.cardbox.nonoperate.videoplay;

import com.calbedor.main.article.view.EqualRatioRelativeLayout;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calbedor.mainlib.R;
import com.calbedor.common.player.widget.AHVideoPlaySeekBar;
import com.calbedor.mainlib.business.cardbox.nonoperate.bean.Result;
import com.calbedor.mainlib.business.cardbox.nonoperate.bean.VideoPlayerEntity;
import com.calbedor.mainlib.business.cardbox.nonoperate.view.EqualRatioImageView;
import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.view.AHLabelView;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.videoplayer.widget.adview.model.RealVideoAddress;
import com.calbedor.videoplayer.widget.adview.model.VideoInfo;
import com.calbedor.videoplayer.widget.adview.model.VideoList;
import com.letv.component.player.AutoHomeVideoViewBuilder;

import java.util.List;

public class VideoPlayController extends BaseMediaController implements View.OnClickListener {

	private static final String TAG = "[VideoPlayController]";

	/**
	 * UI states passed to changeUIBySate. They are not stored, so the current state is read back
	 * from the player through isPaused, isPlaying and isPrepared.
	 */
	private static final int STATE_RESET = 1;
	private static final int STATE_LOADING = 2;
	private static final int STATE_PLAYING = 3;
	private static final int STATE_PAUSED = 4;
	private static final int STATE_FAILED = 5;
	
	/**
	 * Message code that the auto-hide handler receives. Any message it gets hides the control bar.
	 */
	private static final int SEEKBAR_IDEL = 0;
	private static final int TYPE_VIDEO_SIZE = 2;
	/**
	 * The seek bar runs from 0 to 100, so positions and buffering are both percentages of the
	 * duration.
	 */
	private static final int MAX_PROGRESS = 100;
	
	/**
	 * Substrings matched against the device model. On a match, a drag past the buffered point is
	 * pulled back (see onStopTrackingTouch).
	 */
	private static final String MI = "MI";
	private static final String OnePlus = "A0001";
	
	private EqualRatioRelativeLayout mVideoContainer;
	//播放器缩略图
	private EqualRatioImageView mVideoThumbnail;
	//播放器控制区域
	private RelativeLayout mVideoControlLayout;
	//播放器播放按钮大按钮
	private ImageView mVideoPlayBig;
	//小屏播放的seekbar
	private AHVideoPlaySeekBar mSeekbar;
	//小屏播放当前时间
	private TextView mCurrTime;
	//小屏播放视频总时长(00:00格式)
	private TextView mDuration;
	//小屏播放按钮
	private ImageView mPlayBtn;
	//小屏跳转到全屏播放的按钮
	private ImageView mToLargeScreen;
	//播放器加载进度条
	private View mLoadingLayout;
	//播放器加载失败视图
	private View mLoadFailLayout;
	//播放器重试视图
	private View mRetryView;
	private VideoPlayerEntity mVPEntity;
	private int prePlayPosition = 0;
	private boolean isAdVideo = true;
	private boolean mShowVideoDuration = true;	
	private VideoPlayCallback mVideoPlayCallback;
	private OnVideoPlayOperateListener mOnVideoPlayOperateListener;
	private VideoServant mVideoServant;
	/**
	 * Start offset in milliseconds, applied by seekTo in onPrepared when it is greater than 0.
	 */
	private int mPos = 0;
	private AHLabelView mDurtionRight;

	/**
	 * initView runs before setListener because the listeners are attached to the views it looks
	 * up.
	 */
	public VideoPlayController(Context context,View container) {
		super(context);
		initView(container);
		setListener();
	}

	private void initView(View view) {
		mVideoContainer = (EqualRatioRelativeLayout) view.findViewById(R.id.video_parent_layout);
		mVideoThumbnail = (EqualRatioImageView) view.findViewById(R.id.ad_video_thumbnail_bg);
		mVideoControlLayout = (RelativeLayout) view.findViewById(R.id.ad_video_controller);
		mVideoPlayBig = (ImageView) view.findViewById(R.id.ad_video_play);
		mSeekbar = (AHVideoPlaySeekBar) view.findViewById(R.id.ad_play_seekbar);
		mCurrTime = (TextView) view.findViewById(R.id.ad_curr_play_time);
		mDuration = (TextView) view.findViewById(R.id.ad_duration);
		mPlayBtn = (ImageView) view.findViewById(R.id.ad_playbtn);
		mToLargeScreen = (ImageView) view.findViewById(R.id.ad_to_largescreen);
		mLoadingLayout = view.findViewById(R.id.ahlib_video_loading_layout);
		mLoadFailLayout = view.findViewById(R.id.linear_load_fail);
		mRetryView = view.findViewById(R.id.btn_retry);
		mDurtionRight = (AHLabelView) view.findViewById(R.id.ahlib_video_duration_right);
		// Puts the base controller's current video view into the container straight away, so a
		// player surface exists before the first play.
		addVideoView();
		initSeekBar();
	}

	private void initSeekBar(){
		mSeekbar.setProgress(0);
		mSeekbar.setSecondaryProgress(0);
		mSeekbar.setMax(MAX_PROGRESS);
		mSeekbar.setEnabled(true);
	}
	
	private void setListener(){
		mVideoContainer.setOnClickListener(this);
		mToLargeScreen.setOnClickListener(this);
		mPlayBtn.setOnClickListener(this);
		mRetryView.setOnClickListener(this);
		mSeekbar.setOnSeekBarChangeListener(mPlaySeekBarChangeListener);
	}
	
	/**
	 * Clearing the drawable first means an entity with an empty image URL shows no picture rather
	 * than the previous card's thumbnail.
	 */
	private void initUI(){
		String thumbnaiUrl = mVPEntity.getImgUrl();
		mVideoThumbnail.setImageDrawable(null);
		if (!TextUtils.isEmpty(thumbnaiUrl)) {
			if (mVPEntity.isLocalVideo()) {
				mVideoThumbnail.setLocalImagePath(thumbnaiUrl);
			}else {
				mVideoThumbnail.setImageUrl(thumbnaiUrl);
			}
		}
		if (mShowVideoDuration) {
			PlayUtils.setViewVisible(mDurtionRight);
			mDurtionRight.setText(mVPEntity.getDuration());
		}else {
			PlayUtils.setViewGone(mDurtionRight);
		}
	}
	
	public void initVideoData(VideoPlayerEntity entity){
		this.mVPEntity = entity;
		isAdVideo = entity.isAdVideo();
		initUI();
	}

	public void setVideoPlayCallBack(VideoPlayCallback playcallback){
		this.mVideoPlayCallback = playcallback;
	} 

	public void setVideoPlayOperateListener(OnVideoPlayOperateListener videoPlayOperateListener){
		this.mOnVideoPlayOperateListener = videoPlayOperateListener;
	}
	
	/**
	 * STATE_PLAYING does not show the control bar itself. onPrepared and togglePause make it
	 * visible. mPlayBtn being selected marks the paused look.
	 */
	private void changeUIBySate(int state){
		switch (state) {
		case STATE_RESET:
			PlayUtils.setViewGone(mLoadingLayout);
			PlayUtils.setViewGone(mLoadFailLayout);
			PlayUtils.setViewVisible(mVideoThumbnail);
			PlayUtils.setViewVisible(mVideoPlayBig);
			PlayUtils.setViewGone(mVideoControlLayout);
			if (mShowVideoDuration) {
				PlayUtils.setViewVisible(mDurtionRight);
			}else {
				PlayUtils.setViewGone(mDurtionRight);
			}
			// Returns the bar to 0 of 100 so a replay does not start from the old progress.
			initSeekBar();
			break;
		case STATE_LOADING:
			PlayUtils.setViewVisible(mLoadingLayout);
			PlayUtils.setViewGone(mDurtionRight);
			PlayUtils.setViewGone(mVideoThumbnail);
			PlayUtils.setViewGone(mVideoPlayBig);
			PlayUtils.setViewGone(mLoadFailLayout);
			break;
		case STATE_PLAYING:
			PlayUtils.setViewGone(mVideoThumbnail);
			PlayUtils.setViewGone(mVideoPlayBig);
			PlayUtils.setViewGone(mLoadFailLayout);
			PlayUtils.setViewGone(mLoadingLayout);
			mPlayBtn.setSelected(false);
			break;
		case STATE_PAUSED:
			mPlayBtn.setSelected(true);
			PlayUtils.setViewVisible(mVideoPlayBig);
			PlayUtils.setViewGone(mLoadingLayout);
			break;
		case STATE_FAILED:
			PlayUtils.setViewGone(mLoadingLayout);
			PlayUtils.setViewGone(mVideoPlayBig);
			PlayUtils.setViewGone(mVideoThumbnail);
			PlayUtils.setViewVisible(mLoadFailLayout);
			PlayUtils.setViewGone(mVideoControlLayout);
			PlayUtils.setViewGone(mDurtionRight);
			break;
		}
	}

	public void executePlayLogic(String playUrl){
		LogUtil.e(TAG,"!!!!!!!!!!!!!!playUrl!!!!!!!!!!!!!!!"+playUrl);
		AutoHomeVideoViewBuilder.Type type;
		if (!NetUtil.CheckNetState()) {
			LogUtil.e(TAG,"当前网络不可用");
			changeUIBySate(STATE_FAILED);
			return;
		}else {
			changeUIBySate(STATE_LOADING);
		}
		if (playUrl.contains(".mp4") | playUrl.contains(".m4a")) {
			type = AutoHomeVideoViewBuilder.Type.MOBILE_H264_MP4;
		}else{
			type = AutoHomeVideoViewBuilder.Type.MOBILE_H264_M3U8;
		}
		boolean initSuccess = initPlayer(type);
		// A fresh video view is swapped in only when initPlayer reports success.
		if (initSuccess) {
			addVideoView();
		}
		setVideoPath(playUrl);
		if (mVideoPlayCallback != null) {
			mVideoPlayCallback.onStartPlay();
		}
	}

	private void executePlayByVid(String vid){
		if (!TextUtils.isEmpty(vid)) {
			getVideoRealAddress(vid);
		}
	}
	private View mPlayerView;
	/**
	 * Removes the previously added view before adding the new one, so the container never holds
	 * two player views.
	 */
	private void addVideoView(){
		if (mPlayerView != null) {
			mVideoContainer.removeView(mPlayerView);
		}
		mPlayerView = getVideoView();
		mVideoContainer.addView(mPlayerView);
	}

	public void setPos(int pos){
		mPos = pos;
	}
	
	/**
	 * The player starts as soon as it is ready. Both time labels are filled, the control bar is
	 * shown with its 5-second auto-hide, and the player seeks to mPos last so the offset applies
	 * to a running player.
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		super.onPrepared(mp);
		LogUtil.e("!!!!!!!!!!!!!!!!!!!onPrepared!!!!!!!!!!!!!!");
		startPlayer();
		mCurrTime.setText(PlayUtils.toStringTime(getCurrPosition()));
		mDuration.setText(PlayUtils.toStringTime(getDuration()));
		changeUIBySate(STATE_PLAYING);
		PlayUtils.setViewVisible(mVideoControlLayout);
		autoHideVideoController();
		if (mPos >0) {
			seekTo(mPos);
		}
	}
	
	/**
	 * Letterboxes the video inside the container with margins. Example: a 1920x1080 video in a
	 * 1000x600 container gives 1.92 > 1.8, so the height becomes 1080*1000/1920 = 562.5 and the
	 * top and bottom margins are (600-562.5)/2 = 18. A 640x480 video in a 1000x500 container takes
	 * the else branch: the width is 666.7 and the side margins are 166 each.
	 */
	@Override
	public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width,
			int height) {
		super.onVideoSizeChanged(mediaPlayer, width, height);
		float parentViewWidth = mVideoContainer.getMeasuredWidth();
		float parentViewHeight = mVideoContainer.getMeasuredHeight();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		if (width / parentViewWidth > height / parentViewHeight) {
			float videoFinalHeight = height * parentViewWidth / width;
			int verticalMargin = (int) ((parentViewHeight-videoFinalHeight)/2);
			params.topMargin = verticalMargin;
			params.bottomMargin = verticalMargin;
		}else{
			float videoFinalWidth = width * parentViewHeight / height;
			int horizontalMargin = (int) ((parentViewWidth-videoFinalWidth)/2);
			params.leftMargin = horizontalMargin;
			params.rightMargin = horizontalMargin;
		}
		if (mPlayerView != null) {
			mPlayerView.setLayoutParams(params);
		}
	}
	
	@Override
	protected void refreshPlaySeekBar(int duration, int currentPosition,
			int bufferPercent) {
		super.refreshPlaySeekBar(duration, currentPosition, bufferPercent);
		mCurrTime.setText(PlayUtils.toStringTime(currentPosition));
		// If playback has not advanced since the last tick and the network is down, the loading
		// spinner is shown and the bar is left as it was. prePlayPosition is updated on every tick
		// either way.
		if (prePlayPosition == currentPosition && !NetUtil.CheckNetState()) {
			PlayUtils.setViewVisible(mLoadingLayout);
		}else {
			refreshSeekBar(duration, currentPosition, bufferPercent);
		}
		prePlayPosition = currentPosition;
	}

	/**
	 * Example: a duration of 200000 and a position of 50000 give 50000*100/200000 = 25. A duration
	 * of 0 or less shows 0 rather than dividing by zero.
	 */
	private void refreshSeekBar(int duration, int currentPosition, int bufferPercent) {
		long progress = duration <= 0 ? 0 : ((currentPosition * MAX_PROGRESS) / duration);
		mSeekbar.setProgress((int) progress);
		mSeekbar.setSecondaryProgress((bufferPercent * MAX_PROGRESS) / 100);
	}
	
	@Override
	public void onCompletion(MediaPlayer mp) {
		super.onCompletion(mp);
		resetVideoPlayer();
	}
	
	/**
	 * stopPlay(false) tells the callback this stop did not come from the user-operation path,
	 * unlike resetVideoPlayer, which passes true.
	 */
	public void onLoadFail(){
		changeUIBySate(STATE_FAILED);
		stopPlay(false);
		cancelAutoHideVideoController();
	}
	
	/**
	 * A seek made while paused leaves the player paused. Otherwise playback restarts at the new
	 * position.
	 */
	@Override
	public void onSeekComplete(MediaPlayer mp) {
		if (!isPaused()) {
			startPlayer();
		}
	}
	
	/**
	 * Resumes only if the screen is unlocked, the player is prepared and it was paused. A video
	 * that never started stays idle.
	 */
	public void onResume(){
		if(!PlayUtils.getScreenLockStatus()){
			if (isPrepared()) {
				if (isPaused()) {
					resumePlay();
				}
			}
		}
	}
	
	public void onPause(){
		if (isPlaying()) {
			pausePlay();	
		}
	}
	
	@Override
	protected void bufferStateChanaged(boolean isBufferStart) {
		LogUtil.e("bufferStateChanaged"+isBufferStart);
		if (isBufferStart) {
			PlayUtils.setViewVisible(mLoadingLayout);
		}else {
			PlayUtils.setViewGone(mLoadingLayout);
		}
	}
	
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		LogUtil.e(TAG,"!!!!!!!!!!!!!!!!onError!!!!!!!!!!!视频播放出错!!!!!!!!!!!!!!!!!!");
		onLoadFail();
		return false;
	}
	
	/**
	 * Programmatic start that skips the tap checks in onClick. On Wi-Fi a non-empty high-quality
	 * URL wins. When no URL is found, only a log line is written and nothing is started.
	 */
	public void startPlay(){
		if (mVPEntity != null) {
			changeUIBySate(STATE_LOADING);
			if (mVideoPlayCallback != null) {
				mVideoPlayCallback.onPreparePlay();
			}
			// A non-empty vid takes the address-lookup path here, as in onClick.
			if (!TextUtils.isEmpty(mVPEntity.getVid())) {
				getVideoRealAddress(mVPEntity.getVid());
			}else{
				String finalPlayUrl = mVPEntity.getVideoUrl();
				if (NetUtil.isWifi()) {
					if (!TextUtils.isEmpty(mVPEntity.getHighVideoUrl())) {
						finalPlayUrl = mVPEntity.getHighVideoUrl();
					}else {
						finalPlayUrl = mVPEntity.getVideoUrl();
					}
				}
				if (!TextUtils.isEmpty(finalPlayUrl)) {
					executePlayLogic(finalPlayUrl);
				}else {
					LogUtil.e(TAG,"!!!!!!!!!!!!正在重试无效的播放地址!!!!!!!!!!!!!");
				}
			}
		}
	}
	
	/**
	 * Has no effect unless the player reports paused. startPlayer runs before the UI switch, and
	 * the control bar is re-armed to auto-hide.
	 */
	public void resumePlay(){
		if (isPaused()) {
			startPlayer();
			changeUIBySate(STATE_PLAYING);
			autoHideVideoController();
			if (mVideoPlayCallback != null) {
				mVideoPlayCallback.onStartPlay();
			}
		}
	}

	/**
	 * setPaused(true) is recorded before the player pauses, so onSeekComplete and onResume see the
	 * paused flag.
	 */
	public void pausePlay(){
		if (isPlaying()) {
			setPaused(true);
			pausePlayer();
			changeUIBySate(STATE_PAUSED);
			cancelAutoHideVideoController();
			if (mVideoPlayCallback != null) {
				mVideoPlayCallback.onPausePlay();
			}
		}
	}
	
	/**
	 * The callback is told first. Then any pending vid lookup is cancelled, so a late response
	 * cannot start playback after the stop.
	 */
	public void stopPlay(boolean isUnregisterUserOperate){
		LogUtil.e(TAG, "!!!!!!!!!!!!!stopPlay!!!!!!!!!!!!!!!!!");
		if (mVideoPlayCallback != null) {
			mVideoPlayCallback.onStopPlay(isUnregisterUserOperate);
		}
		cancelVideoUrlRequest();
		stopPlayBack();
	}
	
	public void resetUI(){
		changeUIBySate(STATE_RESET);
	}
	
	/**
	 * Used on completion and before opening full screen. It returns the card to its thumbnail view
	 * and stops playback with the user-operation flag set to true.
	 */
	public void resetVideoPlayer(){
		resetUI();
		stopPlay(true);
		cancelAutoHideVideoController();
	}
	
	/**
	 * Unpauses if paused, then flips the control bar. autoHideVideoController schedules a hide
	 * only if the bar ended up visible.
	 */
	private void togglePause(){
		if (isPaused()) {
			resumePlay();
		}
		boolean isVisible = mVideoControlLayout.getVisibility() == View.VISIBLE ? true : false;
		mVideoControlLayout.setVisibility(isVisible ? View.GONE: View.VISIBLE);
		autoHideVideoController();
	}

	/**
	 * Also stored, because initUI and the RESET state read the flag when they redraw.
	 */
	public void setShowVideoDuration(boolean show){
		this.mShowVideoDuration = show;
		if (show) {
			PlayUtils.setViewVisible(mDurtionRight);
		}else {
			PlayUtils.setViewGone(mDurtionRight);
		}
	}

	/**
	 * Nulling the field is what makes late lookup responses ignored in onReceiveData, which checks
	 * for a live, uncancelled servant.
	 */
	private void cancelVideoUrlRequest(){
		if (mVideoServant != null) {
			mVideoServant.cancel();
			mVideoServant = null;
		}
	}

	/**
	 * Walks the result to the first video list and its first copy. A non-empty play URL is saved
	 * into the entity and played. Any empty or missing step falls through to onLoadFail, unless
	 * the request was cancelled meanwhile.
	 */
	private void getVideoRealAddress(String vid){
		mVideoServant = new VideoServant();
		mVideoServant.setRetryPolicyEnable(false);
		mVideoServant.getADVideo(vid, 1, new ResponseListener<Result<RealVideoAddress>>() {          

			@Override
			public void onReceiveData(Result<RealVideoAddress> data,
					EDataFrom dataFrom, Object tag) {
				if (data != null) {
					List<VideoList> realAddresses = data.getResult() == null ? null : data.getResult().getVideoList();
					if (realAddresses != null && !realAddresses.isEmpty()) {
						VideoList realAddressVideo = realAddresses.get(0);
						if (realAddressVideo != null) {
							List<VideoInfo> copies = realAddressVideo.getCopieslist();
							if (copies != null && !copies.isEmpty()) {
								VideoInfo copy = copies.get(0);
								// Checked just before playing so that a stop or release during the
								// request does not restart playback.
								if (mVideoServant != null && !mVideoServant.isCanceled()) {
									if (copy != null && !TextUtils.isEmpty(copy.getPlayurl())) {
										//保存当前播放地址数据
										mVPEntity.setVideoUrl(copy.getPlayurl());
										executePlayLogic(copy.getPlayurl());
										return;
									}
								}
							}
						}
					}
				}
				if (mVideoServant != null && !mVideoServant.isCanceled()) {
					onLoadFail();
				}
			}
			@Override
			public void onFailure(AHError error, Object tag) {
				super.onFailure(error, tag);
				onLoadFail();
			}
		});
	}
	
	/**
	 * The id checks are separate ifs, but each view has one id, so only one branch acts per tap.
	 * Every branch needs an entity, hence the early return.
	 */
	@Override
	public void onClick(View v) {
		if (mVPEntity == null) {
			return;
		}
		if (v.getId() == R.id.video_parent_layout) {
			LogUtil.e(TAG,"!!!!!!!!!!!!用户点击了播放页面父布局!!!!!!!!!!!!!");
			if (!TextUtils.isEmpty(mVPEntity.getVid())) {
				// A tap starts playback only while the thumbnail is still shown and the player is
				// not prepared. A tap on a prepared player toggles pause and the control bar
				// instead.
				if (!isPrepared() && mVideoThumbnail.isShown()) {
					if (mVideoPlayCallback != null) {
						mVideoPlayCallback.onPreparePlay();
					}
					if (mOnVideoPlayOperateListener != null) {
						// A true return means the listener took over the tap, and the controller
						// does nothing more. False lets the controller start playback itself.
						boolean canPlay = mOnVideoPlayOperateListener.onHandleClickStartPlay(v);
						if (!canPlay) {
							changeUIBySate(STATE_LOADING);
							executePlayByVid(mVPEntity.getVid());
						}
					}else {
						changeUIBySate(STATE_LOADING);
						executePlayByVid(mVPEntity.getVid());
					}
				}else if (isPrepared()) {
					togglePause();
				}
			}else {
				// The same URL choice as startPlay: on Wi-Fi a non-empty high-quality URL,
				// otherwise the normal one.
				String finalPlayUrl = mVPEntity.getVideoUrl();
				if (NetUtil.isWifi()) {
					if (!TextUtils.isEmpty(mVPEntity.getHighVideoUrl())) {
						finalPlayUrl = mVPEntity.getHighVideoUrl();
					}else {
						finalPlayUrl = mVPEntity.getVideoUrl();
					}
				}
				if (!TextUtils.isEmpty(finalPlayUrl)) {
					if (!isPrepared() && mVideoThumbnail.isShown()) {
						if (mVideoPlayCallback != null) {
							mVideoPlayCallback.onPreparePlay();
						}
						if (mOnVideoPlayOperateListener != null) {
							boolean canPlay = mOnVideoPlayOperateListener.onHandleClickStartPlay(v);
							if (!canPlay) {
								//当前url为播放源地址
								executePlayLogic(finalPlayUrl);
							}
						}else {
							executePlayLogic(finalPlayUrl);
						}
					}else if (isPrepared()) {
						togglePause();
					}
				}else {
					LogUtil.e(TAG,"!!!!!!!!!!!!无效的播放地址!!!!!!!!!!!!!");
				}
			}
			
		}
		// Retry from the failure view goes through the same vid-or-URL choice as startPlay,
		// without the thumbnail or prepared checks.
		if (v.getId() == R.id.btn_retry) {
			LogUtil.e(TAG,"!!!!!!!!!!!!用户点击了重试按钮!!!!!!!!!!!!!");
			if (mVideoPlayCallback != null) {
				mVideoPlayCallback.onPreparePlay();
			}
			if (!TextUtils.isEmpty(mVPEntity.getVid())) {
				changeUIBySate(STATE_LOADING);
				executePlayByVid(mVPEntity.getVid());
			}else{
				String finalPlayUrl = mVPEntity.getVideoUrl();
				if (NetUtil.isWifi()) {
					if (!TextUtils.isEmpty(mVPEntity.getHighVideoUrl())) {
						finalPlayUrl = mVPEntity.getHighVideoUrl();
					}else {
						finalPlayUrl = mVPEntity.getVideoUrl();
					}
				}
				if (!TextUtils.isEmpty(finalPlayUrl)) {
					executePlayLogic(finalPlayUrl);
				}else {
					LogUtil.e(TAG,"!!!!!!!!!!!!正在重试无效的播放地址!!!!!!!!!!!!!");
				}
			}
		}
		// The small play button toggles between pausePlay and resumePlay, each of which checks the
		// player state again.
		if (v.getId() == R.id.ad_playbtn) {
			if (isPaused()) {
				resumePlay();
			}else{
				pausePlay();
			}
		}
		// Hands off to the full-screen player with the current position as a string. A vid is
		// passed in both the first and last arguments, and otherwise the chosen URL is passed with
		// an empty last argument. The inline player is then reset before the callback is told.
		if (v.getId() == R.id.ad_to_largescreen) {
			if (mVPEntity.isSupportBigScreen()) {
				String text = "";
				if (TextUtils.isEmpty(mVPEntity.getVid())) {
					text = "";
				}else {
					text = mVPEntity.getVid();
				}
				if (!TextUtils.isEmpty(mVPEntity.getVid())) {
					PlayUtils.invokeVideoPlayer(v.getContext(), text, mVPEntity.getImgUrl(), "", "", String.valueOf(getCurrPosition()), text);
				}else {
					String finalPlayUrl = mVPEntity.getVideoUrl();
					if (NetUtil.isWifi()) {
						if (!TextUtils.isEmpty(mVPEntity.getHighVideoUrl())) {
							finalPlayUrl = mVPEntity.getHighVideoUrl();
						}else {
							finalPlayUrl = mVPEntity.getVideoUrl();
						}
					}
					PlayUtils.invokeVideoPlayer(v.getContext(), finalPlayUrl, mVPEntity.getImgUrl(), "", "", String.valueOf(getCurrPosition()), "");
				}
				resetVideoPlayer();
				if (mVideoPlayCallback != null) {
					mVideoPlayCallback.onOpenLargeScreen();
				}
			}else {
				// A local video is handed off even when big screen is not supported. Otherwise the
				// tap is only logged.
				if (mVPEntity.isLocalVideo()) {
					PlayUtils.invokeVideoPlayer(v.getContext(), mVPEntity.getVideoUrl(), mVPEntity.getVideoUrl(), "", "", String.valueOf(getCurrPosition()), "");
					resetVideoPlayer();
					if (mVideoPlayCallback != null) {
						mVideoPlayCallback.onOpenLargeScreen();
					}
				}else {
					LogUtil.e(TAG,"!!!!!!!!!!!!不支持全屏播放!!!!!!!!!!!!!");
				}
			}
		}
	}
	
	/**
	 * While the user drags, the player timer is stopped so progress ticks do not overwrite the
	 * thumb, and the time label follows the drag.
	 */
	private SeekBar.OnSeekBarChangeListener mPlaySeekBarChangeListener =new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Converts the bar back to milliseconds. With a duration of 120000, progress 50 gives
			// 60000 and a secondary progress of 30 gives 36000. On a matching device 60000 >
			// 36000, so it seeks to 34000. If the buffer is below 2 seconds, for example 1200, it
			// seeks to 0.
			int seekBarProgress = seekBar.getProgress();
			if (getDuration() > 0 && mCurrTime != null) {
				int position = getDuration() * seekBarProgress / MAX_PROGRESS;
				int secondPosition = getDuration() * seekBar.getSecondaryProgress() / MAX_PROGRESS;
				String deviceModle = DeviceHelper.getDeviceMode();
				//小米和一加机型拖动超出缓冲进度时，跳到缓冲位置前2秒
				if (!TextUtils.isEmpty(deviceModle) && (deviceModle.contains(MI) || deviceModle.contains(OnePlus)) && position > secondPosition) {
					if ((secondPosition - 2000) >= 0) {
						seekTo(secondPosition - 2000);
					}else {
						seekTo(0);
					}
				}else {
					seekTo(position);
				}
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			stopPlayerTimer();
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
			if (fromUser) {
				int mUserDragTime = getDuration() * seekBar.getProgress() / MAX_PROGRESS;
				String dragTime = PlayUtils.toStringTime(mUserDragTime);
				mCurrTime.setText(dragTime);
			}
		}
	};

	/**
	 * Lifecycle notifications for the host. onPreparePlay fires when a start is requested, and
	 * onStartPlay fires after a path is set or on resume.
	 */
	public interface VideoPlayCallback{
		public void onStartPlay();
		public void onOpenLargeScreen();
		public void onStopPlay(boolean isUnregisterUserOperate);
		public void onPreparePlay();
		public void onPausePlay();
	}

	/**
	 * Lets the host take over a start-play tap. Its return value decides whether the controller
	 * plays the video itself.
	 */
	public interface OnVideoPlayOperateListener{
		boolean onHandleClickStartPlay(View v);
	}
	
	/**
	 * Any earlier pending hide is removed first, so only one 5-second timer is ever outstanding.
	 * No timer is set while the bar is hidden.
	 */
	private void autoHideVideoController(){
		cancelAutoHideVideoController();
		boolean isControllerShown = (mVideoControlLayout.getVisibility() == View.VISIBLE);
		if (isControllerShown && mControllerAutoHideHandler != null) {
			mControllerAutoHideHandler.sendEmptyMessageDelayed(SEEKBAR_IDEL, 5000);
		}
	}
	
	private void cancelAutoHideVideoController(){
		if (mControllerAutoHideHandler != null) {
			mControllerAutoHideHandler.removeCallbacksAndMessages(null);
		}
	}
	
	/**
	 * Created with the no-argument Handler constructor, so it uses the constructing thread's
	 * Looper, and the hide runs on that thread.
	 */
	private Handler mControllerAutoHideHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			PlayUtils.setViewGone(mVideoControlLayout);
		};
	};
	
	/**
	 * Nulling the handler makes later auto-hide and cancel calls skip through their null checks.
	 * The lookup is cancelled before the player is released.
	 */
	public void releaseMediaController(){
		cancelAutoHideVideoController();
		mControllerAutoHideHandler = null;
		cancelVideoUrlRequest();
		releasePlayer();
		releaseRelative();
	}
	
}
