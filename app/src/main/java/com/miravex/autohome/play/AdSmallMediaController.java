/*
 * Shows an inline ad video over a thumbnail, built from a root view and a VideoPlayerEntity that
 * supplies the image, video and click-report URLs. The constructor looks up the views, attaches
 * the player view, loads the thumbnail and wires the click and seek listeners. The first tap on
 * the layout runs executePlayLogic, which rebuilds the player for the URL type, sets the path,
 * tells the observer and reports the click. Base-class callbacks (prepared, one-second progress
 * ticks, buffering, completion, error) then drive the time labels, seek bar and spinner.
 * Completion or error returns the view to the thumbnail and releases the player, and the
 * full-screen button passes the URL and position to VideoViewPlayingActivity before releasing the
 * inline player.
 */
package com.miravex.autohome.play;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.club.ui.activity.play.VideoViewPlayingActivity;
import com.miravex.autohome.common.bean.VideoPlayerEntity;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.NetUtil;
import com.miravex.autohome.common.util.PhoneHelper;
import com.miravex.autohome.common.util.PlayUtils;
import com.miravex.autohome.common.util.ViewUtils;
import com.miravex.autohome.common.view.EqualRatioImageView;
import com.miravex.autohome.common.view.EqualRatioRelativeLayout;
import com.miravex.autohome.common.view.adv.request.AdvertStatisticsRequest;
import com.letv.component.player.AutoHomeVideoViewBuilder;

public class AdSmallMediaController extends BaseMediaController {

	private RelativeLayout mVideoControl;
	private RelativeLayout mThumbnailLayout;
	private ImageView mToLargeScreen;
	private ImageView mAdVideoPlay;
	private ImageView mPlayBtn;
	private TextView mCurrTime, mDuration;
	private SeekBar mSeekbar;
	/**
	 * The player view currently inside mEqualRatioLayout, kept so addVideoView can remove it when
	 * the player is rebuilt.
	 */
	private View mPlayerView, mLoadingProgress;
	private EqualRatioRelativeLayout mEqualRatioLayout;
	private EqualRatioImageView mAd_video_thumbnail_ig;
	private VideoPlayerEntity mVPEntity;
	private PlayStateObServe mPlaystateObserve;
	/**
	 * Position from the previous progress tick, compared with the current one to detect stalled
	 * playback.
	 */
	private int prePlayPosition = 0;

	public AdSmallMediaController(Context context, View rootView, VideoPlayerEntity entity) {
		super(context);
		mVPEntity = entity;
		initView(rootView);
		initUI();
		setListener();
	}

	private void initView(View rootView) {
		mEqualRatioLayout = (EqualRatioRelativeLayout) rootView.findViewById(R.id.videoPlayerLayout);
		mThumbnailLayout = (RelativeLayout) rootView.findViewById(R.id.ad_thumbnail_title_ig_layout);
		mAd_video_thumbnail_ig = (EqualRatioImageView) rootView.findViewById(R.id.ad_video_thumbnail_ig);
		mVideoControl = (RelativeLayout) rootView.findViewById(R.id.ad_video_control_layout);
		mAdVideoPlay = (ImageView) rootView.findViewById(R.id.ad_video_play);
		mSeekbar = (SeekBar) rootView.findViewById(R.id.play_progress);

		mCurrTime = (TextView) rootView.findViewById(R.id.play_time);
		mDuration = (TextView) rootView.findViewById(R.id.play_total_time);

		mPlayBtn = (ImageView) rootView.findViewById(R.id.ad_video_play_btn);

		mToLargeScreen = (ImageView) rootView.findViewById(R.id.play_overthrow_btn);

		mLoadingProgress = (ProgressBar) rootView.findViewById(R.id.ad_video_loding_progress);

		// Attaches the view of the control built in the base constructor, so the layout holds a
		// player surface before playback; executePlayLogic swaps it for a fresh one.
		addVideoView();

		initSeekBar();
	}

