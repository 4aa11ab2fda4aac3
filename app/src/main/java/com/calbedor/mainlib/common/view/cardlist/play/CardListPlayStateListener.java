/*
 * Adapter with empty bodies for every playback event, each carrying the card concerned, so
 * subclasses override only the events they need. AbsPlayStateListenerImpl forwards events to it.
 */
package com.calbedor.mainlib.common.view.cardlist.play;

import com.calbedor.mainlib.common.view.cardlist.model.CardListData;

public class CardListPlayStateListener {

    public void onPlay(CardListData cardListData) {
    }

    public void onPause(CardListData cardListData) {
    }

    public void onStop(CardListData cardListData) {
    }

    public void onChangeProgressBarProgress(int percentage, CardListData data) {
    }

    public void onAudioFocusLoss(CardListData data) {
    }

    public void playComplete(CardListData data) {
    }

    public void onChangeUiStateType(int uiStateType, CardListData data) {

    }

    public void onVideoVolumeChange(int status, CardListData data) {

    }


}
