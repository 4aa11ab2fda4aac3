/*
 * Adapts player state callbacks to a CardListPlayStateListener by attaching the card that each
 * event belongs to. It also records play progress for that card's video in PlayRecorder. The card
 * and the listener come from the two-argument constructor or from the setters. Either may be null,
 * and then forwarding or recording is skipped. A separate SubPlayStateListener hears only about
 * completion, after the main listener.
 */
package com.calbedor.mainlib.common.view.cardlist.play;

import com.calbedor.common.player.listener.AbsPlayStateListener;
import com.calbedor.mainlib.common.view.cardlist.common.PlayRecorder;
import com.calbedor.mainlib.common.view.cardlist.model.CardListData;

/**
 * 说明：视频播放的接口，主要是用于处理各种视频播放的情况
 */
public class AbsPlayStateListenerImpl extends AbsPlayStateListener {
    /**
     * Receives every forwarded event; while it is null, events are dropped.
     */
    private CardListPlayStateListener mCardListPlayStateListener;
    /**
     * Card passed along with each event; its videoId keys the progress records.
     */
    private CardListData mCardListData;

    public AbsPlayStateListenerImpl(CardListData mCardListData, CardListPlayStateListener mCardListPlayStateListener) {
        super();
        this.mCardListData = mCardListData;
        this.mCardListPlayStateListener = mCardListPlayStateListener;
    }

    private SubPlayStateListener mSubPlayStateListener;

    public SubPlayStateListener getSubPlayStateListener() {
        return mSubPlayStateListener;
    }

    public void setSubPlayStateListener(SubPlayStateListener mSubPlayStateListener) {
        this.mSubPlayStateListener = mSubPlayStateListener;
    }


    /**
     * Leaves card and listener null. Call setmCardListData and setmCardListPlayStateListener
     * before playback, or events will be neither forwarded nor recorded.
     */
    public AbsPlayStateListenerImpl() {
    }

    public void setmCardListData(CardListData mCardListData) {
        this.mCardListData = mCardListData;
    }

    public void setmCardListPlayStateListener(CardListPlayStateListener mCardListPlayStateListener) {
        this.mCardListPlayStateListener = mCardListPlayStateListener;
    }

    @Override
    public void onPlay() {
        if (mCardListPlayStateListener != null) {
            mCardListPlayStateListener.onPlay(mCardListData);
        }
    }

    @Override
    public void onPause() {
        if (mCardListPlayStateListener != null) {
            mCardListPlayStateListener.onPause(mCardListData);
        }
    }

    @Override
    public void onStop() {
        if (mCardListPlayStateListener != null) {
            mCardListPlayStateListener.onStop(mCardListData);
        }
    }

    @Override
    public void onChangeProgressBarProgress(int percentage) {
        // Progress is recorded before the listener is told, and only when a card is set.
        if (mCardListData != null) {
            // 1 为视频类型
            PlayRecorder.getInstance().addProgress(1, mCardListData.videoId, percentage);
        }
        if (mCardListPlayStateListener != null) {
            mCardListPlayStateListener.onChangeProgressBarProgress(percentage, mCardListData);
        }
    }

    @Override
    public void playComplete() {
        if (mCardListData != null) {
            // On completion, progress is recorded as 0 rather than as the last percentage reached.
            PlayRecorder.getInstance().addProgress(1, mCardListData.videoId, 0);
        }
        if (mCardListPlayStateListener != null) {
            mCardListPlayStateListener.playComplete(mCardListData);
        }

        if (mSubPlayStateListener != null) {
            mSubPlayStateListener.playComplete(mCardListData);
        }
    }

    @Override
    public void onChangeUiStateType(int state) {
        if (mCardListPlayStateListener != null) {
            mCardListPlayStateListener.onChangeUiStateType(state, mCardListData);
        }
    }

    @Override
    public void onAudioFocusLoss() {
        if (mCardListPlayStateListener != null) {
            mCardListPlayStateListener.onAudioFocusLoss(mCardListData);
        }
    }

    @Override
    public void onVideoVolumeChange(int status) {
        if (mCardListPlayStateListener != null) {
            mCardListPlayStateListener.onVideoVolumeChange(status, mCardListData);
        }
    }

    /**
     * Extra observer for completion only, called after the main listener.
     */
    public interface SubPlayStateListener {
        void playComplete(CardListData cardListData);
    }
}
