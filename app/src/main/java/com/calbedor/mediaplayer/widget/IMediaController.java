package com.calbedor.mediaplayer.widget;

import android.net.Uri;
import android.os.Bundle;

import com.calbedor.mediaplayer.widget.player.AHMediaPlayerType;
import com.calbedor.mediaplayer.widget.player.IMediaPlayer;
import com.calbedor.mediaplayer.widget.videoview.IRenderView;

/**
 * Playback controller contract: path or URI setters, transport controls, and paired register and
 * unregister calls for listeners.
 */
public interface IMediaController {

	/**
	 * surface生命周期监听器
	 * @param holder
	 */
	void setSurfaceHolder(IRenderView.ISurfaceHolder holder);

	/**
	 * surface消毁时通知到播放器
	 * 
	 * @param holder
	 */
	void surfaceHolderDestroyed(IRenderView.ISurfaceHolder holder);

	/**
	 * Interface fields are implicitly public static final, so these are constants despite lacking
	 * final. That is 15 * 1024 * 1024 = 15,728,640 bytes, and 1024 bytes for the none size.
	 */
	public static int DEFAULT_MEDIA_BUFFER_SIZE = 1024 * 1024 * 15;
	public static int DEFAULT_MEDIA_BUFFER_SIZE_NONE = 1024;
	public static final String EXTRA_PAUSED_BY = "pausedBy";
	public static final String EXTRA_IDLE_BY = "idleBy";

	/**
	 * Idle reasons run from 0 to 3, with 0 for the initial state. Pause reasons start at 1, and
	 * values 1 and 2 appear in both sets, so a value can only be read together with its key.
	 */
	public static final int IDLE_BY_INITIAL = 0;
	public static final int IDLE_BY_USER_RELEASE = 1;
	public static final int IDLE_BY_AUDIOFOCUS_LOSS = 2;
	public static final int IDLE_BY_MEDIA_PLAYER_ERROR = 3;

	public static final int PAUSED_BY_USER = 1;
	public static final int PAUSED_BY_AUDIOFOCUS_LOSS = 2;

	/**
	 * 设置播放路径,支持网络地址和本地地址
	 * 
	 * @param path
	 */
	void setVideoPath(String path);

	/**
	 * 设置播放路径,支持网络地址和本地地址
	 * 
	 * @param uri
	 */
	void setVideoURI(Uri uri);

	/**
	 * Takes a whole AHMediaInfo, so caching, headers, looping and the cache key travel with the
	 * URI.
	 */
	void setVideoInfo(AHMediaInfo mediaInfo);

	/**
	 * 开始播放
	 */
	void start();

	/**
	 * pause MediaPlayer. Call start() to resume.
	 * 暂停播放，调用start()恢复播放 继续播放
	 * 
	 * @throws IllegalStateException
	 *             if the internal player engine has not been initialized.
	 */
	void pause();

	/**
	 * stop playback and release resources
	 * 停止播放并且释放资源
	 * 
	 * @throws IllegalStateException
	 *             if the internal player engine has not been initialized.
	 */
	void release() throws IllegalStateException;

	/**
	 * 获取视频的时长
	 * 
	 * @return
	 * @throws IllegalStateException
	 *             if the internal player engine has not been initialized.
	 */
	int getDuration();

	/**
	 * seek 指定位置
	 * 
	 * @param msec
	 *            the offset in milliseconds from the start to seek to
	 */
	void seekTo(int msec);

	/**
	 * 获取视频缓存百分比
	 * 
	 * @return 0~100 缓存百分比
	 * @throws IllegalStateException
	 *             if the internal player engine has not been initialized
	 */
	int getBufferPercentage();

	/*
	 * change the speed of playing a media.
	 * 
	 * @param 1.0f is normal speed if supported
	 */
	void setSpeed(float speed);

	long getTcpSpeed();

	long getBitrate();

	/**
	 * 获取视频播放时的进度
	 * 
	 * @return 视频播放进度
	 * @throws IllegalStateException
	 *             if the internal player engine has not been initialized
	 */
	int getCurrentPosition();

	/**
	 * 判断当前状态是否可以暂停
	 * 
	 * @return true表示可以暂停
	 */
	boolean canPause();

	/**
	 * 判断是否支持向后播放
	 * 
	 * @return true表示支持向后播放
	 */
	boolean canSeekBackward();

	/**
	 * 判断是否支持向前播放
	 * 
	 * @return true表示支持向前播放
	 */
	boolean canSeekForward();

	/**
	 * 视频是否在播放，正在播放为true，在为准备就绪或者释放资源为false
	 * 
	 * @return true表示正在播放
	 * @throws IllegalStateException
	 *             if the internal player engine has not been initialized or has
	 *             been released
	 */
	boolean isPlaying();

	/**
	 * 获取底层播放器，判断底层使用的是ijkplayer还是MediaPlayer。
	 * 
	 * @return IjkMediaPlayer MediaPlayer.
	 */
	IMediaPlayer getMediaPlayer();

