/*
 * Wraps another IMediaPlayer and forwards calls to it one for one, so a subclass can override
 * selected methods while the rest keep the wrapped player's results, exceptions and listener
 * handling. The proxy holds no playback state of its own, and each IMediaPlayer getter reads the
 * inner player at call time. The one method that does not forward is setRetryPlayOnError, whose
 * body is empty. The reference is final and set only in the constructor, so the wrapped player
 * cannot be swapped after creation.
 */
package com.calbedor.mediaplayer.widget.player;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.Map;

public class MediaPlayerOutProxy implements IMediaPlayer {
    /**
     * Protected so subclasses can call the wrapped player directly, bypassing their own overrides.
     */
    protected final IMediaPlayer mInnerMediaPlayer;

    /**
     * No null check: a null argument is stored as is, and the first forwarded call then throws
     * NullPointerException.
     */
    public MediaPlayerOutProxy(IMediaPlayer aInnerMediaPlayer) {
        mInnerMediaPlayer = aInnerMediaPlayer;
    }

    /**
     * Returns the wrapped instance itself; calls made on it skip any override that a subclass of
     * this proxy adds.
     */
    public IMediaPlayer getInternalMediaPlayer() {
        return mInnerMediaPlayer;
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        mInnerMediaPlayer.setDisplay(sh);
    }

