/*
 * Describes a video player that callers drive through start, pause, seekTo and stopPlayback, and
 * query for duration, position, and playing or paused state. Callers embed its display through
 * getView. The nested listener interfaces carry playback events as plain int arguments, so callers
 * never handle the underlying engine's player object.
 */
package com.calbedor.mainlib.business.player;

import android.view.View;

/**
 * autohome player interface
 * 
 */
public interface IAutohomePlayer {
	public void start();

	public void pause();

	public int getDuration();

	public int getCurrentPosition();

	public void seekTo(int i);

	public boolean isPlaying();

	public boolean canPause();

	public View getView();

	public void setVideoPath(String videoPath);

	public boolean isPaused();

	public void stopPlayback();

	/**
	 * 播放器准备完成
	 */
	public interface OnPreparedListener {
		void onPrepared();
	}
	
	public void setOnPreparedListener(OnPreparedListener l);

	/**
	 * 播放完成
	 */
	public interface OnCompletionListener {
		void onCompletion();
	}

	public void setOnCompletionListener(OnCompletionListener l);
	
	/**
	 * 播放消息
	 */
	public interface OnInfoListener {
		/**
		 * LeTVPlayer hands the returned boolean back to the engine, following the MediaPlayer
		 * convention that true means the event was handled.
		 */
		boolean onInfo(int what, int extra);
	}
	public void setOnInfoListener(OnInfoListener l);
	
	/**
	 * 播放出错
	 */
	public interface OnErrorListener{
		/**
		 * The return value is passed back the same way as onInfo's, as the handled flag.
		 */
		boolean onError(int what, int extra);
	}
	public void setOnErrorListener(OnErrorListener l);
	
	/**
	 * Seek 完成
	 */
	public interface OnSeekCompleteListener {
		void onSeekComplete();
	}
	public void setOnSeekCompleteListener(OnSeekCompleteListener listener);
	
	/**
	 * 缓冲变化
	 */
	public interface OnBufferingUpdateListener{
		/**
		 * percent is passed through unchanged from the engine's buffering callback.
		 */
		void onBufferingUpdate(int percent);
	}
	public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);
	
	/**
	 * 视频尺寸变化
	 */
	public interface OnVideoSizeChangedListener{
		void onVideoSizeChanged(int width, int height);
	}
	
}
