package com.letv.component.player;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.MediaController;

/**
 * A player view that AutoHomeVideoViewBuilder builds: the media controls, the player's
 * listeners, and the view to show.
 */
public interface AutoHomePlayerControl extends MediaController.MediaPlayerControl {

    void setVideoPath(String path);

    void setOnPreparedListener(MediaPlayer.OnPreparedListener listener);

    void setOnCompletionListener(MediaPlayer.OnCompletionListener listener);

    void setOnErrorListener(MediaPlayer.OnErrorListener listener);

    void setOnInfoListener(MediaPlayer.OnInfoListener listener);

    void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener);

    void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener listener);

    void setOnVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener listener);

    void stopPlayback();

    void release();

    boolean isPaused();

    /**
     * Fits the video to the given size or display type.
     */
    void adjust(int type);

    View getView();
}
