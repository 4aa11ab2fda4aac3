package com.miravex.autohome.business.club.ui.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A video view that fills the space it is given while keeping the video's aspect ratio, once the
 * video's size is set. The listener hears when playing starts or stops, buffering included.
 */
public class FullScreenVideoView extends VideoView {
	private int videoWidth;
	private int videoHeight;
	private OnVideoViewPlayingListener playingListener;

	public FullScreenVideoView(Context context) {
		super(context);
		init();
	}

	public FullScreenVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public FullScreenVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setOnInfoListener(new MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
					notifyPlaying(false);
				} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
					notifyPlaying(true);
				}
				return false;
			}
		});
	}

	public void setVideoWidth(int videoWidth) {
		this.videoWidth = videoWidth;
	}

	public void setVideoHeight(int videoHeight) {
		this.videoHeight = videoHeight;
	}

	public void setPlayingListener(OnVideoViewPlayingListener listener) {
		this.playingListener = listener;
	}

	@Override
	public void start() {
		super.start();
		notifyPlaying(true);
	}

	@Override
	public void pause() {
		super.pause();
		notifyPlaying(false);
	}

	private void notifyPlaying(boolean playing) {
		if (playingListener != null) {
			playingListener.isPlaying(playing);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		if (videoWidth > 0 && videoHeight > 0 && width > 0 && height > 0) {
			if ((long) videoWidth * height > (long) width * videoHeight) {
				height = (int) ((long) width * videoHeight / videoWidth);
			} else {
				width = (int) ((long) height * videoWidth / videoHeight);
			}
		}
		setMeasuredDimension(width, height);
	}

	public interface OnVideoViewPlayingListener {
		void isPlaying(boolean isPlay);
	}
}