    /**
     * All three overloads pass their arguments unchanged, and any IOException or other exception
     * from the inner player reaches the caller uncaught.
     */
    @Override
    public void setDataSource(Context context, Uri uri) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        mInnerMediaPlayer.setDataSource(context, uri);
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        mInnerMediaPlayer.setDataSource(context, uri, headers);
    }

    @Override
    public void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        mInnerMediaPlayer.setDataSource(path);
    }

    @Override
    public String getDataSource() {
        return mInnerMediaPlayer.getDataSource();
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        mInnerMediaPlayer.prepareAsync();
    }

    @Override
    public void start() throws IllegalStateException {
        mInnerMediaPlayer.start();
    }

    @Override
    public void stop() throws IllegalStateException {
        mInnerMediaPlayer.stop();
    }

    @Override
    public void pause() throws IllegalStateException {
        mInnerMediaPlayer.pause();
    }

    /**
     * Empty body: the retry flag is not stored and never reaches the inner player, so a retry
     * setting has to be made on the inner player or in a subclass override.
     */
    @Override
    public void setRetryPlayOnError(boolean isRetry) {
    }

    @Override
    public void setWakeMode(Context context, int mode) {
        mInnerMediaPlayer.setWakeMode(context, mode);
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        mInnerMediaPlayer.setScreenOnWhilePlaying(screenOn);
    }

    @Override
    public int getVideoWidth() {
        return mInnerMediaPlayer.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return mInnerMediaPlayer.getVideoHeight();
    }

    @Override
    public boolean isPlaying() {
        return mInnerMediaPlayer.isPlaying();
    }

    @Override
    public boolean canSeek() {
        return mInnerMediaPlayer.canSeek();
    }

    /**
     * The boolean result and any IllegalStateException come straight from the inner player.
     */
    @Override
    public boolean seekTo(int msec) throws IllegalStateException {
        return mInnerMediaPlayer.seekTo(msec);
    }

    @Override
    public int getCurrentPosition() {
        return mInnerMediaPlayer.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return mInnerMediaPlayer.getDuration();
    }

    /**
     * Forwarded only; the proxy keeps its reference to the released inner player, so later calls
     * still go to that same instance.
     */
    @Override
    public void release() {
        mInnerMediaPlayer.release();
    }

    @Override
    public void reset() {
        mInnerMediaPlayer.reset();
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        mInnerMediaPlayer.setVolume(leftVolume, rightVolume);
    }

    @Override
    public int getAudioSessionId() {
        return mInnerMediaPlayer.getAudioSessionId();
    }


    /**
     * Listeners go straight to the inner player without being wrapped, so the mp argument a
     * callback receives is whatever the inner player passes, not replaced by this proxy.
     */
    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        mInnerMediaPlayer.setOnPreparedListener(listener);
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        mInnerMediaPlayer.setOnCompletionListener(listener);
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        mInnerMediaPlayer.setOnBufferingUpdateListener(listener);
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        mInnerMediaPlayer.setOnSeekCompleteListener(listener);
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        mInnerMediaPlayer.setOnVideoSizeChangedListener(listener);
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        mInnerMediaPlayer.setOnErrorListener(listener);
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        mInnerMediaPlayer.setOnInfoListener(listener);
    }

    @Override
    public void setOnTimedTextListener(OnTimedTextListener listener) {
        mInnerMediaPlayer.setOnTimedTextListener(listener);
    }

    @Override
    public void setOnPlayStateChangedListener(OnPlayStateChangedListener listener) {
        mInnerMediaPlayer.setOnPlayStateChangedListener(listener);
    }

    @Override
    public void setOnBufferStateChangedListener(OnBufferStateChangedListener listener) {
        mInnerMediaPlayer.setOnBufferStateChangedListener(listener);
    }

    @Override
    public void setOnTcpSpeedStatusChangeListener(OnTcpSpeedStatusChangeListener listener) {
        mInnerMediaPlayer.setOnTcpSpeedStatusChangeListener(listener);
    }

    @Override
    public void setExtendOnInfoListener(OnExtendInfoListener listener) {
        mInnerMediaPlayer.setExtendOnInfoListener(listener);
    }

    /**
     * The parameter is named listener rather than videoPlayerHaltListener; Java ignores parameter
     * names when overriding, so this still implements the interface method.
     */
    @Override
    public void setVideoPlayerHaltListener(OnVideoPlayHaltListener listener) {
        mInnerMediaPlayer.setVideoPlayerHaltListener(listener);
    }

    @Override
    public void setAudioStreamType(int streamtype) {
        mInnerMediaPlayer.setAudioStreamType(streamtype);
    }


    @Override
    public int getVideoSarNum() {
        return mInnerMediaPlayer.getVideoSarNum();
    }

    @Override
    public int getVideoSarDen() {
        return mInnerMediaPlayer.getVideoSarDen();
    }

    @Override
    public void setLooping(boolean looping) {
        mInnerMediaPlayer.setLooping(looping);
    }

    @Override
    public boolean isLooping() {
        return mInnerMediaPlayer.isLooping();
    }

    @Override
    public void setSurface(Surface surface) {
        mInnerMediaPlayer.setSurface(surface);
    }

    /**
     * The size is forwarded unconverted, so it stays in the unit the interface documents.
     */
    @Override
    public void setBufferMaxSize(int size) {
        mInnerMediaPlayer.setBufferMaxSize(size);
    }


    /**
     * The key is forwarded without any format check, so enforcing the format is left to the inner
     * player.
     */
    @Override
    public void setCacheKey(String md5) {
        mInnerMediaPlayer.setCacheKey(md5);
    }

    @Override
    public void prepareCache() {
        mInnerMediaPlayer.prepareCache();
    }

    @Override
    public void cacheShare() {
        mInnerMediaPlayer.cacheShare();
    }

    /**
     * The factor is forwarded as given with no range limit applied here, so for example 0 or a
     * negative value reaches the inner player unchanged.
     */
    @Override
    public void setSpeed(float factor) {
        mInnerMediaPlayer.setSpeed(factor);
    }

    @Override
    public long getTcpSpeed() {
        return mInnerMediaPlayer.getTcpSpeed();
    }

    @Override
    public void setIsLive(boolean isLive) {
        mInnerMediaPlayer.setIsLive(isLive);
    }

    /**
     * The statistics getters read the inner player on each call and cache nothing here, so
     * successive calls reflect whatever the inner player reports at that moment.
     */
    @Override
    public long getBitrate() {
        return mInnerMediaPlayer.getBitrate();
    }

    @Override
    public long getVideoBitrate() {
        return mInnerMediaPlayer.getVideoBitrate();
    }

    @Override
    public long getAudioBitrate() {
        return mInnerMediaPlayer.getAudioBitrate();
    }

    @Override
    public float getFpsInline() {
        return mInnerMediaPlayer.getFpsInline();
    }

    @Override
    public String getChannel() {
        return mInnerMediaPlayer.getChannel();
    }

    @Override
    public long getSampleRate() {
        return mInnerMediaPlayer.getSampleRate();
    }

    @Override
    public int getAudioFormat() {
        return mInnerMediaPlayer.getAudioFormat();
    }
}
