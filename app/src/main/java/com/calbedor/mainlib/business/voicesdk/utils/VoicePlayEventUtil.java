/*
 * Each method posts an EventBusWrapper carrying a pause, resume or end VoicePlayState to the
 * default EventBus, so speech playback is controlled by whichever subscribers handle those events.
 */
package com.calbedor.mainlib.business.voicesdk.utils;

import com.calbedor.aheventbus.EventBus;
import com.calbedor.mainlib.business.voicesdk.base.VoicePlayState;

/**
 * 通过事件总线控制语音播报（暂停、恢复、结束）
 */
public class VoicePlayEventUtil {

    public static void pauseSpeaking(){
        EventBus.getDefault().post(new EventBusWrapper(VoicePlayState.SPEAKPAUSE));
    }

    public static void resumeSpeaking(){
        EventBus.getDefault().post(new EventBusWrapper(VoicePlayState.SPEAKRESUME));
    }

    public static void stopSpeaking(){
        EventBus.getDefault().post(new EventBusWrapper(VoicePlayState.SPEAKEND));
    }

}
