/*
 * Wraps one android MediaPlayer and keeps its own integer playback state (MusicPlayState)
 * alongside it. create builds a player for a URL and prepares it asynchronously; once it is
 * prepared it starts automatically, so callers usually only call create. Every state change goes
 * through setCurrentState, which notifies the single OnPlayStateChangedListener only when the
 * value actually differs. Playback is tied to audio focus: start requests it, pause and release
 * give it up, and losing focus pauses the music.
 */
package com.calbedor.video.bgm.play;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.calbedor.commontools.android.NetUtils;
import com.calbedor.video.utils.AHVideoLog;
import com.calbedor.video.utils.BGMUtils;

import java.io.IOException;

/**
 * 媒体播放器
 */
public class MusicMediaPlayer {

    private final String TAG = MusicMediaPlayer.class.getSimpleName();

    private Context mAppContext;

    private MediaPlayer mMediaPlayer;

    /**
     * Last state reported to the listener. Position and duration queries are gated on this value
     * rather than on the MediaPlayer itself.
     */
    private int currentState = MusicPlayState.STATE_IDLE;

    private int targetState = MusicPlayState.STATE_IDLE;

    private OnPlayStateChangedListener mOnPlayStateChangedListener;

    private String mUrl;

    /**
     * Applied only inside create, so setLooping must be called before create to affect the new
     * player.
     */
    private boolean mLooping;

    private AudioManager mAudioManager;

    interface OnPlayStateChangedListener {
        void onPlayStateChanged(MediaPlayer mediaPlayer, int currentState, int targetState, String url);
    }

    public MusicMediaPlayer(Context context) {
        mAppContext = context.getApplicationContext();
        mAudioManager = (AudioManager) mAppContext.getSystemService(Context.AUDIO_SERVICE);
    }