	/**
	 * A max of 1000 makes progress a per-mille of the duration; stopPlayVideo calls this again to
	 * clear the bar.
	 */
	private void initSeekBar() {
		mSeekbar.setProgress(0);
		mSeekbar.setSecondaryProgress(0);
		mSeekbar.setMax(1000);
		mSeekbar.setEnabled(false);
	}

	private void setListener() {
		MyOnClickListener onClickListener = new MyOnClickListener();

		mEqualRatioLayout.setOnClickListener(onClickListener);
		mToLargeScreen.setOnClickListener(onClickListener);
		mSeekbar.setOnSeekBarChangeListener(mPlaySeekBarChangeListener);
	}

	private void initUI() {
		String thumbnaiPic = mVPEntity.getImgUrl();

		if (!TextUtils.isEmpty(thumbnaiPic)) {
			mAd_video_thumbnail_ig.setImageUrl(thumbnaiPic);
		}
	}

	/**
	 * On resume, startPlayer clears the paused flag and restarts the progress timer, and the click
	 * URL is reported again. On pause, the flag is set even when pausePlayer finds that the
	 * control cannot pause.
	 */
	private void togglePause() {
		if (isPaused()) {
			startPlayer();
			reportClickVideo();

			if (mPlaystateObserve != null) {
				mPlaystateObserve.startPlayState();
			}
		} else {
			setPaused(true);
			pausePlayer();

			if (mPlaystateObserve != null) {
				mPlaystateObserve.pauseState();
			}
		}

		updatePlayBtn();
	}

	/**
	 * The button's selected state mirrors the paused flag: paused shows the mAdVideoPlay overlay,
	 * and playing hides the thumbnail layout.
	 */
	private void updatePlayBtn() {
		if (isPaused()) {
			mPlayBtn.setSelected(true);

			ViewUtils.setViewVisible(mAdVideoPlay);
		} else {
			mPlayBtn.setSelected(false);

			ViewUtils.setViewGone(mThumbnailLayout);
		}
	}

	public void executePlayLogic() {

		ViewUtils.setViewGone(mThumbnailLayout);

		String playUrl = mVPEntity.getVideoUrl();
		LogUtil.e("AdSmallMediaController", "!!!!!!!!!!!!!!playUrl!!!!!!!!!!!!!!!" + playUrl);

		// URLs ending in ".mp4" get the MP4 player type and all others get M3U8. initPlayer
		// releases the old control and builds a new one, so addVideoView must follow to put the
		// new view into the layout.
		initPlayer((playUrl.endsWith(".mp4")) ? AutoHomeVideoViewBuilder.Type.MOBILE_H264_MP4
				: AutoHomeVideoViewBuilder.Type.MOBILE_H264_M3U8);
		addVideoView();
		adJustVideoSize(2);

		setVideoPath(playUrl);

		// The spinner stays up until refreshSeekBar or a buffering-end event hides it.
		ViewUtils.setViewVisible(mLoadingProgress);

		// 外部观察者
		mPlaystateObserve.startPlayState();
		// 上报
		reportClickVideo();
	}

	private void reportClickVideo() {
		String clickVideoUrl = mVPEntity.getClickVideoUrl();

		if (!TextUtils.isEmpty(clickVideoUrl)) {
			executeReport(clickVideoUrl);
		}
	}

	private void addVideoView() {
		if (mPlayerView != null) {
			mEqualRatioLayout.removeView(mPlayerView);
		}

		mPlayerView = getVideoView();
		mEqualRatioLayout.addView(mPlayerView);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// The guard ignores repeated prepared callbacks; super sets the prepared flag and caches
		// the duration that is shown here.
		if (!ismIsPrepared()) {
			super.onPrepared(mp);
			startPlayer();

			mCurrTime.setText(PlayUtils.toStringTime(getCurrPosition()));
			mDuration.setText(PlayUtils.toStringTime(getDuration()));

			ViewUtils.setViewVisible(mVideoControl);
			ViewUtils.setViewGone(mAd_video_thumbnail_ig);

			updatePlayBtn();
		}
	}

