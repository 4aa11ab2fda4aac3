package com.calbedor.mediaplayer.widget.player;

/**
 * Play state values. The BUFFERING pair is for buffer-state callbacks.
 */
public interface IMediaPlayState {
	int STATE_ERROR = -1;
	int STATE_IDLE = 0;
	int STATE_PREPARING = 1;
	int STATE_PREPARED = 2;
	int STATE_PLAYING = 3;
	int STATE_PAUSED = 4;
	int STATE_PLAYBACK_COMPLETED = 5;

	/**
	 * The names the ijk player proxy uses for the same states. INITIALIZED (a source is set, or a
	 * seek is under way) counts as preparing.
	 */
	int MEDIAPLAYER_STATE_ERROR = STATE_ERROR;
	int MEDIAPLAYER_STATE_IDLE = STATE_IDLE;
	int MEDIAPLAYER_STATE_INITIALIZED = STATE_PREPARING;
	int MEDIAPLAYER_STATE_PLAYING = STATE_PLAYING;
	int MEDIAPLAYER_STATE_PAUSED = STATE_PAUSED;

	int BUFFERING_START = 0;
	int BUFFERING_END = 1;
}
