/*
 * Wraps an AutoHomePlayerControl from the player library, registers itself for all of its
 * MediaPlayer callbacks, and gives subclasses start, pause, seek and release operations. A
 * prepared flag gates position reads and the progress timer, and a paused flag records user
 * pauses. While playing, a PlayerTimer built with mHandler and code 1 runs every second on a
 * java.util.Timer. mHandler's message 1 calls refreshPlaySeekBar with the cached duration, the
 * current position and the last buffer percent. Subclasses override that hook, bufferStateChanaged
 * and the callbacks to drive their UI.
 */
package com.miravex.autohome.play;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.miravex.autohome.common.util.LogUtil;
import com.letv.component.player.AutoHomePlayerControl;
import com.letv.component.player.AutoHomeVideoViewBuilder;

import java.util.Timer;

public class BaseMediaController implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnSeekCompleteListener {

	private AutoHomePlayerControl mPlayerControl;

	/**
	 * 播放进度更新
	 */
	private PlayerTimer mPlayerTimer;
	/**
	 * The Timer that runs the progress task. stopPlayBack cancels and nulls it, and
	 * startPlayerTimer recreates it, because a cancelled java.util.Timer cannot schedule new
	 * tasks.
	 */
	private Timer mSecondTimer;

	/**
	 * Gates getCurrPosition and the progress timer; releasePlayerData and onError clear it.
	 */
	private boolean mIsPrepared = false;
	/**
	 * The user-pause flag, which startPlayer clears.
	 */
	private boolean isPaused = false;

	protected Context mContext;

	private int mDuration = 0;
	/**
	 * The latest value from onBufferingUpdate, passed to each progress refresh.
	 */
	private int mBufferPercent = 0;
	// 播放器类型
	private AutoHomeVideoViewBuilder.Type mCurrType = AutoHomeVideoViewBuilder.Type.MOBILE_H264_M3U8;

	public BaseMediaController(Context context) {
		mContext = context;
		mSecondTimer = new Timer();
		mPlayerControl = AutoHomeVideoViewBuilder.getInstants().build(context, mCurrType);

		setPlayerListener();
	}

	public void initPlayer(AutoHomeVideoViewBuilder.Type type) {
		// A non-null type, or a missing control, releases any current control and builds a new
		// one. A null type with a live control only re-registers the listeners.
		if (type != null || mPlayerControl == null) {
			stopPlayBack();
			mPlayerControl = AutoHomeVideoViewBuilder.getInstants().build(mContext, type);
			mCurrType = type;
		}
		setPlayerListener();
	}

	private void setPlayerListener() {
		mPlayerControl.setOnPreparedListener(this);
		mPlayerControl.setOnCompletionListener(this);
		mPlayerControl.setOnInfoListener(this);
		mPlayerControl.setOnBufferingUpdateListener(this);
		mPlayerControl.setOnErrorListener(this);
		mPlayerControl.setOnSeekCompleteListener(this);
	}

	protected void setVideoPath(String model) {

		LogUtil.i("BaseMediaController", "!!!!!!!当前播放的视频URL!!!!!!!" + model);

		if (!TextUtils.isEmpty(model)) {
			mPlayerControl.setVideoPath(model);
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mIsPrepared = true;

		mDuration = mPlayerControl.getDuration();
	}

	public int getDuration() {
		return mDuration;
	}

	public void startPlayer() {
		if (mPlayerControl != null) {
			mPlayerControl.start();

			isPaused = false;

			startPlayerTimer();
		}
	}

	public void pausePlayer() {
		if (mPlayerControl.canPause()) {
			mPlayerControl.pause();
			stopPlayerTimer();
		}
	}

	public boolean isPlaying() {
		return mPlayerControl != null && mPlayerControl.isPlaying();
	}

	public void stopPlayBack() {
		if (mPlayerControl != null) {
			stopPlayerTimer();
			if (mSecondTimer != null) {
				mSecondTimer.cancel();
				mSecondTimer = null;
			}
			mPlayerControl.stopPlayback();
			mPlayerControl.release();

			LogUtil.e("BaseMediaController", "!!!!!!!!!!!!!播放器资源释放!!!!!!!!!stopPlayBack!!!!!!!!!!!!!!!");

			// With the control nulled, startPlayer, isPlaying, getCurrPosition and this method do
			// nothing until initPlayer runs. getVideoView, seekTo, pausePlayer and adJustVideoSize
			// do not check for null.
			mPlayerControl = null;

			// 重置播放器数据
			releasePlayerData();
		}

	}

	public void releasePlayerData() {
		mIsPrepared = false;
	}

	protected void refreshPlaySeekBar(int duration, int currentPosition, int bufferPercent) {
	}

	public View getVideoView() {
		return mPlayerControl.getView();
	}

	public void adJustVideoSize(int videoType) {
		mPlayerControl.adjust(videoType);
	}

	public void seekTo(int pos) {
		mPlayerControl.seekTo(pos);
	}

	/**
	 * 播放业务线程开启
	 */
	protected void startPlayerTimer() {
		// Schedules only while the control reports playing and is prepared. Any old task is
		// cancelled first, then the new one runs after 1000 ms and every 1000 ms.
		if (mPlayerControl.isPlaying() && mIsPrepared) {
			stopPlayerTimer();
			mPlayerTimer = new PlayerTimer(mHandler, 1);
			if (mSecondTimer == null) {
				mSecondTimer = new Timer();
			}
			mSecondTimer.schedule(mPlayerTimer, 1000, 1000);
		}
	}

	/**
	 * 关闭播放业务线程
	 */
	protected void stopPlayerTimer() {
		try {
			if (mPlayerTimer != null && mSecondTimer != null) {
				mPlayerTimer.cancel();
				// purge drops the cancelled task from the queue while leaving the Timer usable for
				// the next schedule.
				mSecondTimer.purge();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Created with the default constructor, this Handler is bound to the constructing thread's
	 * looper, so refreshPlaySeekBar runs there rather than on the Timer thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				refreshPlaySeekBar(mDuration, getCurrPosition(), mBufferPercent);
				break;
			default:
				break;
			}
		}
	};

	public int getCurrPosition() {
		return ((mIsPrepared && mPlayerControl != null) ? mPlayerControl.getCurrentPosition() : 0);
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {

	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		mBufferPercent = percent;
	}

	protected void bufferStateChanaged(boolean isBufferStart) {
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		LogUtil.e("BaseMediaController", "!!!!!!!!!!onError!!!!!!!!!!!!!视频播放出错了!!!!!!");

		// Clears the prepared flag and stops the ticks, but only stops the control without
		// releasing it.
		if (mIsPrepared) {
			mIsPrepared = false;
			stopPlayerTimer();
		}

		if (mPlayerControl != null) {
			mPlayerControl.stopPlayback();
		}

		return false;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {

		// Maps the buffering start and end info codes to bufferStateChanaged. Other codes are
		// ignored, and false is returned for all.
		switch (what) {
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			bufferStateChanaged(true);
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			bufferStateChanaged(false);
			break;
		}
		return false;
	}

	public boolean ismIsPrepared() {
		return mIsPrepared;
	}

	public boolean isPaused() {
		return isPaused;
	}

	public void setPaused(boolean isPaused) {
		this.isPaused = isPaused;
	}
}
