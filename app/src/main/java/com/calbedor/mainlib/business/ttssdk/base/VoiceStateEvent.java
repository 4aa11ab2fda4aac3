/*
 * Listener that receives a PlayState with the item index and its VoiceBean, plus error reports.
 */
package com.calbedor.mainlib.business.ttssdk.base;

import com.calbedor.mainlib.business.ttssdk.VoiceBean;

/**
 * 播放事件的监听
 */
public interface VoiceStateEvent {

    void onEvent(PlayState state, int index, VoiceBean voiceBean);

    void onError(String str, String errorMess);
}