	/**
	 * Gets the audio session Id.
	 * 
	 * @return
	 */
	int getAudioSessionId();

	/**
	 * @return determine if SDK auto gain focus on create and lose focus on
	 *         destroy
	 */
	boolean getAutoGainFocusEnabled();

	/**
	 * if the SDK should auto gain focus on create and lose focus on destroy
	 *
	 * @param autoGainFocusEnabled
	 */
	void setAutoGainFocusEnabled(boolean autoGainFocusEnabled);

	/**
	 * if the SDK should pause and resume playback on audio focus lost and gain
	 *
	 * @param policy
	 */
	void setAudioFocusPolicy(IAudioFocusPolicy policy);

	AHMediaPlayerType getMediaPlayerType();

	void setMediaPlayerType(AHMediaPlayerType type);

	void setIsLive(boolean isLiveStream);

	/**
	 * Each register call has a matching unregister that takes the same listener instance.
	 */
	void registerProgressChangeListener(IProgressChangeListener listener);

	void unregisterProgressChangeListener(IProgressChangeListener listener);

	void registerPlayStateChangeListener(IPlayStateChangeListener listener);

	void unregisterPlayStateChangeListener(IPlayStateChangeListener listener);

	void registerBufferingUpdateListener(IBufferingUpdateListener listener);

	void unregisterBufferingUpdateListener(IBufferingUpdateListener listener);

	void registerVideoTcpSpeedChangeListener(
			IVideoTcpSpeedChangeListener listener);

	void unregisterVideoTcpSpeedChangeListener(
			IVideoTcpSpeedChangeListener listener);

	void registerOnInfoListener(IOnInfoListener listener);

	void unregisterOnInfoListener(IOnInfoListener listener);
	
	void startBuffer();
	void stopBuffer();
	
	/**
	 * 设置是否静音播放
	 * @param isQuietMode
	 */
	void setQuietPlayMode(boolean isQuietMode);
	/***
	 * 获取是否静音播放
	 * 
	 */
	boolean getQuietPlayMode();
	
	
	void registerVideoPlayerHaltListener(IMediaPlayer.OnVideoPlayHaltListener listener);
	void unregisterVideoPlayerHaltListener(IMediaPlayer.OnVideoPlayHaltListener listener);
	
	void registerVideoSizeChangedListener(IMediaPlayer.OnVideoSizeChangedListener listener);
	void unregisterVideoSizeChangedListener(IMediaPlayer.OnVideoSizeChangedListener listener);


	void registerBufferStateChangeListener(IBufferStateChangeListener listener);
	void unregisterBufferStateChangeListener(IBufferStateChangeListener listener);
	
	void registerOnExtendInfoListener(IMediaPlayer.OnExtendInfoListener listener);
	void unregisterOnExtendInfoListener(IMediaPlayer.OnExtendInfoListener listener);

	void registerCommMediaInfoListener(IMediaPlayer.OnCommMediaInfoListener listener);
	void unregisterCommMediaInfoListener(IMediaPlayer.OnCommMediaInfoListener listener);


	public interface IProgressChangeListener {
		/**
		 * 进度监听器
		 * 
		 * @param mi
		 *            videoInfo
		 * @param progress
		 *            视频播放位置
		 * @param duration
		 *            视频播放总长度
		 */
		void onProgressChange(AHMediaInfo mi, int progress, int duration);
	}

	public interface IPlayStateChangeListener {
		/**
		 * 播放状态改变监听器
		 * 
		 * @param mi
		 *            videoInfo
		 * @param oldState
		 *            播放器老状态
		 * @param newState
		 *            播放器新状态
		 * @param extras
		 *            播放器补充信息
		 */
		void onPlayStateChange(AHMediaInfo mi, int oldState, int newState,
				Bundle extras);
	}

	public interface IBufferStateChangeListener {
		/**
		 * 状态改变监听器
		 * 
		 * @param mi
		 *            videoInfo
		 * @param newState
		 *            播放器新状态
		 */
		void onBufferStateChange(AHMediaInfo mi, int newState);
	}

	public interface IBufferingUpdateListener {
		/**
		 * 缓存百分比监听器
		 * 
		 * @param amvi
		 *            videoInfo
		 * @param percent
		 *            缓存百分比
		 */
		void onBufferingUpdate(AHMediaInfo amvi, int percent);
	}

	/**
	 * The callback is spelled onVieoTcpSpeedChange, and implementations must override that exact
	 * name.
	 */
	public interface IVideoTcpSpeedChangeListener {
		/**
		 * tcp速度改变监听器
		 * 
		 * @param speed
		 *            kb
		 * @param rate
		 *            percent
		 */
		void onVieoTcpSpeedChange(int speed, float rate);
	}

    public interface IOnInfoListener {
        void onInfo(int what, int extra);
    }
}
