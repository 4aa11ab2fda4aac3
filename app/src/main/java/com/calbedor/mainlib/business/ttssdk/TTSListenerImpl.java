/*
 * Relays speech playback callbacks to the observers set on this object. The outer listener
 * receives onStart, and the special appointment handler receives the raw onEvent codes. Most other
 * callbacks funnel into sendEvent. sendEvent refreshes the play UI and pushes the VoicePlayManager
 * singleton's current play state and current voice, together with the stored progress value, to
 * the state observer. An error additionally shows a toast saying the network is unavailable and
 * notifies VoicePlayViewHolder.
 */
package com.calbedor.mainlib.business.ttssdk;

import android.os.Bundle;

import com.calbedor.mainlib.business.ttssdk.base.ITTSListener;
import com.calbedor.mainlib.business.ttssdk.base.SpecialAppointmentEvent;
import com.calbedor.mainlib.business.ttssdk.base.VoicePlayUIUpdate;
import com.calbedor.mainlib.business.ttssdk.base.VoiceStateEvent;
import com.calbedor.mainlib.core.ActivityStack;
import com.calbedor.uikit.toast.AHUIToast;

public class TTSListenerImpl implements ITTSListener {
    private VoiceStateEvent mVoiceStateEvent;
    private VoicePlayUIUpdate mUIUpdate;
    private ITTSListener mOuterTTSListener;
    private SpecialAppointmentEvent mOuterSpecialAppointmentEvent;

    private int mVoiceProgress;
    private int FROM = 0;

    public void setTTSListener(ITTSListener ttsListener) {
        mOuterTTSListener = ttsListener;
    }
    public void setSpecialAppointmentEvent(SpecialAppointmentEvent specialAppointmentEvent) {
        mOuterSpecialAppointmentEvent = specialAppointmentEvent;
    }

    public void setVoiceStateEvent(VoiceStateEvent event) {
        this.mVoiceStateEvent = event;
        if (mVoiceStateEvent != null) {
            // Pushes the current state immediately, so a newly registered observer can render
            // without waiting for the next playback callback.
            mVoiceStateEvent.onEvent(VoicePlayManager.getInstance().getCurrentPlayState(), mVoiceProgress, VoicePlayManager.getInstance().getCurrentPlayVoiceBean());
        }
    }

    public void setVoicePlayUIUpdate(VoicePlayUIUpdate uiUpdate) {
        this.mUIUpdate = uiUpdate;
    }

    /**
     * This flag gates only the updatePlayUI call in sendEvent; state events still reach
     * mVoiceStateEvent when it is false.
     */
    private boolean isUIUpdate =true;


    @Override
    public void onStart() {
        if (mOuterTTSListener!=null){
            mOuterTTSListener.onStart();
        }
        sendEvent();
    }

    @Override
    public void onBuffer(int totalDuration, int currentProgress, int bufferProgress, String utteranceId) {
        // The value stored as progress is totalDuration, not currentProgress, and sendEvent passes
        // that stored value to the state observer.
        mVoiceProgress = totalDuration;
        sendEvent();
    }

    @Override
    public void onPaused() {
        sendEvent();
    }

    @Override
    public void onResumed() {
        sendEvent();
    }

    @Override
    public void onProgress(int totalDuration, int currentProgress, int bufferProgress) {
        mVoiceProgress = totalDuration;
        sendEvent();
    }

    @Override
    public void onEvent(int eventCode, int param1, int param2, Bundle bundle) {
        if (mOuterSpecialAppointmentEvent !=null){
            mOuterSpecialAppointmentEvent.onEvent(eventCode, param1, param2, bundle);
        }
    }


    /**
     * Passing false for isUIUpdate turns off later UI refreshes from sendEvent until this method
     * is called again with true.
     */
    public void setComeFrom(int from,boolean isUIUpdate) {
        this.FROM = from;
        this.isUIUpdate = isUIUpdate;
    }

    @Override
    public void onStop() {
        sendEvent();
    }

    @Override
    public void onEnd() {
        sendEvent();
    }

    @Override
    public void onError(String errorMessage, String sentenceInfo) {
        if (mVoiceStateEvent != null) {
            // The error details reach the state observer before sendEvent pushes the state that
            // follows the error.
            mVoiceStateEvent.onError(errorMessage,sentenceInfo);
        }
        sendEvent();
        AHUIToast.makeNormalText(ActivityStack.getStackTop(),"当前网络不可用，请检查网络设置",0);
        VoicePlayViewHolder.getInstance().onPlayError();
    }

    /**
     * Reads the play state and voice fresh from VoicePlayManager on each call, so observers always
     * see the manager's view and not a cached copy.
     */
    private void sendEvent() {
        if (mUIUpdate != null && isUIUpdate ) {
            mUIUpdate.updatePlayUI();
        }

        if (mVoiceStateEvent != null) {
            mVoiceStateEvent.onEvent(VoicePlayManager.getInstance().getCurrentPlayState(), mVoiceProgress, VoicePlayManager.getInstance().getCurrentPlayVoiceBean());
        }
    }
}
