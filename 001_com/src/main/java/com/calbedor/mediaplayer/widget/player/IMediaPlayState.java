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

	int BUFFERING_START = 0;
	int BUFFERING_END = 1;
}