    public void create(String url) {

        AHVideoLog.d(TAG, "start to play music:----> " + url);

        mUrl = url;
        try {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setLooping(mLooping);
            mMediaPlayer.setDataSource(url);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returning false lets MediaPlayer go on to call the completion listener, so
                    // an error is reported as ERROR and then PLAYBACK_COMPLETED.
                    notifyError();
                    return false;
                }
            });

            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    notifyComplete();
                }
            });

            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    notifyPrepared();
                }
            });

            mMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    // Buffering maps onto the same states as initial loading: observers see
                    // PREPARING while stalled and PLAYING again once data resumes. That PLAYING
                    // transition also restarts the controller's progress timer.
                    if (MediaPlayer.MEDIA_INFO_BUFFERING_START == what) {
                        setCurrentState(MusicPlayState.STATE_PREPARING);
                    } else if (MediaPlayer.MEDIA_INFO_BUFFERING_END == what) {
                        setCurrentState(MusicPlayState.STATE_PLAYING);
                    }
                    return true;
                }
            });

            // Set before prepareAsync so the listener sees PREPARING before the PREPARED or ERROR
            // that follows.
            setCurrentState(MusicPlayState.STATE_PREPARING);

            // Local files are prepared even when offline. A remote URL with no network skips
            // preparation and reports ERROR, leaving the unprepared player in mMediaPlayer.
            if (BGMUtils.isLocalMusicResource(url) || NetUtils.isNetAvailable(mAppContext)) {
                mMediaPlayer.prepareAsync();
            } else {
                notifyError(); // 无网络
            }

        } catch (IOException e) {
            notifyError();
            e.printStackTrace();
        }
    }

    /**
     * Permanent and transient focus loss both pause playback, while ducking is only logged.
     * Regaining focus does not resume, so the music stays paused until start is called again.
     */
    private AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {

                case AudioManager.AUDIOFOCUS_LOSS: //焦点丢失
                    AHVideoLog.d(TAG, String.format("^^^^^^^ onAudioFocusChange:%s", "loss"));
                    if (isPlaying()) {
                        pause();
                    }
                    break;

                case AudioManager.AUDIOFOCUS_GAIN: //焦点获得
                    AHVideoLog.d(TAG, String.format("^^^^^^^ onAudioFocusChange:%s", "gain"));
                    break;

                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT: //暂时丢失
                    AHVideoLog.d(TAG, String.format("^^^^^^^ onAudioFocusChange:%s", "loss_transient"));
                    if (isPlaying()) {
                        pause();
                    }
                    break;

                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK: //暂时丢失，但可以allows the new focus holder to lower its volume.
                    AHVideoLog.d(TAG, String.format("^^^^^^^ onAudioFocusChange:%s", "loss_transient_can_duck"));
                    break;

                default:
                    break;
            }
        }
    };

    private void requestAudioFocus() {
        mAudioManager.requestAudioFocus(mAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    private void abandonAudioFocus() {
        mAudioManager.abandonAudioFocus(mAudioFocusChangeListener);
    }

    public boolean isExistMediaPlayer() {
        return mMediaPlayer != null;
    }

    /**
     * Focus is requested on every start, including the automatic start that notifyPrepared
     * performs after preparation.
     */
    public void start() {
        if (mMediaPlayer != null) {
            requestAudioFocus();
            mMediaPlayer.start();
            setCurrentState(MusicPlayState.STATE_PLAYING);
        }
    }

    public void pause() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            setCurrentState(MusicPlayState.STATE_PAUSED);
        }
        // Focus is abandoned even when nothing was playing.
        abandonAudioFocus();
    }

    public void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        // mMediaPlayer is already null at this point, so the listener receives IDLE with a null
        // MediaPlayer argument.
        setCurrentState(MusicPlayState.STATE_IDLE);
        abandonAudioFocus();
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
    }

    public int getCurrentPosition() {
        // Returns 0 outside PREPARED, PLAYING and PAUSED, for example while PREPARING, after an
        // error or after completion.
        return mMediaPlayer != null && isInPlaybackState() ? mMediaPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return mMediaPlayer != null && isInPlaybackState() ? mMediaPlayer.getDuration() : 0;
    }

    public boolean isReadyOrPlayingSate() {
        // Unlike isInPlaybackState, this counts PREPARING (which includes buffering) as ready and
        // excludes PAUSED.
        return mMediaPlayer != null && (currentState == MusicPlayState.STATE_PREPARING || currentState == MusicPlayState.STATE_PREPARED || currentState == MusicPlayState.STATE_PLAYING);
    }

    private boolean isInPlaybackState() {
        return currentState == MusicPlayState.STATE_PAUSED || currentState == MusicPlayState.STATE_PLAYING || currentState == MusicPlayState.STATE_PREPARED;
    }

    public boolean isPlaying() {
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    public boolean isPaused() {
        return mMediaPlayer != null && (currentState == MusicPlayState.STATE_PAUSED);
    }

    public void seekTo(int ms) {
        if (mMediaPlayer != null) {
            // The state becomes PLAYING before the seek even if the player was paused, which fires
            // a state change when the value differs.
            setCurrentState(MusicPlayState.STATE_PLAYING);
            mMediaPlayer.seekTo(ms);
        }
    }

    private void setCurrentState(int currentState) {
        if (this.currentState != currentState) {
            this.currentState = currentState;
            notifyStateChange();
        }
    }

    private void setTargetState(int targetState) {
        this.targetState = targetState;
    }

    private void notifyPrepared() {
        // PREPARED is reported first, then start moves the state to PLAYING, so every successful
        // preparation begins playback at once.
        setCurrentState(MusicPlayState.STATE_PREPARED);
        start();
    }

    private void notifyComplete() {
        setCurrentState(MusicPlayState.STATE_PLAYBACK_COMPLETED);
    }

    private void notifyError() {
        setCurrentState(MusicPlayState.STATE_ERROR);
    }

    private void notifyStateChange() {
        if (mOnPlayStateChangedListener != null) {
            mOnPlayStateChangedListener.onPlayStateChanged(mMediaPlayer, currentState, targetState, mUrl);
        }
    }

    public void setOnPlayStateChangedListener(OnPlayStateChangedListener listener) {
        mOnPlayStateChangedListener = listener;
    }
}
