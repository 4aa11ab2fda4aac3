/*
 * Plays audio for a media id through one shared MediaPlayer, first resolving the id to a stream
 * URL with a VideoServant request. playById uses the current id and mStatus to decide whether a
 * repeated request cancels, pauses or resumes. Otherwise it stops the old item, marks PENDING and
 * fetches the address; the response calls play, which prepares asynchronously and starts in
 * onPrepared. Each state change is written to mStatus and reported to the single
 * AudioPlayerListener, which callers replace freely. Audio focus is requested on each play, focus
 * changes pause, resume or stop playback, and release frees the player and clears the shared
 * audioTags map.
 */
package com.calbedor.mainlib.business.cardbox.nonoperate.audioplay;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;

import com.calbedor.mainlib.business.cardbox.nonoperate.bean.Result;
import com.calbedor.mainlib.business.cardbox.nonoperate.videoplay.VideoServant;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.videoplayer.widget.adview.model.RealVideoAddress;
import com.calbedor.videoplayer.widget.adview.model.VideoInfo;
import com.calbedor.videoplayer.widget.adview.model.VideoList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 普通音频播放控制类
 */
public class AudioPlayerController {
    private static final String TAG = "AudioPlayerController";
    /**
     * volatile lets the double-checked lock in getInstance hand a fully built controller to other
     * threads.
     */
    private static volatile AudioPlayerController mController;
    private MediaPlayer mMediaPlayer;
    private String mCurrentPlayUrl;
    private int mStatus = STATUS_PENDING;
    /**
     * An empty string means no current item; playById and stop() test it with isEmpty, and
     * resetPlayParams sets it back.
     */
    private String mCurrentMediaId = "";
    /**
     * Only one listener is held, and setting a new one drops the previous without notice.
     */
    private AudioPlayerListener mAudioPlayerListener;
    private AudioManager mAudioManager;
    private AudioManager.OnAudioFocusChangeListener audioFocusChangeListener = new AudioManager
            .OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // 音频焦点引起的变化
            switch (focusChange) {
                // Ducking is only logged; playback is left as it is.
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK://audio can lower its output(降低音量)
                    LogUtil.d(TAG, "loss audio focus transient_can_duck");
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    //audio can pause(短暂暂停,如播放短信或来电提醒) or stop output(切换诸如音乐、视频软件时)
                    LogUtil.d(TAG, "loss audio focus transient");
                    pause();
                    break;
                // resume() restarts only when mStatus is PAUSED, so regaining focus after a stop
                // or completion starts nothing.
                case AudioManager.AUDIOFOCUS_GAIN:
                    LogUtil.d(TAG, "gain audio focus");
                    resume();
                    break;
                // Permanent loss stops playback; focus is abandoned only in release.
                case AudioManager.AUDIOFOCUS_LOSS:
                    LogUtil.d(TAG, "loss audio focus");
                    stop();
                    break;
            }
        }
    };
    //播放失败
    public static final int STATUS_ERRO = 5;
    //播放完成
    public static final int STATUS_COMPLETION = 4;
    //停止播放
    public static final int STATUS_STOP = 3;
    //暂停播放
    public static final int STATUS_PAUSED = 2;
    //播放中
    public static final int STATUS_PLAYING = 1;
    //等待播放
    public static final int STATUS_PENDING = 0;
    //取消播放
    public static final int STATUS_CANCELED = 6;

    private AudioPlayerController(Context cxt) {
        init(cxt);
    }

    /**
     * Only the first call uses its context, to create the instance; later calls ignore their
     * argument.
     */
    public static AudioPlayerController getInstance(Context cxt) {
        if (mController == null) {
            synchronized (AudioPlayerController.class) {
                if (mController == null) {
                    mController = new AudioPlayerController(cxt);
                }
            }
        }
        return mController;
    }

    private void init(Context cxt) {
        initMediaPlayer();

        // Without a context no AudioManager is obtained, and requesting or abandoning focus then
        // does nothing.
        if (cxt != null) {
            mAudioManager = (AudioManager) cxt.getSystemService(Context.AUDIO_SERVICE);
        }
    }

    private void initMediaPlayer() {
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setLooping(false);
    }

    public void setAudioPlayerListener(AudioPlayerListener listener) {
        mAudioPlayerListener = listener;
    }

    public String getCurrentPlayUrl() {
        return mCurrentPlayUrl;
    }

    public String getCurrentMediaId() {
        return mCurrentMediaId;
    }

    public int getCurrentPlayStatus() {
        return mStatus;
    }

    public boolean isPlaying() {
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    /**
     * 播放
     *
     * @param url
     */
    public void play(String url) {
        // An empty url is only logged; status and listener are left unchanged.
        if (TextUtils.isEmpty(url)) {
            LogUtil.d(TAG, "invalid play url:" + url);
        } else {
            // A cancel issued while the address was being fetched ends up here: status becomes
            // COMPLETION and the listener gets onCompletion instead of playback.
            if (mStatus == STATUS_CANCELED) {
                LogUtil.d(TAG, "play has been canceled, no need to play");

                mStatus = STATUS_COMPLETION;

                resetPlayParams();

                //取消加载音频即意味着放弃播放，回调结束播放
                if (mAudioPlayerListener != null) {
                    mAudioPlayerListener.onCompletion(mCurrentMediaId);
                }
            } else {
                LogUtil.d(TAG, "be ready to play url:" + url);
                // release() sets the player to null, so a later play builds a new one.
                if (mMediaPlayer == null) {
                    initMediaPlayer();
                }

                requestAudioFocus();

                mCurrentPlayUrl = url;
                try {
                    // reset returns the player to the idle state that setDataSource requires,
                    // whatever state the previous item left it in.
                    mMediaPlayer.reset();
                    mMediaPlayer.setDataSource(url);
                    mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    // The listeners are attached again on every play, and each reads
                    // mCurrentMediaId when it fires, not when it is attached.
                    mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        public void onPrepared(MediaPlayer mediaplayer) {
                            LogUtil.d(TAG, "audio play prepared");
                            if (mAudioPlayerListener != null) {
                                mAudioPlayerListener.onPrepared(mCurrentMediaId);
                            }

                            // A second cancel check, because the cancel may arrive after the URL
                            // was handed over but before preparation finished.
                            if (mStatus == STATUS_CANCELED) {
                                LogUtil.d(TAG, "although has prepared, but play has been canceled, " +
                                        "no need to play");

                                mStatus = STATUS_COMPLETION;

                                resetPlayParams();

                                //取消加载音频即意味着放弃播放，回调结束播放
                                if (mAudioPlayerListener != null) {
                                    mAudioPlayerListener.onCompletion(mCurrentMediaId);
                                }
                            } else {
                                mMediaPlayer.start();
                                mStatus = STATUS_PLAYING;
                                LogUtil.d(TAG, "audio play start");

                                if (mAudioPlayerListener != null) {
                                    mAudioPlayerListener.onPlay(mCurrentMediaId);
                                }
                            }
                        }
                    });
                    mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            LogUtil.d(TAG, "audio play completion");
                            mStatus = STATUS_COMPLETION;

                            // 重置前记下当前id，回调时才能对应到播放按钮
                            String completedMediaId = mCurrentMediaId;
                            resetPlayParams();

                            if (mAudioPlayerListener != null) {
                                mAudioPlayerListener.onCompletion(completedMediaId);
                            }
                        }
                    });

                    mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                            LogUtil.d(TAG, "audio play error, onError");
                            mStatus = STATUS_ERRO;
                            if (mAudioPlayerListener != null) {
                                mAudioPlayerListener.onError(mCurrentMediaId, "mediaplayer load error");
                            }
                            // Returning false makes MediaPlayer also call the completion listener,
                            // which then resets the id and reports onCompletion.
                            return false;
                        }

                    });

                    mMediaPlayer.setOnBufferingUpdateListener(new MediaPlayer
                            .OnBufferingUpdateListener() {
                        public void onBufferingUpdate(MediaPlayer mp, int percent) {
                            if (mAudioPlayerListener != null) {
                                mAudioPlayerListener.onBufferingUpdate(mCurrentMediaId, percent);
                            }
                        }
                    });

                    // Preparation runs in the background and playback begins only in onPrepared
                    // above; mStatus is not changed here.
                    mMediaPlayer.prepareAsync();
                } catch (IOException e) {
                    e.printStackTrace();
                    LogUtil.d(TAG, "audio play exception");
                    mStatus = STATUS_ERRO;

                    if (mAudioPlayerListener != null) {
                        mAudioPlayerListener.onError(mCurrentMediaId, "mediaplayer play error");
                    }
                }
            }
        }
    }

    /**
     * 根据id播放
     *
     * @param mediaId
     */
    public void playById(String mediaId) {
        // An empty id reports an error under the current id and leaves playback alone.
        if (TextUtils.isEmpty(mediaId)) {
            if (mAudioPlayerListener != null) {
                mAudioPlayerListener.onError(mCurrentMediaId, "null mediaId");
            }
        } else {
            // A repeated request for the current id toggles: PENDING cancels, PLAYING pauses,
            // PAUSED resumes. Any other status (stopped, completed, error, canceled) falls through
            // and starts again from scratch. Example: calling playById("a") twice while the URL is
            // being fetched cancels the first request; a third call sees CANCELED and fetches
            // again.
            if (!TextUtils.isEmpty(mCurrentMediaId) && mCurrentMediaId.equals(mediaId)) {
                if (mStatus == STATUS_PENDING) {
                    cancel();
                    return;
                } else if (mStatus == STATUS_PLAYING) {
                    pause();
                    return;
                } else if (mStatus == STATUS_PAUSED) {
                    resume();
                    return;
                }
            }
            synchronized (mCurrentMediaId) {
                // stop() acts on the old id before it is replaced, so the listener's onStop or
                // onCancel carries the previous item's id. Status is then set to PENDING for the
                // new fetch.
                stop();
                mStatus = STATUS_PENDING;
                mCurrentMediaId = mediaId;
                getVideoRealAddress(mediaId);
            }
        }
    }

    /**
     * 暂停播放
     */
    public void pause() {
        // Acts only while the player is really playing; a pause during preparation or after stop
        // does nothing and sends no event.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            LogUtil.d(TAG, "pause executePlay:" + mCurrentMediaId);

            mMediaPlayer.pause();
            mStatus = STATUS_PAUSED;
            if (mAudioPlayerListener != null) {
                mAudioPlayerListener.onPause(mCurrentMediaId);
            }
        }
    }

    /**
     * 恢复播放
     */
    public void resume() {
        if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
            if (mStatus == STATUS_PAUSED) {
                LogUtil.d(TAG, "resume executePlay:" + mCurrentMediaId);

                mMediaPlayer.start();
                mStatus = STATUS_PLAYING;
                if (mAudioPlayerListener != null) {
                    mAudioPlayerListener.onResume(mCurrentMediaId);
                }
            }
        }
    }

    /**
     * 停止播放
     */
    public void stop() {
        if (!TextUtils.isEmpty(mCurrentMediaId)) {
            // Nothing is playing yet while pending, so stop becomes cancel, which the address
            // callback or onPrepared checks later.
            if (mStatus == STATUS_PENDING) {
                cancel();
            } else {
                if (mMediaPlayer != null) {
                    LogUtil.d(TAG, "stop executePlay:" + mCurrentMediaId);

                    // After stop, the player must be reset before it can start again, which play()
                    // does.
                    mMediaPlayer.stop();
                    mStatus = STATUS_STOP;

                    if (!TextUtils.isEmpty(mCurrentMediaId) && mAudioPlayerListener != null) {
                        mAudioPlayerListener.onStop(mCurrentMediaId);
                    }
                }
            }
        }
    }

    /**
     * 取消播放
     */
    public void cancel() {
        LogUtil.d(TAG, "cancel play:" + mCurrentMediaId);

        // Only the status and listener are touched. The id stays, so a pending address response
        // still matches it and play() then sees CANCELED.
        mStatus = STATUS_CANCELED;

        if (mAudioPlayerListener != null) {
            mAudioPlayerListener.onCancel(mCurrentMediaId);
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        LogUtil.d(TAG, "release audio controller");

        abandonAudioFocus();
        if (mMediaPlayer != null) {
            // After release, play() builds a new player when needed; audioTags is cleared only
            // when a player existed.
            mMediaPlayer.release();
            mMediaPlayer = null;

            resetPlayParams();
            mStatus = STATUS_PENDING;
            audioTags.clear();
        }
    }

    private void resetPlayParams() {
        mCurrentPlayUrl = null;
        mCurrentMediaId = "";
    }

    /**
     * Maps a media id to the play button currently showing it; the card holders add and remove
     * entries, and release clears the map.
     */
    public Map<String, View> audioTags = new HashMap<>();

    private void getVideoRealAddress(String vid) {
        VideoServant adVideoServant = new VideoServant();
        adVideoServant.setRetryPolicyEnable(false);
        adVideoServant.getADVideo(vid, 2, new ResponseListener<Result<RealVideoAddress>>() {
            @Override
            public void onReceiveData(Result<RealVideoAddress> data, EDataFrom dataFrom, Object tag) {
                if (data != null) {
                    // parseData
                    RealVideoAddress realAddresses = data.getResult();
                    if (realAddresses != null) {
                        // 获取视频真实播放地址
                        ArrayList<VideoList> lists = realAddresses.getVideoList();
                        // A missing list or copy list ends here with no listener event, leaving
                        // status PENDING.
                        if (lists == null || lists.size() == 0) return;
                        // 默认取第一类分辨率
                        VideoList video = lists.get(0);
                        if (video != null) {
                            List<VideoInfo> copies = video.getCopieslist();
                            if (copies == null || copies.isEmpty()) return;
                            // 默认取第一个清晰度
                            VideoInfo c = copies.get(0);
                            if (c != null && !TextUtils.isEmpty(c.getPlayurl())) {
                                LogUtil.d(TAG, "have got real url:" + c.getPlayurl());

                                // A response for an id that is no longer current is discarded, so
                                // a slow lookup from an earlier click cannot start over a newer
                                // one.
                                if (!TextUtils.isEmpty(video.getVid()) && video.getVid().equals(mCurrentMediaId)) {
                                    play(c.getPlayurl());
                                } else {
                                    LogUtil.d(TAG, "mediaid has changed, no need play:" + video.getVid());
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(AHError error, Object tag) {
                super.onFailure(error, tag);
                LogUtil.d(TAG, "get real url fail");
                mStatus = STATUS_ERRO;
                if (mAudioPlayerListener != null) {
                    mAudioPlayerListener.onError(mCurrentMediaId, "get real url fail");
                }
            }
        });
    }

    private void requestAudioFocus() {
        if (mAudioManager != null) {
            int mRet = mAudioManager.requestAudioFocus(audioFocusChangeListener,
                    AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

            // The result is only logged, and play continues even if focus is denied.
            LogUtil.d(TAG, "get focus result:" + (mRet == AudioManager.AUDIOFOCUS_REQUEST_GRANTED));
        }
    }

    private void abandonAudioFocus() {
        if (mAudioManager != null) {
            mAudioManager.abandonAudioFocus(audioFocusChangeListener);
        }
    }

    /**
     * 音频播放过程的事件回调
     */
    public interface AudioPlayerListener {
        void onPrepared(String mediaId);

        void onCompletion(String mediaId);

        /**
         * The controller ignores the returned boolean.
         */
        boolean onError(String mediaId, String errorMsg);

        void onBufferingUpdate(String mediaId, int percent);

        void onPause(String mediaId);

        void onResume(String mediaId);

        void onPlay(String mediaId);

        void onStop(String mediaId);

        void onCancel(String mediaId);
    }
}
