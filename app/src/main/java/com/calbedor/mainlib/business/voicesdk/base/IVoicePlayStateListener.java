/*
 * Receives user actions from voice playback controls; list taps arrive either as an int position
 * or as a VoiceResourceManager.VoiceBean for jumps.
 */
package com.calbedor.mainlib.business.voicesdk.base;

import com.calbedor.mainlib.business.voicesdk.VoiceResourceManager;

public interface IVoicePlayStateListener {
    void onClickPlay();

    void onClickPause();

    void onClickExpand();

    void onClickNarrow();

    void onClickNext();

    void onClickStopHidden();

    void onClickStop();

    void onClickRefresh();

    void onClickSwitch();

    /**
     * Position is passed as given; no range check happens here.
     */
    void onItemClick(int position);

    void onItemJumpClick(VoiceResourceManager.VoiceBean voiceBean);
}
