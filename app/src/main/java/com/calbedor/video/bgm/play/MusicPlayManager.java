/*
 * Application-wide entry point for background-music playback, built around one MusicPlayController
 * created with the singleton. The controller's state and progress callbacks are fanned out to any
 * number of registered observers through two observable holders, so screens register observers
 * instead of holding the controller. Playback calls simply delegate to the controller, and
 * resetPlayMusic returns everything to an empty state.
 */
package com.calbedor.video.bgm.play;

import android.content.Context;
import android.text.TextUtils;

/**
 * 音乐播放管理
 */
public class MusicPlayManager {

    private final static String TAG = MusicPlayManager.class.getSimpleName();

    private static MusicPlayManager mInstance;

    private MusicPlayController mCurrentMusicPlayController;

    /**
     * Only stored and returned; nothing in this class reads it for playback.
     */
    private String mLastCutMusicUrl; // 上一次截取的音乐

    private MusicPlayStateObserverable mMusicPlayStateObserverable = new MusicPlayStateObserverable(); // 状态观察者

    private MusicProgressChangeObserverable mMusicProgressChangeObserverable = new MusicProgressChangeObserverable(); // 进度观察者

    private MusicPlayManager() {
        mCurrentMusicPlayController = new MusicPlayController();

        // These listeners are set once here and last as long as the singleton, so they survive
        // every stop and replay.
        mCurrentMusicPlayController.setOnPlayStateChangeListener(new MusicPlayController.OnMusicPlayStateChangeListener() {
            @Override
            public void onPlayStateChanged(int playState, String url) {
                mMusicPlayStateObserverable.notifyObserver(playState, url);
            }
        });

        mCurrentMusicPlayController.setOnProgressChangeListener(new MusicPlayController.OnProgressChangeListener() {
            @Override
            public void onProgressChange(String musicUrl, int position, int duration) {
                // The argument order changes here: the controller reports the URL first, while
                // observers receive position, duration and then the URL.
                mMusicProgressChangeObserverable.notifyObserver(position, duration, musicUrl);
            }
        });
    }

    /**
     * Double-checked locking: the first caller creates the controller and wires its listeners.
     */
    public static MusicPlayManager getInstance() {
        if (mInstance == null) {
            synchronized (MusicPlayManager.class) {
                if (mInstance == null) {
                    mInstance = new MusicPlayManager();
                }
            }
        }
        return mInstance;
    }

    public void playMusic(Context context, String musicUrl, boolean cancelTimerWhenComplete) {
        // A null context or an empty URL is ignored, leaving any current music untouched.
        if (context == null || TextUtils.isEmpty(musicUrl)) {
            return;
        }

        mCurrentMusicPlayController.setMusicUrl(musicUrl);
        // Only the application context is handed down, so the player never holds an Activity.
        mCurrentMusicPlayController.openMusic(context.getApplicationContext(), cancelTimerWhenComplete);
    }

    public void resumeMusic() {
        mCurrentMusicPlayController.resume();
    }

    public void pauseMusic() {
        mCurrentMusicPlayController.pause();
    }

    public void stopMusic() {
        // Releases the player but keeps the URL, so getCurrentPlayMusic still returns it after
        // stopping.
        mCurrentMusicPlayController.release();
    }

    public boolean isInReadyOrPlayingState() {
        return mCurrentMusicPlayController.isInReadyOrPlayingState();
    }

    public boolean isPlaying() {
        return mCurrentMusicPlayController != null ? mCurrentMusicPlayController.isPlaying() : false;
    }

    public boolean isPaused() {
        return mCurrentMusicPlayController != null ? mCurrentMusicPlayController.isPaused() : false;
    }

    public void seekTo(int ms) {
        if (mCurrentMusicPlayController != null) {
            mCurrentMusicPlayController.seekTo(ms);
        }
    }

    public MusicPlayController getCurrentMusicPlayController() {
        return mCurrentMusicPlayController;
    }

    public String getCurrentPlayMusic() {
        return mCurrentMusicPlayController.getMusicUrl();
    }

    public void setCurrentPlayMusic(String musicUrl) {
        // Only records the URL. playMusic overwrites it, so the value matters for a direct
        // openMusic on the controller or for getCurrentPlayMusic.
        mCurrentMusicPlayController.setMusicUrl(musicUrl);
    }

    public String getLastCutMusicUrl() {
        return mLastCutMusicUrl;
    }

    public void setLastCutMusicUrl(String lastCutMusicUrl) {
        mLastCutMusicUrl = lastCutMusicUrl;
    }

    /**
     * After the URL is cleared, a later openMusic without setMusicUrl does nothing. The player is
     * stopped before observers are removed, so they still receive the IDLE state. Every screen
     * must register its observers again after a reset.
     */
    public void resetPlayMusic() {
        if (mCurrentMusicPlayController != null) {
            mCurrentMusicPlayController.setMusicUrl(null);
        }
        MusicPlayManager.getInstance().stopMusic();
        MusicPlayManager.getInstance().unregisterPlayStateObserverAll();
        MusicPlayManager.getInstance().unregisterProgressChangeObserverAll();
    }

    /**
     * 注册播放状态观察者
     */
    public void registerPlayStateObserver(MusicPlayStateObserver listener) {
        if (mMusicPlayStateObserverable != null) {
            mMusicPlayStateObserverable.registerObserver(listener);
        }
    }

    /**
     * 取消播放状态观察者
     */
    public void unregisterPlayStateObserver(MusicPlayStateObserver listener) {
        if (mMusicPlayStateObserverable != null) {
            mMusicPlayStateObserverable.unregisterObserver(listener);
        }
    }

    /**
     * 取消播放状态所有观察者
     */
    public void unregisterPlayStateObserverAll() {
        if (mMusicPlayStateObserverable != null) {
            mMusicPlayStateObserverable.unregisterAll();
        }
    }

    /**
     * 注册播放进度观察者
     */
    public void registerProgressChangeObserver(MusicProgressChangeObserver listener) {
        if (mMusicProgressChangeObserverable != null) {
            mMusicProgressChangeObserverable.registerObserver(listener);
        }
    }

    /**
     * 取消播放进度观察者
     */
    public void unregisterProgressChangeObserver(MusicProgressChangeObserver listener) {
        if (mMusicProgressChangeObserverable != null) {
            mMusicProgressChangeObserverable.unregisterObserver(listener);
        }
    }


    /**
     * 取消播放进度所有观察者
     */
    public void unregisterProgressChangeObserverAll() {
        if (mMusicProgressChangeObserverable != null) {
            mMusicProgressChangeObserverable.unregisterAll();
        }
    }
}
