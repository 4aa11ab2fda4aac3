/*
 * Adapts an AutoHomePlayerControl to IAutohomePlayer. The constructor validates its arguments,
 * builds a controller whose stream type is chosen from the source string, and loads that source.
 * Every other method forwards to the controller after a null check and does nothing, or returns 0,
 * false or null, when there is none. Each listener setter wraps the caller's listener in the
 * matching MediaPlayer listener, or clears the controller's listener when given null.
 */
package com.calbedor.mainlib.business.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;

import com.letv.component.player.AutoHomePlayerControl;
import com.letv.component.player.AutoHomeVideoViewBuilder;

/**
 * 
 * 乐视播放器封装
 */
public class LeTVPlayer implements IAutohomePlayer {
	/**
	 * The tag is matched anywhere in the source, not only at its end, so "a/b.mp4?x=1" counts as
	 * MP4.
	 */
	public static final  String  MP4TAG=".mp4";
	private AutoHomePlayerControl mPlayerController;
	/**
	 * Holds the last path handed to the controller; setVideoPath updates it only for a non-empty
	 * path.
	 */
	private String                mVideoSource = "";

	public LeTVPlayer(Context context, String VideoSource) {
		if (context == null || TextUtils.isEmpty(VideoSource)) {
			throw new IllegalArgumentException("创建播放器异常：参数错误！");
		}
		mVideoSource = VideoSource;
		// Chooses MOBILE_H264_MP4 when the source contains ".mp4" and MOBILE_H264_M3U8 otherwise,
		// so "a/index.m3u8" gives the M3U8 type.
		boolean isMp4 = mVideoSource.contains(MP4TAG);
		mPlayerController = AutoHomeVideoViewBuilder.getInstants().build(
				context,
				isMp4 ? AutoHomeVideoViewBuilder.Type.MOBILE_H264_MP4
						: AutoHomeVideoViewBuilder.Type.MOBILE_H264_M3U8);
		// The source is handed to the controller during construction, so callers need not call
		// setVideoPath before start.
		setVideoPath(mVideoSource);
	}

	@Override
	public void start() {
		if (mPlayerController != null) {
			mPlayerController.start();
		}
	}

	@Override
	public void pause() {
		if (mPlayerController != null) {
			mPlayerController.pause();
		}
	}

	@Override
	public int getDuration() {
		// Returns 0 when no controller exists; otherwise the value is whatever the controller
		// reports.
		return mPlayerController == null ? 0 : mPlayerController.getDuration();
	}

	@Override
	public int getCurrentPosition() {
		return mPlayerController == null ? 0 : mPlayerController
				.getCurrentPosition();
	}

	@Override
	public void seekTo(int i) {
		if (mPlayerController != null) {
			mPlayerController.seekTo(i);
		}
	}

	@Override
	public boolean isPlaying() {
		return mPlayerController == null ? false : mPlayerController
				.isPlaying();
	}

	@Override
	public boolean canPause() {
		return mPlayerController == null ? false : mPlayerController
				.canPause();
	}
	
	@Override
	public View getView() {
		return mPlayerController == null ? null : mPlayerController
				.getView();
	}

	@Override
	public void setVideoPath(String videoPath) {
		// An empty or null path is ignored, which leaves both the controller and mVideoSource on
		// the previous source.
		if (mPlayerController != null && !TextUtils.isEmpty(videoPath)) {
			mVideoSource = videoPath;
			mPlayerController.setVideoPath(videoPath);
		}
	}

	@Override
	public boolean isPaused() {
		return mPlayerController == null ? false : mPlayerController
				.isPaused();
	}

	@Override
	public void stopPlayback() {
		if (mPlayerController != null) {
			mPlayerController.stopPlayback();
		}
	}

	@Override
	public void setOnPreparedListener(final OnPreparedListener l) {
		if (mPlayerController != null) {
			// A null listener clears the controller's listener instead of being wrapped, because a
			// wrapper around null would throw NullPointerException when the event fired.
			if(l == null){
				mPlayerController.setOnPreparedListener(null);
			}else{
				// The adapter drops the MediaPlayer argument so that callers see only the
				// IAutohomePlayer callback.
				mPlayerController.setOnPreparedListener( new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						l.onPrepared();
					}
				});
			}
		}
	}

	@Override
	public void setOnCompletionListener(final OnCompletionListener l) {
		if (mPlayerController != null) {
			if(l == null){
				mPlayerController.setOnCompletionListener(null);
			}else{
				mPlayerController
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						l.onCompletion();
					}
				});
			}
		}
	}
	
	@Override
	public void setOnInfoListener(final OnInfoListener l) {
		if (mPlayerController != null) {
			if(l == null){
				mPlayerController.setOnInfoListener(null);
			}else{
				mPlayerController.setOnInfoListener(new MediaPlayer.OnInfoListener() {
					@Override
					public boolean onInfo(MediaPlayer mp, int what, int extra) {
						// The caller's boolean goes straight back to the controller as the handled
						// flag.
						return l.onInfo(what, extra);
					}
				});
			}
		}
	}
	
	@Override
	public void setOnErrorListener(final OnErrorListener l) {
		if (mPlayerController != null) {
			if(l == null){
				mPlayerController.setOnErrorListener(null);
			}else{
				mPlayerController
				.setOnErrorListener(new MediaPlayer.OnErrorListener() {
					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						return l.onError(what, extra);
					}
				});
			}
		}
	}
	
	@Override
	public void setOnSeekCompleteListener(final OnSeekCompleteListener listener) {
		if (mPlayerController != null) {
			if (listener == null) {
				mPlayerController.setOnSeekCompleteListener(null);
			} else {
				mPlayerController
						.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
							@Override
							public void onSeekComplete(MediaPlayer mp) {
								// This follows the same pattern as the other setters: null clears
								// the listener, and the MediaPlayer argument is dropped.
								listener.onSeekComplete();
							}
						});
			}
		}
	}
	
	@Override
	public void setOnBufferingUpdateListener(final OnBufferingUpdateListener listener) {
		if (mPlayerController != null) {
			if (listener == null) {
				mPlayerController.setOnBufferingUpdateListener(null);
			} else {
				mPlayerController
						.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
							@Override
							public void onBufferingUpdate(MediaPlayer mp, int percent) {
								listener.onBufferingUpdate(percent);
							}
						});
			}
		}
	}

}
