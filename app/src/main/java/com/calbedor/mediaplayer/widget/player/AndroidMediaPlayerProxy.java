package com.calbedor.mediaplayer.widget.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.calbedor.mediaplayer.utils.LogUtil;

import java.io.IOException;
import java.util.Map;

/**
 * The player that plays through the platform's MediaPlayer, behind IMediaPlayer. Its events go
 * through AbsMediaPlayer, which keeps the play state.
 */
public class AndroidMediaPlayerProxy extends AbsMediaPlayer {

    private static final String TAG = "AndroidMediaPlayerProxy";

    private final MediaPlayer mInternalMediaPlayer = new MediaPlayer();
    private String mDataSource;
    private int mVideoSarNum = 1;
    private int mVideoSarDen = 1;

    public AndroidMediaPlayerProxy() {
        mInternalMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                notifyOnPrepared();
            }
        });
        mInternalMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                notifyOnCompletion();
            }
        });
        mInternalMediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                notifyOnBufferingUpdate(percent);
            }
        });
        mInternalMediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                notifyOnSeekComplete();
            }
        });
        mInternalMediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                notifyOnVideoSizeChanged(width, height, mVideoSarNum, mVideoSarDen);
            }
        });
        mInternalMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return notifyOnError(what, extra, ERROR_FROM_SYSTEM_MEDIAPLAYER);
            }
        });
        mInternalMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return notifyOnInfo(what, extra);
            }
        });
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        super.setDisplay(sh);
        if (!mIsReleased) {
            mInternalMediaPlayer.setDisplay(sh);
        }
    }

    @Override
    public void setSurface(Surface surface) {
        super.setSurface(surface);
        if (!mIsReleased) {
            mInternalMediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void setDataSource(Context context, Uri uri) throws IOException {
        setDataSource(context, uri, null);
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
        super.setDataSource(context, uri, headers);
        resetMediaPlayState();
        mDataSource = uri.toString();
        mInternalMediaPlayer.setDataSource(context, uri, headers);
    }

    @Override
    public void setDataSource(String path) throws IOException {
        super.setDataSource(path);
        resetMediaPlayState();
        mDataSource = path;
        mInternalMediaPlayer.setDataSource(path);
    }

    @Override
    public String getDataSource() {
        return mDataSource;
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        super.prepareAsync();
        setCurrentState(STATE_PREPARING);
        mInternalMediaPlayer.prepareAsync();
    }

    @Override
    public void start() throws IllegalStateException {
        super.start();
        setTargetState(STATE_PLAYING);
        if (isReadyForStart()) {
            mInternalMediaPlayer.start();
            changeToPlayingState();
        }
    }

    @Override
    public void pause() throws IllegalStateException {
        super.pause();
        setTargetState(STATE_PAUSED);
        if (isInPlaybackState() && mInternalMediaPlayer.isPlaying()) {
            mInternalMediaPlayer.pause();
            setCurrentState(STATE_PAUSED);
        }
    }

    @Override
    public void stop() throws IllegalStateException {
        super.stop();
        mInternalMediaPlayer.stop();
        setTargetState(STATE_IDLE);
        setCurrentState(STATE_IDLE);
    }

    @Override
    public boolean seekTo(int msec) throws IllegalStateException {
        super.seekTo(msec);
        if (!canSeek()) {
            mSeekWhenPrepared = msec;
            return false;
        }
        mInternalMediaPlayer.seekTo(msec);
        return true;
    }

    @Override
    public void reset() {
        super.reset();
        mInternalMediaPlayer.reset();
        setTargetState(STATE_IDLE);
        setCurrentState(STATE_IDLE);
    }

    @Override
    public void release() {
        super.release();
        mIsReleased = true;
        setTargetState(STATE_IDLE);
        setCurrentState(STATE_IDLE);
        resetListeners();
        mInternalMediaPlayer.release();
    }

    @Override
    public boolean isPlaying() {
        return !mIsReleased && mInternalMediaPlayer.isPlaying();
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        super.setVolume(leftVolume, rightVolume);
        mInternalMediaPlayer.setVolume(leftVolume, rightVolume);
    }

    @Override
    public void setLooping(boolean looping) {
        super.setLooping(looping);
        mInternalMediaPlayer.setLooping(looping);
    }

    @Override
    public boolean isLooping() {
        return mInternalMediaPlayer.isLooping();
    }

    @Override
    public void setSpeed(float speed) {
        super.setSpeed(speed);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && isInPlaybackState()) {
            try {
                mInternalMediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed));
            } catch (IllegalStateException | IllegalArgumentException e) {
                LogUtil.e(TAG, "setSpeed " + speed + " failed: " + e);
            }
        }
    }

    @Override
    public void setWakeMode(Context context, int mode) {
        super.setWakeMode(context, mode);
        mInternalMediaPlayer.setWakeMode(context, mode);
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        super.setScreenOnWhilePlaying(screenOn);
        mInternalMediaPlayer.setScreenOnWhilePlaying(screenOn);
    }

    @Override
    public void setAudioStreamType(int streamtype) {
        mInternalMediaPlayer.setAudioStreamType(streamtype);
    }

    @Override
    public void setExtendOnInfoListener(OnExtendInfoListener listener) {
    }

    @Override
    public void setVideoPlayerHaltListener(OnVideoPlayHaltListener videoPlayerHaltListener) {
    }

    @Override
    public int getVideoWidth() {
        return mInternalMediaPlayer.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return mInternalMediaPlayer.getVideoHeight();
    }

    @Override
    public int getCurrentPosition() {
        return isInPlaybackState() || getCurrentState() == STATE_PLAYBACK_COMPLETED ? mInternalMediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public int getDuration() {
        return isInPlaybackState() || getCurrentState() == STATE_PLAYBACK_COMPLETED ? mInternalMediaPlayer.getDuration() : 0;
    }

    @Override
    public int getVideoSarNum() {
        return mVideoSarNum;
    }

    @Override
    public int getVideoSarDen() {
        return mVideoSarDen;
    }

    @Override
    public int getAudioSessionId() {
        return mInternalMediaPlayer.getAudioSessionId();
    }

    /**
     * The platform player gives no network or stream statistics: 0 or "" means unknown.
     */
    @Override
    public long getTcpSpeed() {
        return 0;
    }

    @Override
    public long getBitrate() {
        return 0;
    }

    @Override
    public long getVideoBitrate() {
        return 0;
    }

    @Override
    public long getAudioBitrate() {
        return 0;
    }

    @Override
    public float getFpsInline() {
        return 0;
    }

    @Override
    public String getChannel() {
        return "";
    }

    @Override
    public long getSampleRate() {
        return 0;
    }

    @Override
    public int getAudioFormat() {
        return 0;
    }
}
