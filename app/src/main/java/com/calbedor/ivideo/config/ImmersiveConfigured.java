/*
 * Holds one shared set of playback options and hooks: four boolean flags (auto play, looping,
 * caching, auto advance), plus listeners and state-view providers. The single instance comes from
 * getInstance, and every setter returns it, so configuration can be written as a chain such as
 * getInstance().setAutoPlay(true).setLooper(true). Flags start false and references start null
 * until they are set. Getters hand back whatever was stored last, null included.
 */
package com.calbedor.ivideo.config;

import com.calbedor.ivideo.listener.AutoLooperListener;
import com.calbedor.ivideo.listener.IVideoCompleteView;
import com.calbedor.ivideo.listener.IVideoErrorView;
import com.calbedor.ivideo.listener.IVideoInitialView;
import com.calbedor.ivideo.listener.IVideoLoadingView;
import com.calbedor.ivideo.listener.IVideoPlayView;
import com.calbedor.ivideo.listener.ImmersiveScrollListener;
import com.calbedor.ivideo.listener.ImmersiveVideoPlayState;
import com.calbedor.ivideo.listener.LoadMoreDataEvent;
import com.calbedor.ivideo.listener.OnAudioFocusChangeListener;
import com.calbedor.ivideo.listener.RegisterOutsideUI;

public class ImmersiveConfigured {
    /**
     * All four flags default to false, so auto play, looping, caching and auto advance stay off
     * until their setters run.
     */
    private boolean isAutoPlay;
    private boolean isLooper;
    private boolean isCache;
    private boolean isAutoNextVideo;
    private LoadMoreDataEvent mLoadMoreDataEvent;
    private ImmersiveScrollListener mImmersiveScrollListener;
    /**
     * Providers for the views used in each playback state: initial, loading, error, playing and
     * completed.
     */
    private IVideoInitialView mVideoInitialView;
    private IVideoLoadingView mVideoLoadingView;
    private IVideoErrorView mVideoErrorView;
    private IVideoPlayView mVideoPlayView;
    private IVideoCompleteView mVideoCompleteView;
    private ImmersiveVideoPlayState mImmersiveVideoPlayState;
    private OnAudioFocusChangeListener mOnAudioFocusChangeListener;
    private RegisterOutsideUI mRegisterOutsideUI;
    private AutoLooperListener mAutoLooperListener;



    public RegisterOutsideUI getRegisterOutsideUI() {
        return mRegisterOutsideUI;
    }

    /**
     * Keeps only the reference; passing null clears a provider registered earlier.
     */
    public ImmersiveConfigured setRegisterOutsideUI(RegisterOutsideUI mRegisterOutsideUI) {
        this.mRegisterOutsideUI = mRegisterOutsideUI;
        return this;
    }

    public boolean isAutoPlay() {
        return isAutoPlay;
    }

    public ImmersiveConfigured setAutoPlay(boolean autoPlay) {
        isAutoPlay = autoPlay;
        return this;
    }

    public boolean isLooper() {
        return isLooper;
    }

    /**
     * Paired with setVideoCache, not with a setter named after the field.
     */
    public boolean isCache() {
        return isCache;
    }

    public boolean isAutoNextVideo() {
        return isAutoNextVideo;
    }

    public ImmersiveConfigured setAutoNextVideo(boolean autoNextVideo) {
        isAutoNextVideo = autoNextVideo;
        return this;
    }

    public IVideoInitialView getVideoInitialView() {
        return mVideoInitialView;
    }

    public IVideoLoadingView getVideoLoadingView() {
        return mVideoLoadingView;
    }

    public IVideoErrorView getVideoErrorView() {
        return mVideoErrorView;
    }

    public IVideoPlayView getVideoPlayView() {
        return mVideoPlayView;
    }

    public IVideoCompleteView getVideoCompleteView() {
        return mVideoCompleteView;
    }

    public ImmersiveScrollListener getImmersiveScrollListener() {
        return mImmersiveScrollListener;
    }

    public ImmersiveVideoPlayState getImmersiveVideoPlayState() {
        return mImmersiveVideoPlayState;
    }

    /**
     * Getters return the stored references unchanged, so callers must handle null for anything
     * that was never set.
     */
    public LoadMoreDataEvent getLoadMoreDataEvent() {
        return mLoadMoreDataEvent;
    }

    public OnAudioFocusChangeListener getOnAudioFocusChangeListener() {
        return mOnAudioFocusChangeListener;
    }

    public ImmersiveConfigured setOnAudioFocusChangeListener(OnAudioFocusChangeListener onAudioFocusChangeListener) {
        mOnAudioFocusChangeListener = onAudioFocusChangeListener;
        return this;
    }

    /**
     * Private so that getInstance is the only way to reach an instance.
     */
    private ImmersiveConfigured() {

    }


    public ImmersiveConfigured setAutoLooperListener(AutoLooperListener autoLooperListener) {
        mAutoLooperListener = autoLooperListener;
        return this;
    }

    public AutoLooperListener getAutoLooperListener() {
        return mAutoLooperListener;
    }

    /**
     * Holder class: INSTANCE is created when Configured is first initialized, which happens on the
     * first getInstance call. The JVM runs that initialization once, so every caller shares one
     * object.
     */
    private static class Configured {
        private static final ImmersiveConfigured INSTANCE = new ImmersiveConfigured();
    }

    public static ImmersiveConfigured getInstance() {
        return Configured.INSTANCE;

    }

    /**
     * Like every setter here, it overwrites the previous value and returns this for chaining.
     */
    public ImmersiveConfigured setLooper(boolean looper) {
        isLooper = looper;
        return this;
    }

    public ImmersiveConfigured setVideoCache(boolean cache) {
        isCache = cache;
        return this;
    }

    /**
     * Stored in mLoadMoreDataEvent and read back through getLoadMoreDataEvent.
     */
    public ImmersiveConfigured setLoadMoreEvent(LoadMoreDataEvent loadMoreDataEvent) {
        mLoadMoreDataEvent = loadMoreDataEvent;
        return this;
    }

    public ImmersiveConfigured setImmersiveScrollListener(ImmersiveScrollListener immersiveScrollListener) {
        mImmersiveScrollListener = immersiveScrollListener;
        return this;
    }

    public ImmersiveConfigured setVideoInitialView(IVideoInitialView videoInitialView) {
        mVideoInitialView = videoInitialView;
        return this;
    }

    public ImmersiveConfigured setVideoLoadingView(IVideoLoadingView videoLoadingView) {
        mVideoLoadingView = videoLoadingView;
        return this;
    }

    public ImmersiveConfigured setVideoErrorView(IVideoErrorView videoErrorView) {
        mVideoErrorView = videoErrorView;
        return this;
    }

    public ImmersiveConfigured setVideoCompleteView(IVideoCompleteView videoCompleteView) {
        mVideoCompleteView = videoCompleteView;
        return this;
    }

    public ImmersiveConfigured setVideoPlayView(IVideoPlayView videoPlayView) {
        mVideoPlayView = videoPlayView;
        return this;
    }

    /**
     * Replaces any ImmersiveVideoPlayState listener held here before.
     */
    public ImmersiveConfigured setImmersiveVideoPlayState(ImmersiveVideoPlayState immersiveVideoPlayState) {
        this.mImmersiveVideoPlayState = immersiveVideoPlayState;
        return this;
    }
}