	@Override
	protected void refreshPlaySeekBar(int duration, int currentPosition, int bufferPercent) {
		super.refreshPlaySeekBar(duration, currentPosition, bufferPercent);

		mCurrTime.setText(PlayUtils.toStringTime(currentPosition));

		// A stall means the position has not moved since the last one-second tick and
		// NetUtil.CheckNetState() returned false; in that case the spinner shows and the bar is
		// left unchanged.
		boolean carton = prePlayPosition == currentPosition && !NetUtil.CheckNetState();

		if (carton) {
			ViewUtils.setViewVisible(mLoadingProgress);
		} else {
			refreshSeekBar(duration, currentPosition, bufferPercent);
		}

		prePlayPosition = currentPosition;
	}

	private void refreshSeekBar(int duration, int currentPosition, int bufferPercent) {
		// Example: duration 120000 ms at position 30000 gives progress 250 of 1000, and
		// bufferPercent 40 gives secondary progress 400.
		long progress = duration <= 0 ? 0 : (currentPosition * 1000) / duration;

		mSeekbar.setProgress((int) progress);
		mSeekbar.setSecondaryProgress(bufferPercent * 1000 / 100);

		ViewUtils.setViewGone(mLoadingProgress);
	}

	private SeekBar.OnSeekBarChangeListener mPlaySeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		public void onStopTrackingTouch(SeekBar seekBar) {

			int seekBarProgress = seekBar.getProgress();

			// Example for the MI branch: duration 60000, progress 800 and secondary 500 give
			// position 48000, which is beyond secondPosition 30000, so the player seeks to 28000.
			// A buffered point under 2000 ms seeks to 0.
			if (getDuration() > 0 && mCurrTime != null) {
				long position = getDuration() * seekBarProgress / 1000;
				long secondPosition = getDuration() * seekBar.getSecondaryProgress() / 1000;

				String deviceModle = PhoneHelper.getDeviceMode();

				if (!TextUtils.isEmpty(deviceModle) && deviceModle.contains("MI") && position > secondPosition) {
					LogUtil.e("AdSmallMediaController", "!!!!!!!!!!!!!!TextUtils.isEmpty(deviceModle)!!!!!!!!!"
							+ (!TextUtils.isEmpty(deviceModle) && deviceModle.contains("MI") && position > secondPosition));

					// MI 机型跳转超出缓冲进度时，退回到缓冲位置前 2 秒
					int seekPosition = (secondPosition - 2000) >= 0 ? (int) (secondPosition - 2000) : 0;
					seekTo(seekPosition);

					LogUtil.e("AdSmallMediaController", "!!!!!!!!!!!!!!seekPosition!!!!!!!!!" + seekPosition);
				} else {
					seekTo((int) position);
				}
			}
		}

