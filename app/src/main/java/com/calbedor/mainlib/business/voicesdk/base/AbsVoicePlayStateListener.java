/*
 * Gives every callback of IVoicePlayStateListener an empty body. A listener can extend this class
 * and override only the clicks and item events it needs, and any callback it leaves alone does
 * nothing.
 */
package com.calbedor.mainlib.business.voicesdk.base;

import com.calbedor.mainlib.business.voicesdk.VoiceResourceManager;

public abstract class AbsVoicePlayStateListener implements IVoicePlayStateListener {

    @Override
    public void onClickPlay() {

    }

    @Override
    public void onClickPause() {

    }

    @Override
    public void onClickNext() {

    }

    @Override
    public void onClickNarrow() {

    }

    @Override
    public void onClickExpand() {

    }

    @Override
    public void onClickStopHidden() {

    }

    @Override
    public void onClickStop() {

    }

    @Override
    public void onClickRefresh() {

    }

    @Override
    public void onClickSwitch() {

    }

    @Override
    public void onItemClick(int position) {

    }

    @Override
    public void onItemJumpClick(VoiceResourceManager.VoiceBean voiceBean) {

    }

}
