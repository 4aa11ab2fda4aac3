/*
 * Extends the audio player library's service so the app can show its own messages. init() passes
 * this subclass to the base through the static setServiceClass. Two overridden hooks show a top
 * toast when audio focus conflicts or a URL fails to open. The constants give the command actions,
 * the play-state broadcast action, the extra keys and the state codes.
 */
package com.calbedor.mainlib.business.mediaplayer;

import android.widget.Toast;

import com.calbedor.commontools.android.LogUtils;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.uikit.toast.AHUIToast;

import java.io.IOException;

/**
 * 音频播放服务
 * 
 */
public class MediaPlayService extends com.calbedor.ahaudioplayer.MediaPlayService {
	public static final String PLAY_ACTION = "com.android.media.servicecommand.play";
	public static final String PAUSE_ACTION = "com.android.media.servicecommand.pause";
	public static final String STOP_ACTION = "com.android.media.servicecommand.stop";
	public static final String ACTION_AUDIO_PLAY_STATE = "com.calbedor.audio.play";
	/**
	 * The state codes are not contiguous (prepare is -1, playing through completion are 0 to 3,
	 * error is 9), so compare against the constants, not ranges.
	 */
	public static final int STATE_PREPARE = -1;
	public static final int STATE_PLAYING = 0;
	public static final int STATE_PAUSED = 1;
	public static final int STATE_STOP = 2;
	public static final int STATE_COMPLETION = 3;
	public static final int STATE_ERROR = 9;
	public static final String KEY_FILE_NAME = "filename";
	public static final String KEY_SOURCE = "source";
	public static final String KEY_STATE = "state";
	public static final String KEY_POSITION = "position";
	public static final String KEY_DURATION = "duration";
	public static final String KEY_MSG = "msg";

	/**
	 * Nothing in this class calls init(), so code elsewhere must call it to register the subclass.
	 */
	public static void init() {
		com.calbedor.ahaudioplayer.MediaPlayService.setServiceClass(MediaPlayService.class);
	}

	@Override
	protected void onAudioFocusConflict() {
		LogUtils.i("autohomelib.Service", "onAudioFocusConflict:" + this);
		// The toast uses the application context, not the service, and tells the user that audio
		// cannot play during a call.
		AHUIToast.makeTopIconText(AHBaseApplication.getContext(), 2, "通话中无法播放音频资源", "", Toast.LENGTH_SHORT);
	}

	@Override
	protected void onOpenUrlFailed(IOException e) {
		// The user sees a fixed message saying the audio file could not be opened; the exception's
		// details go into neither the toast nor the log.
		AHUIToast.makeTopIconText(AHBaseApplication.getContext(), 2, "打开音频文件失败", "", Toast.LENGTH_SHORT);
	}

}