		// Stopping the timer keeps ticks from moving the thumb during a drag; onSeekComplete
		// restarts it through startPlayer unless the user has paused.
		public void onStartTrackingTouch(SeekBar seekBar) {
			stopPlayerTimer();
		}

		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Only drags update the label; for example, duration 90000 and progress 500 show 45000
			// ms. The spinner appears only while not paused.
			if (fromUser) {
				int mUserDragTime = getDuration() * seekBar.getProgress() / 1000;
				String dragTime = PlayUtils.toStringTime(mUserDragTime);

				mCurrTime.setText(dragTime);

				if (!isPaused()) {
					ViewUtils.setViewVisible(mLoadingProgress);
				}
			}
		}
	};

	private class MyOnClickListener implements View.OnClickListener {

		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.videoPlayerLayout:
				LogUtil.e("AdSmallMediaController", "!!!!!!!!!!!!用户点击了播放页面父布局!!!!!!!!!!!!!");

				// The first tap, with nothing prepared and the thumbnail visible, starts playback.
				// Taps while loading fall through both checks and do nothing.
				if (!ismIsPrepared() && mThumbnailLayout.isShown()) {
					executePlayLogic();
				} else {
					if (ismIsPrepared()) {
						// 播放器初始化成功后才能暂停与播放
						togglePause();
					}
				}

				break;
			case R.id.play_overthrow_btn:// 视频横屏播放, 启动播放器

				if (mContext != null) {
					Intent intent = new Intent();
					intent.setClass(mContext, VideoViewPlayingActivity.class);

					intent.putExtra("Thumbnail ", mVPEntity.getImgUrl());
					intent.putExtra("playVideoUrl", mVPEntity.getVideoUrl());
					intent.putExtra("business", 3);
					// lastposition is 0 when the player is not prepared, because getCurrPosition
					// returns 0 then.
					intent.putExtra("lastposition", getCurrPosition());

					if (ismIsPrepared()) {
						// 播放器初始化成功后才能暂停与播放
						pausePlayer();
						setPaused(true);
					}

					// The inline control is released before the full-screen activity starts, so
					// the inline view needs executePlayLogic to play again.
					stopPlayBack();

					mContext.startActivity(intent);
				}

				break;
			}
		}
	}

	/**
	 * The host implements these callbacks. executePlayLogic and stopPlayVideo call the observer
	 * without a null check, so setPlayStateObserve must run before them.
	 */
	public interface PlayStateObServe {
		public void startPlayState();

		public void endPlayState();

		public void pauseState();
	}

	/**
	 * Returns the view to its thumbnail state and releases the player, which clears the prepared
	 * flag. The next tap on the layout therefore goes through executePlayLogic again.
	 */
	public void stopPlayVideo() {
		LogUtil.e("AdSmallMediaController", "!!!!!!!!!!!!!stopPlayVideo!!!!!!!!!!!!!!!!!");

		mPlaystateObserve.endPlayState();

		ViewUtils.setViewGone(mLoadingProgress);
		ViewUtils.setViewVisible(mAd_video_thumbnail_ig);
		ViewUtils.setViewVisible(mAdVideoPlay);
		ViewUtils.setViewVisible(mThumbnailLayout);
		ViewUtils.setViewGone(mVideoControl);

		initSeekBar();
		stopPlayBack();
	}

	/**
	 * Seeking while user-paused leaves playback paused, with the progress timer still stopped.
	 */
	@Override
	public void onSeekComplete(MediaPlayer mp) {
		if (!isPaused()) {
			startPlayer();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		super.onCompletion(mp);

		stopPlayVideo();
	}

	public void setPlayStateObserve(PlayStateObServe mPlaystateObserve) {
		this.mPlaystateObserve = mPlaystateObserve;
	}

	/**
	 * Restarts only when the screen is unlocked, the player is prepared and the user has not
	 * paused.
	 */
	public void onResume() {
		boolean isLocked = PlayUtils.getScreenLockStatus();

		if (!isLocked && ismIsPrepared() && !isPaused()) {
			startPlayer();
		}
	}

	/**
	 * Setting the paused flag here means onResume leaves playback paused until the user taps the
	 * layout.
	 */
	public void onPause() {
		if (isPlaying()) {
			pausePlayer();

			setPaused(true);

			updatePlayBtn();
		}
	}

	@Override
	protected void bufferStateChanaged(boolean isBufferStart) {
		if (isBufferStart) {
			ViewUtils.setViewVisible(mLoadingProgress);
		} else {
			ViewUtils.setViewGone(mLoadingProgress);
		}
	}

	/**
	 * Does not call the base onError; stopPlayVideo itself stops and releases the control and
	 * resets the view.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		LogUtil.e("AdSmallMediaController", "!!!!!!!!!!!!!!!!onError!!!!!!!!!!!视频播放出错!!!!!!!!!!!!!!!!!!");
		stopPlayVideo();

		return false;
	}

	/**
	 * A new AdvertStatisticsRequest is created for each report.
	 */
	private void executeReport(String url) {
		AdvertStatisticsRequest tAdvertStatisticsRequest = new AdvertStatisticsRequest();
		tAdvertStatisticsRequest.executeReport(url);
	}
}
