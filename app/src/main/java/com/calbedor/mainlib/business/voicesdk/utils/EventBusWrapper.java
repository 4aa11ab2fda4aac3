/*
 * Holds one VoicePlayState, given to the constructor and read back through the public field.
 */
package com.calbedor.mainlib.business.voicesdk.utils;

import com.calbedor.mainlib.business.voicesdk.base.VoicePlayState;

public class EventBusWrapper {

    public VoicePlayState mPlayState;

    public EventBusWrapper(VoicePlayState playState) {
        mPlayState = playState;
    }
}
